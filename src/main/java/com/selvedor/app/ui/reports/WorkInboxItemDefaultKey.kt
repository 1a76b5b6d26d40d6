package com.selvedor.app.ui.reports

// Default content type for list items: none.
internal object WorkInboxItemDefaultKey : (Any) -> Nothing? {
    /**
     * Returning null puts every item under one shared content type.
     */
    override fun invoke(item: Any): Nothing? = null
}
