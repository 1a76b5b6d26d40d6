/*
 * Identity on Int, for example 3 gives 3, same as IntIdentityOne.
 */
package com.selvedor.app.ui.agents

internal object IntIdentityTwo : Function1<Int, Int> {
    override fun invoke(p1: Int): Int = p1
}
