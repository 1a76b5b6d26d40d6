package com.selvedor.app.ui.settings

/**
 * Default content type for catalog items: none.
 */
internal object CatalogItemsDefaultKey : (Any?) -> Any? {
    /**
     * Returning null for every item gives them all the same untyped content slot.
     */
    override fun invoke(it: Any?) =
        null
}
