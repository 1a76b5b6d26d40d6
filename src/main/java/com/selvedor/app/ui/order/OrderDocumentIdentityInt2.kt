/*
 * Stateless function that returns its Int argument unchanged, so 4 maps to 4.
 */
package com.selvedor.app.ui.order

internal object OrderDocumentIdentityInt2 : Function1<Int, Int> {
    override fun invoke(index: Int): Int = index
}
