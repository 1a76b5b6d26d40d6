/*
 * Stores each new query text in shared state, recomposing anything that reads it.
 */
package com.selvedor.app.ui.inbox

import androidx.compose.runtime.MutableState

internal class InboxScreenQueryChange(
    private val queryDelegate: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        queryDelegate.value = it
    }
}
