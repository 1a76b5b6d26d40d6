/*
 * Packs a scope, shown flag and close callback into a no-argument function that forwards all three
 * to dismissDocument.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class OrderDocumentDismiss(
    private val scope: CoroutineScope,
    private val shown: MutableState<Boolean>,
    private val onClose: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        dismissDocument(scope, shown, onClose)
    }
}
