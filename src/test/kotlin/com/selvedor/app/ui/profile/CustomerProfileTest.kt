/*
 * Tests the customer profile screens against Backend, with the data reset and a fresh sign-in
 * before each test. rhythmAndCadenceFigures calls the text helpers directly with the app
 * resources. The other two tests compose a screen for a seeded customer, act through the UI, and
 * then poll the repository until the server holds the change. The rule chain puts HostActivityRule
 * outside the compose rule, so the activity is up before compose uses it.
 */
package com.selvedor.app.ui.profile

import android.content.Context
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.stubs.Backend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import com.selvedor.app.HostActivityRule
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The customer profile's rules: rhythm and cadence figures, the ERP code, the autopilot and voice-reply switches and the way to the chat settings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class CustomerProfileTest {
    /**
     * A getter, so each use reads the current application context.
     */
    private val ctx get() = ApplicationProvider.getApplicationContext<Context>()
    private val compose = createComposeRule()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(HostActivityRule()).around(compose)
    /**
     * The waits below read the server's state through this shared repository.
     */
    private val repo get() = RocotoRepository.getInstance()
    private val marta = "+34611203344" // seed: Bar La Encina, ERP C-0012, autopilot on, with orders

    @Before fun signIn() = runBlocking {
        // Reset restores the seeded data, so one test's saves do not change where the next one
        // starts.
        Backend.reset(); Backend.start()
        AuthClient.init(ctx)
        AuthClient.signIn("tienda@rocoto.test", "rocoto123")
    }

    private fun waitForText(text: String) = compose.waitUntil(10_000) {
        compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()
    }

    @Test fun rhythmAndCadenceFigures() {
        val res = ctx.resources
        // Days are named in weekday order whatever the order they come in.
        assertEquals("Suele pedir los martes y viernes", rhythmRead(setOf(4, 1), res))
        assertEquals("Suele pedir los lunes, miércoles y viernes", rhythmRead(setOf(4, 0, 2), res))
        // The cadence is rounded before it picks the plural and fills the text.
        assertEquals("Cada 7 días de media", cadenceSource(6.6, res))
        assertEquals("Cada 1 día de media", cadenceSource(1.2, res))
        assertEquals("Según sus pedidos", cadenceSource(null, res))
    }

    @Test fun erpCodeIsSavedAndBlankClearsIt() {
        compose.setContent { RocotoTheme { CustomerCardScreen(phone = marta, name = "", onBack = {}) } }
        waitForText("C-0012")
        compose.onNodeWithContentDescription("Editar").performClick()
        compose.onNode(hasSetTextAction()).performTextReplacement("C-0099")
        compose.onNodeWithContentDescription("Guardar").performClick()
        // Polls the server until the new code is stored.
        compose.waitUntil(10_000) { runBlocking { repo.customerCard(marta).erp_client_code } == "C-0099" }

        compose.onNodeWithContentDescription("Editar").performClick()
        // Whitespace only counts as blank: the card shows Sin asignar and the stored code becomes
        // null.
        compose.onNode(hasSetTextAction()).performTextReplacement("   ")
        compose.onNodeWithContentDescription("Guardar").performClick()
        compose.onNodeWithText("Sin asignar").assertExists()
        compose.waitUntil(10_000) { runBlocking { repo.customerCard(marta).erp_client_code } == null }
    }

    @Test fun profileSwitchesAreSavedAndChatSettingsOpen() {
        compose.setContent { RocotoTheme { CustomerDnaLiveScreen(phone = marta, name = "Marta", onBack = {}) } }
        waitForText("ADN del cliente")
        // Waits until the scrollable list exists before scrolling within it.
        compose.waitUntil(10_000) { compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().isNotEmpty() }
        fun scrollTo(text: String) = compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        // Voice replies start off and autopilot on, so the one switch off is the voice one.
        scrollTo("Llamadas")
        // The only switch that starts off is the voice-reply one, so this tap turns it on.
        compose.onNode(isToggleable() and isOff()).performClick()
        compose.waitUntil(10_000) { runBlocking { repo.customer(marta).elevenlabs_autoreply_enabled } }
        scrollTo("Respuesta automática")
        // Server unreachable: the autopilot switch goes back on, and the screen stays up.
        Backend.stop()
        // After scrolling to its section, index 0 is taken to be the autopilot switch.
        compose.onAllNodes(isToggleable())[0].performClick()
        // Both switches on again means the failed change was rolled back.
        compose.waitUntil(10_000) { compose.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().size == 2 }
        Backend.start()
        compose.onAllNodes(isToggleable())[0].performClick()
        // With the server back, the same tap turns autopilot off and the profile stores false.
        compose.waitUntil(10_000) { runBlocking { !repo.customerProfile(marta).autopilot } }
        scrollTo("Ajustes del chat")
        compose.onNodeWithText("Ajustes del chat").performClick()
        waitForText("Silenciar notificaciones")
    }
}
