/*
 * Turns each saved ERP code draft into a coroutine on the given scope, which runs a submit step
 * that writes the outcome back into erpCode.
 */
package com.selvedor.app.ui.profile

import androidx.compose.runtime.MutableState

import com.selvedor.app.data.RocotoRepository

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CustomerCardScreenErpDraftHandler(
    private val scope: CoroutineScope,
    private val repository: RocotoRepository,
    private val phone: String,
    private val erpCode: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(draft: String) {
        // The launch returns at once, so erpCode changes only later, when the submit finishes.
        scope.launch { CustomerCardScreenErpSubmit(repository, phone, draft, erpCode).submit() }
    }
}
