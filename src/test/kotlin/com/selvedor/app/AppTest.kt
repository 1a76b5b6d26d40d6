/*
 * Drives the whole app end to end under Robolectric at a fixed phone size, one user path per test.
 * Each test calls start first: it resets Backend, signs in as the given email or signs out through
 * AuthClient, and launches MainActivity with optional push extras or a redirect URI. The test then
 * waits for text or content descriptions and taps them. It checks what the screen shows, the
 * activity's state, or RocotoRepository's view of the data after a UI action. AppRun owns the
 * compose rule and the scenario. close releases the scenario after each test.
 */
package com.selvedor.app

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onParent
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.stubs.Backend
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The app as a user starts it: MainActivity against the stand-in backend, a few jobs per class so each class starts a fresh process. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppRun {
    /**
     * An empty compose rule launches nothing itself; it finds the Compose content of whatever
     * activity start launches, so no node lookup works before start.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * This stays null until start runs, which is why close uses a safe call.
     */
    protected var app: ActivityScenario<MainActivity>? = null

    /**
     * Closing after each test means the next test's launch gets a fresh activity instead of one
     * left from earlier.
     */
    @After fun close() { app?.close() }

    /** Starts the app, signed in as [email] beforehand when given, with the extras a push tap carries. */
    protected fun start(email: String? = null, vararg extras: Pair<String, String>, data: (() -> String)? = null) {
        unstickMainDispatcher()
        // Backend is started and then reset on every start, so data an earlier test changed in
        // this process does not leak into the next test.
        Backend.start()
        Backend.reset()
        val ctx = ApplicationProvider.getApplicationContext<RocotoApp>()
        // init runs before signIn or signOut because the session they write goes to the store that
        // init opens.
        AuthClient.init(ctx)
        // With no email, signing out clears any session saved by an earlier test, so the app opens
        // at the sign-up door; every seeded account signs in with the same password.
        runBlocking { if (email != null) AuthClient.signIn(email, "rocoto123") else AuthClient.signOut() }
        // data is a function so it is only called after Backend is up; the Google test's function
        // makes an HTTP request to it. With no function, let yields null and the intent carries no
        // URI.
        val intent = Intent(ctx, MainActivity::class.java).setData(data?.let { Uri.parse(it()) })
        // Extras such as phone and name are what make MainActivity open a chat, as a push tap
        // would.
        extras.forEach { (k, v) -> intent.putExtra(k, v) }
        app = ActivityScenario.launch(intent)
    }

    /**
     * This polls for up to 15 s until at least one node holds the text, matching a substring by
     * default, so "lista de espera" finds a longer sentence. If the time runs out, waitUntil
     * throws and the test fails.
     */
    protected fun SemanticsNodeInteractionsProvider.await(text: String, substring: Boolean = true) =
        compose.waitUntil(15_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    /** Types into the door's fields in screen order (sign-up: empresa, correo, contraseña). */
    protected fun type(vararg values: String) = values.forEachIndexed { i, v ->
        compose.onAllNodes(hasSetTextAction())[i].performTextInput(v)
    }
}

/** Signing up, in and out, and the tabs. */
class AppTest : AppRun() {
    /**
     * Signed out, the first screen is sign-up, so the three values fill empresa, correo and
     * contraseña in that order.
     */
    @Test fun signingUpLandsInTheWaitingRoom() {
        start()
        compose.await("Crear cuenta")
        type("Charcutería Nueva", "nueva@rocoto.test", "secreta123")
        compose.onNodeWithText("Crear cuenta").performClick()
        compose.await("lista de espera")
    }

    @Test fun theWaitingRoomsCallToActionOpensTheBookingPage() {
        start("espera@rocoto.test")
        compose.await("Reserva una llamada con nosotros")
        compose.onNodeWithText("Reserva una llamada con nosotros").performClick()
        // Robolectric records the intent that the tap starts instead of opening a browser;
        // nextStartedActivity reads it, and its data must equal the booking URL.
        app!!.onActivity { assertEquals(AuthClient.bookingUrl, shadowOf(it).nextStartedActivity.dataString) }
    }

    @Test fun theSeededMerchantSignsInToHoy() {
        start()
        compose.await("Crear cuenta")
        // The first Entrar tap switches the door to sign-in; after typing, the same label is
        // tapped again to submit.
        compose.onNodeWithText("Entrar").performClick()
        type("tienda@rocoto.test", "rocoto123")
        compose.onNodeWithText("Entrar").performClick()
        compose.await("Embutidos Selvedor")
        compose.await("Quedan 4 kg de lomo y piden 6.")
    }

    @Test fun aWrongPasswordShowsTheDoorsError() {
        start()
        compose.await("Crear cuenta")
        compose.onNodeWithText("Entrar").performClick()
        type("tienda@rocoto.test", "otra-clave")
        compose.onNodeWithText("Entrar").performClick()
        compose.await("Ese correo y esa contraseña no cuadran.")
    }

    /**
     * Redirects are turned off, so the Location header, which is the app's callback URI with a
     * code, becomes the launch intent's data, and the app must finish the sign-in from it alone.
     */
    @Test fun googleSignInReturnsThroughTheRedirectIntoTheApp() {
        // The browser's part: the sign-in page answers with the app's callback and a code.
        start(data = {
            (URL(AuthClient.googleAuthUrl()).openConnection() as HttpURLConnection)
                .apply { instanceFollowRedirects = false }.getHeaderField("Location")
        })
        compose.await("Pedidos entrantes")
    }

    @Test fun eachBottomBarTabOpensItsScreen() {
        start("tienda@rocoto.test")
        compose.await("Pedidos entrantes")
        fun tab(label: String, shows: String) {
            // Descriptions are matched by substring, so a tab is still found if its description
            // holds more than the label.
            compose.onNode(hasContentDescription(label, substring = true)).performClick()
            // When the expected text is the label itself, the match must be exact; for example,
            // tab("Pedidos", "Pedidos") would otherwise also match "Pedidos entrantes" on Hoy and
            // pass too early.
            compose.await(shows, substring = shows != label)
        }
        tab("Chats", "Sí, pero ponme 6 kg de lomo y 3 de chorizo")
        tab("Pedidos", "Pedidos")
        tab("Inventario", "Contar el stock")
        tab("Ajustes", "Cerrar sesión")
        tab("Hoy", "Pedidos entrantes")
        // Each switch went back to Hoy first, so Back from Hoy leaves the app.
        app!!.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }

    @Test fun signingOutInAjustesReturnsToTheDoor() {
        start("tienda@rocoto.test")
        compose.await("Pedidos entrantes")
        compose.onNode(hasContentDescription("Ajustes", substring = true)).performClick()
        // The scroll brings the entry on screen before the click, in case it sits below the fold.
        compose.onNodeWithText("Cerrar sesión").performScrollTo().performClick()
        compose.await("¿Cerrar sesión?")
        // The confirmation dialog repeats the label, so the second node in semantics order is the
        // dialog's button, not the Ajustes entry.
        compose.onAllNodesWithText("Cerrar sesión")[1].performClick()
        compose.await("Crear cuenta")
    }
}

/** Chats: a push tap, messages, a photo, an order, the customers list and a call. */
class AppChatTest : AppRun() {
    @Test fun aPushTapOpensThatChat() {
        start("tienda@rocoto.test", "phone" to "+34611203344", "name" to "Marta Gil")
        compose.await("Sí, pero ponme 6 kg de lomo y 3 de chorizo")
    }

    @Test fun twoMessagesSentOneAfterTheOtherBothAppearInTheChat() {
        start("tienda@rocoto.test", "phone" to "+34611203344", "name" to "Marta Gil")
        compose.await("Sí, pero ponme 6 kg de lomo y 3 de chorizo")
        val texts = listOf("Mañana os lo llevo a las 9", "Y el chorizo en sarta")
        // Both go out within the same wall-clock second, as a quick second text does.
        while (System.currentTimeMillis() % 1000 > 50) Thread.sleep(5)
        // Each text goes through the one text field and the Enviar button; waiting for the empty
        // draft before the next one stops the second text from being typed onto the first.
        for (text in texts) {
            compose.onNode(hasSetTextAction()).performTextInput(text)
            compose.onNode(hasContentDescription("Enviar")).performClick()
            // The draft empties once the backend took it and the chat was read again.
            compose.await("Escribe un mensaje")
        }
        // Both texts must exist, so the test fails if only one of the two messages sent in the
        // same second is shown.
        texts.forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test fun aPhotoInTheChatLoadsAndOpensFullScreen() {
        start("tienda@rocoto.test", "phone" to "+34655780342", "name" to "Hotel Rector")
        compose.await("El CIF nuevo, para la factura")
        // Loaded, the stand-in's 4:3 picture turns the square placeholder frame landscape.
        val photo = compose.onNodeWithContentDescription("Foto")
        // The node is fetched again on every poll, so the size it reads is the one after the image
        // loads.
        compose.waitUntil(15_000) { photo.fetchSemanticsNode().size.run { height < width } }
        photo.performClick()
        // Opening full screen adds a second node described "Foto" over the chat, so a count of
        // exactly 2 means the viewer is showing.
        compose.waitUntil(15_000) { compose.onAllNodesWithContentDescription("Foto").fetchSemanticsNodes().size == 2 }
    }

    @Test fun aConfirmedOrdersTapToEditOpensThatOrderAndSavesItsLines() {
        start("tienda@rocoto.test", "phone" to "+34611203344", "name" to "Marta Gil")
        val repo = RocotoRepository.getInstance()
        // Approving o-101 straight in the repository makes the chat show it as a confirmed order
        // with its edit prompt.
        runBlocking { repo.setOrderStatus("o-101", "approved") }
        compose.await("Toca para editar")
        compose.onNodeWithText("Toca para editar").performClick()
        compose.onNodeWithText("Editar").performClick()
        // Index 0 is the first line's product picker, so only that line should change.
        compose.onAllNodes(hasContentDescription("Elegir producto"))[0].performClick()
        compose.await("Paleta ibérica de cebo")
        compose.onNodeWithText("Paleta ibérica de cebo", substring = true).performClick()
        compose.onNodeWithText("Guardar").performClick()
        // The repository is polled because saving is not immediate; the lines must come back in
        // order, with the first replaced and the chorizo line untouched.
        compose.waitUntil(15_000) { runBlocking { repo.order("o-101") }.lines.map { it.item } == listOf("Paleta ibérica de cebo", "Chorizo ibérico de sarta") }
    }

    @Test fun theCustomersListHasItsTitleAndItsBackArrowReturnsToChats() {
        start("tienda@rocoto.test")
        compose.await("Pedidos entrantes")
        compose.onNode(hasContentDescription("Chats", substring = true)).performClick()
        compose.await("Buscar en chats y mensajes")
        compose.onNodeWithText("Clientes").performClick()
        // The chats search field disappearing shows that the customers list replaced the chat
        // list, not just that it opened over it.
        compose.waitUntil(15_000) { compose.onAllNodesWithText("Buscar en chats y mensajes").fetchSemanticsNodes().isEmpty() }
        compose.onNodeWithText("Clientes").assertExists()
        compose.onNode(hasContentDescription("Atrás")).performClick()
        compose.await("Buscar en chats y mensajes")
    }

    @Test fun theChatsCallButtonStartsACallThatTheOperatorJoinsAndHangsUp() {
        start("tienda@rocoto.test", "phone" to "+34611203344", "name" to "Marta Gil")
        compose.await("Sí, pero ponme 6 kg de lomo y 3 de chorizo")
        compose.onNode(hasContentDescription("Llamar")).performClick()
        compose.await("Unirse a la llamada")
        val repo = RocotoRepository.getInstance()
        // single throws unless exactly one active call has this number, so tapping Llamar must
        // have created one call and only one.
        val id = runBlocking { repo.activeCalls() }.single { it.phone_number == "+34611203344" }.id
        compose.onNodeWithText("Unirse a la llamada").performClick()
        // Joining must show up in the backend as operator_state "takeover" for the same call id.
        compose.waitUntil(15_000) { runBlocking { repo.activeCalls() }.single { it.id == id }.operator_state == "takeover" }
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Colgar")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Colgar")).performClick()
        // After hanging up, Colgar must disappear and the Llamar button must be back.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Colgar")).fetchSemanticsNodes().isEmpty() }
        compose.onNode(hasContentDescription("Llamar")).assertExists()
    }
}

/** Hoy's figures and the daily brief. */
class AppBriefTest : AppRun() {
    @Test fun hoysOrderFiguresOpenPedidosAndTheRoute() {
        start("tienda@rocoto.test")
        compose.await("Pedidos entrantes")
        // Back goes through the activity's dispatcher, then waits for the UI to settle and for
        // Hoy's heading, so each figure is tested from Hoy.
        fun back() { app!!.onActivity { it.onBackPressedDispatcher.onBackPressed() }; compose.waitForIdle(); compose.await("Pedidos entrantes") }
        compose.onNodeWithText("Pedidos entrantes").performClick()
        // The Pedidos screen is recognised by its previous-day button.
        compose.waitUntil(15_000) { compose.onAllNodes(hasContentDescription("Día anterior")).fetchSemanticsNodes().isNotEmpty() }
        back()
        compose.onNodeWithText("Pedidos en reparto").performClick()
        compose.await("4 entregas")
        back()
    }

    @Test fun anOrderApprovedInTheBriefIsApproved() {
        start("tienda@rocoto.test")
        compose.await("Quedan 4 kg de lomo y piden 6.")
        // The first order on the review sheet is taken as the order behind the brief's card.
        val id = runBlocking { RocotoRepository.getInstance().reviewSheet() }.first().order_id
        compose.onNodeWithText("Quedan 4 kg de lomo y piden 6.").performClick()
        compose.await("Desliza para aprobar")
        // The knob sits at the track's left end; drag it across the whole track.
        val label = compose.onNodeWithText("Desliza para aprobar")
        // The swipe is given in the label's own coordinates, so the track's bounds in the root are
        // shifted by the label's left edge.
        val track = label.onParent().fetchSemanticsNode().boundsInRoot
        val text = label.fetchSemanticsNode().boundsInRoot
        label.performTouchInput {
            // For example, with the track's left edge at 16 and the label's at 80, the swipe
            // starts at x = −24, left of the label where the knob sits. It ends at the track's
            // right edge minus 80, over 600 ms.
            swipe(Offset(track.left - text.left + 40f, centerY), Offset(track.right - text.left, centerY), 600)
        }
        // Approval is confirmed in the repository, not on screen.
        compose.waitUntil(15_000) { runBlocking { RocotoRepository.getInstance().order(id) }.status == "approved" }
    }

    @Test fun theBriefsProfileOpensTheCustomersOrdersAndOneOfThem() {
        start("tienda@rocoto.test")
        compose.await("Quedan 4 kg de lomo y piden 6.")
        compose.onNodeWithText("Quedan 4 kg de lomo y piden 6.").performClick()
        compose.await("Desliza para aprobar")
        // The customer's name appears more than once on the card; the first match opens the
        // profile.
        compose.onAllNodesWithText("Bar La Encina")[0].performClick()
        compose.await("Historial de pedidos")
        compose.onNodeWithText("Historial de pedidos").performScrollTo().performClick()
        // Bar La Encina's order of last week, among its orders; it opens as its document.
        compose.await("3× Lomo ibérico de bellota, 4× Chorizo ibérico de sarta")
        compose.onNodeWithText("3× Lomo ibérico de bellota, 4× Chorizo ibérico de sarta").performClick()
        // Opening the past order must show it as its document, with its sent status.
        compose.await("Enviado a Sage")
    }
}
