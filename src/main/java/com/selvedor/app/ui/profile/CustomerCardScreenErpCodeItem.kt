/*
 * Renders the ERP code card in a lazy list item, showing the current value of the shared erpCode
 * state and wiring its save action to a handler that persists the draft.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.selvedor.app.data.RocotoRepository

import kotlinx.coroutines.CoroutineScope

private class CustomerCardScreenErpCodeItem(
    private val erpCode: MutableState<String>,
    private val scope: CoroutineScope,
    private val repository: RocotoRepository,
    private val phone: String,
) {
    @Composable
    fun Item(item: LazyItemScope) {
        ErpCodeCard(
            code = erpCode.value,
            onSave = CustomerCardScreenErpDraftHandler(scope, repository, phone, erpCode),
        )
    }
}
