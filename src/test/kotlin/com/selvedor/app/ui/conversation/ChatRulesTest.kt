/*
 * Tests the conversation rules against a fake RocotoRepository whose message polls consume a queue
 * of replies. The first test drives ConversationViewModel polling directly: it records the cursor
 * each poll receives, checks that messages are merged by id, and checks that a failed poll keeps
 * the list and sets an error. The other two tests compose real UI under Robolectric. One checks
 * the mic's drag gestures on ConversationScreen; the other steps a paused main clock through
 * OrderCardBar's hold-to-confirm and its undo window.
 */
package com.selvedor.app.ui.conversation

import android.Manifest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.selvedor.app.data.MessageDto
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.Unit as Uom
import com.selvedor.app.ui.theme.RocotoTheme
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import com.selvedor.app.HostActivityRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    /**
     * At order 0, the host activity rule wraps the compose rule at order 1, so the activity is up
     * before any content is set.
     */
    @get:Rule(order = 0) val activity = HostActivityRule()

    @get:Rule(order = 1) val compose = createComposeRule()

    private val phone = "+34600111222"

    /**
     * The message text equals its id, and created_at is the value the next poll is expected to
     * send back as its cursor.
     */
    private fun msg(id: String, at: String, transcript: String = "none") =
        MessageDto(id = id, phone_number = phone, role = "user", message_text = id, created_at = at, transcript_status = transcript)

    /** Messages come from this queue, one reply per poll; an exception reply is thrown. */
    private fun repo(replies: ArrayDeque<Any>, afters: MutableList<String?> = mutableListOf()) = object : RocotoRepository() {
        // Each call first logs the cursor it was given, then consumes one queued reply; an empty
        // queue answers with no messages, so extra polls do no harm.
        override suspend fun messages(phone: String, after: String?): List<MessageDto> {
            afters += after
            // The queue is untyped so it can hold both lists and exceptions, which leaves the cast
            // back to a list unchecked.
            @Suppress("UNCHECKED_CAST")
            return when (val r = replies.removeFirstOrNull()) { is Exception -> throw r; null -> emptyList(); else -> r as List<MessageDto> }
        }
        // One order belongs to this phone and one to another number, so the test can see whether
        // the ViewModel filters orders by customer.
        override suspend fun orders(status: String?) =
            listOf(OrderDto("o1", phone_number = phone), OrderDto("o2", phone_number = "+34999000111"))
    }

    @Test
    fun pollAsksAfterTheLastMessageAppendsNewOnesAndKeepsThemWhenAPollFails() {
        val afters = mutableListOf<String?>()
        // Replies in order: the start-up poll, the first explicit refresh, then a network failure
        // for the second refresh.
        val replies = ArrayDeque<Any>(listOf(
            listOf(msg("a", "2026-03-02T10:00:00Z", "pending"), msg("b", "2026-03-02T10:01:00Z")),
            listOf(msg("a", "2026-03-02T10:00:00Z", "done"), msg("c", "2026-03-02T10:02:00Z")),
            IOException("sin red"),
        ))
        // The first poll runs as the ViewModel starts.
        val vm = ConversationViewModel(phone, repo(replies, afters))
        // This poll re-sends a with a new transcript status and adds c; a must be updated where it
        // stands, not added a second time.
        runBlocking { vm.refresh() }
        // null comes from the start-up poll, which has no cursor yet; the second cursor is b's
        // created_at, the newest message held at that point.
        assertEquals(listOf(null, "2026-03-02T10:01:00Z"), afters)
        assertEquals(listOf("a", "b", "c"), vm.state.value.messages.map { it.id })
        // a's transcript_status went from pending to done, which shows that a re-sent id replaces
        // the stored copy.
        assertEquals("done", vm.state.value.messages.first().transcript_status)
        // Only this customer's orders reach the card bar.
        assertEquals(listOf("o1"), vm.orders.value.map { it.id })

        // This poll gets the IOException: the three messages stay, error is set, and loading is
        // cleared.
        runBlocking { vm.refresh() }
        assertEquals(listOf("a", "b", "c"), vm.state.value.messages.map { it.id })
        assertNotNull(vm.state.value.error)
        assertEquals(false, vm.state.value.loading)
    }

    @Test
    fun micDragUpLocksAndDiscardEnds_dragLeftPastTheThresholdCancels() {
        // Grants RECORD_AUDIO on the shadow application, so the mic gesture runs with the
        // permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // An empty reply queue makes every poll return no messages, which keeps the screen quiet
        // during the gestures.
        val vm = ConversationViewModel(phone, repo(ArrayDeque()))
        compose.setContent { RocotoTheme { ConversationScreen(phone, "Bar Pepe", "", {}, {}, vm) } }
        val mic = compose.onNodeWithContentDescription("Grabar una nota de voz")

        // A 50 dp upward drag starts recording and shows the slide-to-cancel hint, but it does not
        // lock yet.
        mic.performTouchInput { down(center); moveBy(Offset(0f, -50.dp.toPx())) }
        compose.onNodeWithText("‹ Desliza para cancelar").assertExists()
        // Another 40 dp brings the upward drag to 90 dp, which the test expects to lock the
        // recording.
        mic.performTouchInput { moveBy(Offset(0f, -40.dp.toPx())) }
        // Locked: the mic gives way to the send button and the recording goes on without the finger.
        compose.onRoot().performTouchInput { up() }
        // Discarding the locked recording brings back the text input, which is detected by its
        // placeholder.
        compose.onNodeWithText("Descartar").assertExists().performClick()
        compose.onNodeWithText("Escribe un mensaje").assertExists()

        // A leftward drag of 80 dp shows the hint but stays short of the cancel zone.
        mic.performTouchInput { down(center); moveBy(Offset(-80.dp.toPx(), 0f)) }
        compose.onNodeWithText("‹ Desliza para cancelar").assertExists()
        // At 120 dp to the left the hint changes to release-to-cancel, so the cancel threshold
        // lies between 80 and 120 dp.
        mic.performTouchInput { moveBy(Offset(-40.dp.toPx(), 0f)) }
        compose.onNodeWithText("Suelta para cancelar").assertExists()
        // Lifting inside the cancel zone drops the recording, and the text input returns.
        mic.performTouchInput { up() }
        compose.onNodeWithText("Escribe un mensaje").assertExists()
    }

    @Test
    fun heldConfirmCommitsAfterTheUndoWindowAndUndoKeepsTheOrderOpen() {
        val confirmed = mutableListOf<String>()
        val order = Order(
            id = "o1", customerId = phone, customerName = "Bar Pepe", status = OrderStatus.NeedsReview,
            lines = listOf(OrderLine("", "Lomo", 2.0, Uom.Ud, 9.5)), sourceId = "a", receivedAtMillis = 0L,
        )
        // With auto-advance off, frame time only moves when the test advances it, so the hold
        // length and the undo window can be measured exactly.
        compose.mainClock.autoAdvance = false
        // The confirm callback records order ids; the other callbacks do nothing.
        compose.setContent { RocotoTheme { OrderCardBar(listOf(order), { _, _ -> }, { confirmed += it.id }, {}) } }
        // Lets the first frames run before any touch.
        compose.mainClock.advanceTimeBy(100)

        // Presses Confirmar for ms of frame time, lifts the finger, then allows 300 ms for
        // whatever follows the release.
        fun hold(ms: Long) {
            compose.onNodeWithText("Confirmar").performTouchInput { down(center) }
            compose.mainClock.advanceTimeBy(ms)
            // A full hold swaps the button for the saving bar under the finger.
            compose.onRoot().performTouchInput { up() }
            compose.mainClock.advanceTimeBy(300)
        }
        // A 300 ms hold is too short, so no saving bar appears.
        hold(300)
        compose.onNodeWithText("Guardando…").assertDoesNotExist()
        // An 800 ms hold completes; tapping undo then cancels it, and 6 s later nothing has been
        // confirmed.
        hold(800)
        compose.onNodeWithText("Deshacer").performClick()
        compose.mainClock.advanceTimeBy(6_000)
        assertEquals(emptyList<String>(), confirmed)

        // A full hold that is left alone commits once the undo window, which is shorter than 6 s,
        // has passed.
        hold(800)
        compose.mainClock.advanceTimeBy(6_000)
        assertEquals(listOf("o1"), confirmed)
    }
}
