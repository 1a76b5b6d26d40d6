/*
 * Sends one ERP code draft for a phone to the repository and records the result in shared state.
 */
package com.selvedor.app.ui.profile

import androidx.compose.runtime.MutableState

import com.selvedor.app.data.RocotoRepository

internal class CustomerCardScreenErpSubmit(
    private val repository: RocotoRepository,
    private val phone: String,
    private val draft: String,
    private val erpCode: MutableState<String>,
) {
    suspend fun submit() {
        // Stores whatever setErpCode returns; if it throws, the current value is written back, so
        // the card keeps its old code.
        erpCode.value = runCatching { repository.setErpCode(phone, draft) }
            .getOrElse { erpCode.value }
    }
}
