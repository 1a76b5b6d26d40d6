/*
 * Content-type function that gives every item the same null type.
 */
package com.selvedor.app.ui.inbox

internal object InboxSearchNullContentType : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
