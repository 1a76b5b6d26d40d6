/*
 * Function that returns its Int argument unchanged, for example 7 gives 7.
 */
package com.selvedor.app.ui.agents

internal object IntIdentityOne : Function1<Int, Int> {
    override fun invoke(p1: Int): Int = p1
}
