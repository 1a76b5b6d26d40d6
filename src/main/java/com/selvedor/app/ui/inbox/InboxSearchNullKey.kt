/*
 * Key function that returns null for any item passed in.
 */
package com.selvedor.app.ui.inbox

internal object InboxSearchNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
