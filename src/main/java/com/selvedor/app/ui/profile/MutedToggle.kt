package com.selvedor.app.ui.profile

import androidx.compose.runtime.MutableState

/**
 * Actualiza el estado de silenciado con el valor del interruptor.
 */
internal class MutedToggle(
    private val muted: MutableState<Boolean>,
) : (Boolean) -> Unit {
    /**
     * Writing the state directly triggers recomposition of readers. Being a function object, it
     * can be passed wherever a (Boolean) -> Unit callback is expected.
     */
    override fun invoke(checked: Boolean) {
                        muted.value = checked
                    }
}
