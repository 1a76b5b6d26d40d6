/*
 * Polls the repository for conversations every five seconds while the ViewModel's scope is alive,
 * and publishes each result as an InboxState through a read-only StateFlow.
 */
package com.selvedor.app.ui.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvedor.app.data.RocotoRepository

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class InboxViewModel(private val repo: RocotoRepository = RocotoRepository.getInstance()) : ViewModel() {
    private val _state = MutableStateFlow(InboxState())
    val state: StateFlow<InboxState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            while (true) {
                try {
                    // A success replaces the whole state and clears any earlier error, while a
                    // failure keeps the last conversations and records the exception message.
                    _state.value = InboxState(loading = false, conversations = repo.conversations(), error = null)
                } catch (e: Exception) { _state.value = _state.value.copy(loading = false, error = e.message) }
                // The delay follows both outcomes, so a failed fetch is retried five seconds
                // later.
                delay(5_000)
            }
        }
    }
}
