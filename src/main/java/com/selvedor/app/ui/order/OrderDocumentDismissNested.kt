/*
 * Same shape as OrderDocumentDismiss: a no-argument function that hands its scope, shown flag and
 * close callback to dismissDocument.
 */
package com.selvedor.app.ui.order

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class OrderDocumentDismissNested(
    private val scope: CoroutineScope,
    private val shown: MutableState<Boolean>,
    private val onClose: () -> Unit,
) : Function0<Unit> {
    override fun invoke() {
        dismissDocument(scope, shown, onClose)
    }
}
