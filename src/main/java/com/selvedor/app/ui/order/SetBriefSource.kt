/*
 * Binds the brief-source state so the caller needs only the new source to call setBriefSource.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState

private class SetBriefSource(
    private val sourceState: MutableState<BriefSource>,
) : (BriefSource) -> Unit {
    override fun invoke(it: BriefSource) {
        setBriefSource(sourceState, it)
    }
}
