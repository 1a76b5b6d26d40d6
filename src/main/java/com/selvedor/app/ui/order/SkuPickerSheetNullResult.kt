/*
 * Function object that ignores its argument and always returns null.
 */
package com.selvedor.app.ui.order

/** `null`. */
internal object SkuPickerSheetNullResult : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = null
}
