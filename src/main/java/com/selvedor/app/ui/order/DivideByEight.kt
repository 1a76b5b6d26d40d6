/*
 * Divides by eight, truncating toward zero: 15 gives 1, -15 gives -1.
 */
package com.selvedor.app.ui.order

private object DivideByEight : (Int) -> Int {
    override fun invoke(value: Int): Int {
        return value / 8
    }
}
