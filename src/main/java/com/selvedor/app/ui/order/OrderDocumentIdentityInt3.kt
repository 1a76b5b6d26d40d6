/*
 * Stateless identity on Int, like OrderDocumentIdentityInt2, so 7 returns 7.
 */
package com.selvedor.app.ui.order

internal object OrderDocumentIdentityInt3 : Function1<Int, Int> {
    override fun invoke(index: Int): Int = index
}
