package com.selvedor.app.ui.conversation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.toDomain

import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The chat with one customer: its messages (polled; each poll asks only for what came after the
 * last one held), the orders extracted from it, and sending text and voice notes.
 */
class ConversationViewModel(
    private val phone: String,
    private val repo: RocotoRepository = RocotoRepository.getInstance(),
) : ViewModel() {
    private val _state = MutableStateFlow(ConvState())
    val state: StateFlow<ConvState> = _state.asStateFlow()
    private val _orders = MutableStateFlow<List<Order>>(emptyList())
    val orders: StateFlow<List<Order>> = _orders.asStateFlow()

    init {
        viewModelScope.launch {
            // Polls every three seconds for as long as the ViewModel lives.
            while (true) {
                refresh()
                delay(3_000)
            }
        }
    }

    internal suspend fun refresh() {
        try {
            // Asks from the created_at of the last held message; null while none is held, which
            // asks for the whole history.
            val fresh = repo.messages(phone, _state.value.messages.lastOrNull()?.created_at)
            _state.update { it.copy(loading = false, messages = mergeMessages(it.messages, fresh), error = null) }
        } catch (e: Exception) {
            // Messages already held stay, and loading still ends so the empty screen can show the
            // error.
            _state.update { it.copy(loading = false, error = e.message) }
        }
        // A failed read keeps the orders already shown.
        runCatching { repo.orders().filter { it.phone_number == phone }.map { it.toDomain() } }
            .onSuccess { _orders.value = it }
    }

    /** Sends [text]; true once the backend took it (the reply target is then cleared). */
    suspend fun send(text: String): Boolean {
        // Refused without touching state when blank or while another send runs.
        if (text.isBlank() || _state.value.sending) return false
        _state.update { it.copy(sending = true) }
        return try {
            repo.send(phone, text.trim())
            _state.update { it.copy(sending = false, replyTo = null, error = null) }
            // Refreshed at once so the sent message shows without waiting for the next poll.
            refresh()
            true
        } catch (e: Exception) {
            _state.update { it.copy(sending = false, error = e.message) }
            false
        }
    }

    /** Sends a recorded voice note (OGG/Opus from RecorderHolder). */
    fun sendVoice(file: File) {
        viewModelScope.launch {
            _state.update { it.copy(sending = true) }
            try {
                repo.sendMedia(phone, file, "audio/ogg", "audio")
                _state.update { it.copy(sending = false, replyTo = null, error = null) }
                refresh()
            } catch (e: Exception) {
                _state.update { it.copy(sending = false, error = e.message) }
            }
        }
    }

    fun replyTo(m: MessageDto?) = _state.update { it.copy(replyTo = m) }

    /**
     * Kept only in this state. A second reaction to the same message replaces the first.
     */
    fun react(messageId: String, emoji: String) =
        _state.update { it.copy(reactions = it.reactions + (messageId to emoji)) }

    /** Starts a call to the customer (the agent calls, the operator listens): its id, or null if not. */
    suspend fun startCall(): String? = runCatching { repo.startCall(phone) }
        .onFailure { e -> _state.update { it.copy(error = e.message) } }.getOrNull()

    /** Takes the call [id] over from the agent; true once the backend took it. */
    suspend fun takeover(id: String): Boolean = runCatching { repo.takeover(id) }
        .onFailure { e -> _state.update { it.copy(error = e.message) } }.isSuccess

    /** Confirms an extracted order; the card then shows the order the backend sends back. */
    fun confirm(order: Order) {
        viewModelScope.launch {
            try {
                val saved = repo.setOrderStatus(order.id, "approved").toDomain()
                // Only the card with the saved order's id changes; if it has left the list
                // meanwhile, nothing does.
                _orders.update { list -> list.map { if (it.id == saved.id) saved else it } }
            } catch (e: Exception) {
                _state.update { it.copy(error = e.message) }
            }
        }
    }
}

/** Appends the messages not held yet; one already held (same id) is replaced by its newer copy. */
internal fun mergeMessages(held: List<MessageDto>, fresh: List<MessageDto>): List<MessageDto> {
    // Example: held [a, b] and fresh [b', c] give [a, b', c]. Held order stays, and new messages
    // follow in the order fetched.
    if (fresh.isEmpty()) return held
    val byId = fresh.associateBy { it.id }
    val known = held.mapTo(HashSet()) { it.id }
    return held.map { byId[it.id] ?: it } + fresh.filter { it.id !in known }
}
