package com.selvedor.app.ui.inbox

/**
 * Always returns null, whatever item it is given.
 */
private object InboxSearchNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
