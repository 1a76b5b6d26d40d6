/*
 * Tests the order screens one at a time with a plain compose rule. Some tests put a
 * RocotoRepository subclass with fixed answers in renderOverride before rendering. Others call
 * brief, which resets Backend, signs in as the seeded merchant and renders LiveDailyBriefScreen.
 * The @After hook clears renderOverride, so no test's fixed data reaches the next one. The cases
 * cover Pedidos' day stepping, a voice note's timed transcript, a storefront basket accepted into
 * an order, and the document's undo window before saving.
 */
package com.selvedor.app.ui.order

import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import androidx.test.core.app.ApplicationProvider
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.CustomerProfileDto
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.mock.Order
import com.selvedor.app.data.mock.OrderLine
import com.selvedor.app.data.mock.OrderStatus
import com.selvedor.app.data.mock.Unit as Uom
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.stubs.Backend
import java.io.IOException
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import com.selvedor.app.HostActivityRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class OrderRulesTest {
    @get:Rule(order = 0) val activity = HostActivityRule()

    /**
     * The compose rule runs inside HostActivityRule, which applies first at order 0.
     */
    @get:Rule(order = 1) val compose = createComposeRule()

    @After fun reset() { RocotoRepository.renderOverride = null }

    /**
     * Unlike AppRun's await, this one matches exact text by default and waits 5 s unless given
     * longer.
     */
    private fun await(text: String, wait: Long = 5_000, substring: Boolean = false) =
        compose.waitUntil(wait) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** The brief on the stand-in backend, signed in as the seeded merchant, landing on [orderId]. */
    private fun brief(orderId: String = "") {
        Backend.start()
        Backend.reset()
        AuthClient.init(ApplicationProvider.getApplicationContext())
        runBlocking { AuthClient.signIn("tienda@rocoto.test", "rocoto123") }
        // The chat and back callbacks do nothing, so only the brief's own screens are tested.
        compose.setContent { RocotoTheme { LiveDailyBriefScreen(onBack = {}, onOpenChat = { _, _, _ -> }, startOrderId = orderId) } }
    }

    @Test
    fun pedidosOpensOnTheNearestAgreedDeliveryAndStepsDayByDay() {
        val today = LocalDate.now()
        RocotoRepository.renderOverride = object : RocotoRepository() {
            // Every status query gets the same three orders: a tomorrow, b in three days, and c
            // today with the default status.
            override suspend fun orders(status: String?) = listOf(
                OrderDto("a", customer_name = "Bar Lumbre", status = "approved", delivery_date = today.plusDays(1).toString()),
                OrderDto("b", customer_name = "Mesón Peral", status = "sent", delivery_date = today.plusDays(3).toString()),
                OrderDto("c", customer_name = "Hotel Rector", delivery_date = today.toString()), // needs review: not going out
            )
        }
        compose.setContent { RocotoTheme { PedidosScreen() } }
        // Pedidos opens on tomorrow, the nearest agreed delivery, because today's only order still
        // needs review and is not going out.
        await("Sale 1 pedido")
        compose.onNodeWithText("Bar Lumbre").assertExists()
        compose.onNodeWithText("Hotel Rector").assertDoesNotExist()
        compose.onNodeWithContentDescription("Día siguiente").performClick()
        // Two days ahead has no orders, and the other days hold 2: a and b; c is not counted.
        await("Ninguno este día · 2 en otros días")
        compose.onNodeWithContentDescription("Día siguiente").performClick()
        await("Mesón Peral")
    }

    @Test
    fun aVoiceNoteSourceOpensItsTimedTranscriptAndAnEntityShowsItsOrderLine() {
        brief("o-102")
        // The card slides to its source once the voice note is in: its transcript, line by line.
        await("Nota de voz", 10_000)
        // Swiping the card right reveals its source; a voice note shows its transcript.
        compose.onNodeWithText("Morcón ibérico").performTouchInput { swipeRight(left, left + 200f) }
        await("8 kg de jamón de bellota y 2 de morcón para el viernes.")
        // Its player loads the stand-in's five-second note. The player's own timers wait on the
        // clock, which Robolectric moves only when told, so the wait moves it as time would pass.
        compose.onAllNodesWithContentDescription("Reproducir")[0].performClick()
        compose.waitUntil(10_000) {
            // Each poll moves the main looper's clock on by 10 ms, so the player's timers can fire
            // while the test waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            // The " / 0:05" part of the clock shows that the player has read the note's length.
            compose.onAllNodesWithText(" / 0:05", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        // The tap lands near the start of the transcript line, where the quantity tied to the
        // order line begins.
        compose.onNodeWithText("8 kg de jamón", substring = true).performTouchInput { click(Offset(2f, 12f)) }
        await("De aquí sale esta línea del pedido:")
        await("Jamón ibérico de bellota  ·  8 kg", substring = true)
    }

    @Test
    fun aTextSourcedOrderOffersNoSwipeToItsSource() {
        brief("o-101")
        await("Sí, pero ponme 6 kg de lomo y 3 de chorizo", 10_000)
        compose.onNodeWithText("Nota de voz").assertDoesNotExist()
    }

    @Test
    fun theShopFilterShowsTheSubmittedBasketAndAcceptingItMakesAnOrderOfItsOwn() {
        brief()
        compose.onNodeWithText("Tienda").performClick()
        await("Aceptar y pasar a cocina", 10_000)
        compose.onNodeWithText("Aceptar y pasar a cocina").performClick()
        val repo = RocotoRepository.getInstance()
        // That customer's single basket must reach "accepted"; single also fails if there is not
        // exactly one basket.
        compose.waitUntil(10_000) { runBlocking { repo.conversationBaskets("+34622418890") }.single().status == "accepted" }
        // Exactly one approved order must come from the storefront, and its full record is loaded
        // to read its lines.
        val made = runBlocking { repo.order(repo.orders().single { it.from_storefront && it.status == "approved" }.id) }
        assertEquals("Restaurante El Zaguán" to listOf("Queso de oveja curado"), made.customer_name to made.lines.map { it.item })
    }

    @Test
    fun documentSavesOnlyWhenTheUndoWindowRunsOut() {
        RocotoRepository.renderOverride = object : RocotoRepository() {
            // Loading the profile throws an IOException, so the document runs with no profile from
            // the repository.
            override suspend fun customerProfile(phone: String, refresh: Boolean): CustomerProfileDto = throw IOException("sin red")
        }
        val order = Order("o1", "+34600111222", "Bar Lumbre", OrderStatus.NeedsReview, listOf(OrderLine("", "Lomo", 2.0, Uom.Kg)), "", receivedAtMillis = 0)
        var saved = 0
        var closed = 0
        compose.setContent { RocotoTheme { OrderDocument(order, onDismiss = {}, onClose = { closed++ }, onSave = { saved++ }) } }
        compose.onNodeWithText("Editar").performClick()
        // The UI must settle into edit mode before the clock is frozen.
        compose.waitForIdle()
        // From here, time moves only through advanceTimeBy, so the undo window can be measured.
        compose.mainClock.autoAdvance = false
        compose.onNodeWithText("Guardar").performClick()
        compose.mainClock.advanceTimeBy(3_500)
        // At 3.5 s the first save is still pending, and Deshacer cancels it.
        compose.onNodeWithText("Deshacer").performClick()
        compose.mainClock.advanceTimeBy(1_000)
        assertEquals(0, saved)
        compose.onNodeWithText("Guardar").performClick()
        compose.mainClock.advanceTimeBy(4_100)
        // The second save lands by 4.1 s, so the undo window ends between 3.5 and 4.1 s after
        // Guardar.
        assertEquals(1, saved)
        compose.mainClock.advanceTimeBy(400)
        // The document closes once, within 4.5 s of the second Guardar.
        assertEquals(1, closed)
    }
}
