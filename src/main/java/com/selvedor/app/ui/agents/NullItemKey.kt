package com.selvedor.app.ui.agents

/** Default item key: always null. */
object NullItemKey : (Any?) -> Any? {
    /**
     * Returns null for every item, so no stable key is supplied.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
