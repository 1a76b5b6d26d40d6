/*
 * Checks settings rules on the backend stub. Each test signs in on a freshly reset backend, then
 * builds its own ComponentActivity with Robolectric and sets the Compose content on it, which the
 * empty compose rule then finds. The tests cover several rules. Founder entries show only for a
 * founder account. The seed profile is labelled as built in. Sign-out needs a confirmation. A team
 * switch or a range save that fails while the server is stopped changes nothing until a retry
 * succeeds. The shared initials formatter is also checked. Tests that stop the server rely on
 * tearDown to start it again.
 */
package com.selvedor.app.ui.settings

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.onboarding.SeedProfilesSection
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.stubs.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** Settings' rules on the stand-in backend: founder tools, sign-out, team switch, delivery range. */
@RunWith(RobolectricTestRunner::class)
class SettingsRulesTest {
    /**
     * Empty because show() sets content on its own activity rather than through the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The last activity show() built; tearDown destroys it, so a test that shows twice has to
     * destroy the first itself.
     */
    private var shown: ActivityController<ComponentActivity>? = null

    @After fun tearDown() {
        shown?.pause()?.stop()?.destroy()
        // Tests that call Backend.stop() may end with the server down; start() is a no-op when it
        // is already running.
        Backend.start()
        AuthClient.installRenderSource(null, null)
        AuthClient.persist(null)
    }

    /** Signed in on a fresh stand-in backend, with the gate's answer for that account. */
    private fun signedIn(email: String) = runBlocking {
        Backend.start()
        Backend.reset()
        AuthClient.signIn(email, "rocoto123")
        AuthClient.gate()
    }

    private fun show(content: @Composable () -> Unit) {
        // setup() drives the activity through create, start and resume before the content is set.
        shown = Robolectric.buildActivity(ComponentActivity::class.java).setup().also {
            it.get().setContent { RocotoTheme(content) }
        }
    }

    private fun waitFor(m: SemanticsMatcher) = compose.waitUntil(10_000) { compose.onAllNodes(m).fetchSemanticsNodes().isNotEmpty() }

    private fun settings(onOpenFounder: () -> Unit = {}) =
        show { SettingsScreen(onOpenTeam = {}, onOpenNotifications = {}, onOpenFounder = onOpenFounder, onBack = {}) }

    @Test fun founderToolsOnlyForAFounder() {
        signedIn("tienda@rocoto.test")
        settings()
        // Waits for the business name as a sign that the screen has loaded its data.
        waitFor(hasText("Embutidos Selvedor"))
        // The checks below run with the lower part of the screen scrolled into view.
        compose.onNodeWithText("Cerrar sesión").performScrollTo()
        compose.onNodeWithText("Fundadores").assertDoesNotExist()
        compose.onNodeWithText("Acceso").assertDoesNotExist()
        // Torn down by hand because the next show() overwrites shown, and tearDown would only
        // reach the second activity.
        shown?.pause()?.stop()?.destroy()
        // The founder's gate answer brings both the gate controls and the entry to the demo tools.
        signedIn("fundador@rocoto.test")
        var opened = 0
        settings { opened++ }
        waitFor(hasText("Acceso"))
        compose.onNodeWithText("Fundadores").performScrollTo().performClick()
        // The founder entry calls onOpenFounder exactly once per tap.
        assertEquals(1, opened)
    }

    @Test fun theSeedProfileReadsAsBuiltIn() {
        signedIn("fundador@rocoto.test")
        show { SeedProfilesSection() }
        // substring because the label only contains "Incluido" within a longer text.
        waitFor(hasText("Incluido", substring = true))
    }

    @Test fun signOutOnlyAfterConfirming() {
        signedIn("tienda@rocoto.test")
        settings()
        compose.onNodeWithText("Cerrar sesión").performScrollTo().performClick()
        // Dismissing the dialog must keep the session.
        compose.onNodeWithText("Quedarme").performClick()
        compose.waitForIdle()
        assertNotNull(AuthClient.session)
        compose.onNodeWithText("Cerrar sesión").performScrollTo().performClick()
        // The dialog's confirm button has the same text as the settings row, so the match is
        // narrowed to the node inside a dialog.
        compose.onNode(hasText("Cerrar sesión") and hasAnyAncestor(isDialog())).performClick()
        compose.waitUntil(5_000) { AuthClient.session == null }
        // Signing out also clears the gate answer held for the account.
        assertNull(AuthClient.lastGate)
    }

    @Test fun teamSwitchMovesTheCheckOnlyWhenTheServerTakesIt() {
        signedIn("tienda@rocoto.test")
        show { TeamScreen(onBack = {}) }
        // Matches only a node that has both the team name and the "Activo" description, that is,
        // the row carrying the check.
        val norteActive = hasText("Selvedor Norte") and hasContentDescription("Activo")
        waitFor(hasText("Embutidos Selvedor") and hasContentDescription("Activo"))
        // Server unreachable: the check stays where it was and the row can be tapped again.
        Backend.stop()
        compose.onNodeWithText("Selvedor Norte").performClick()
        // Waits until no "…" is shown, which is taken as the failed switch having finished.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("…")).fetchSemanticsNodes().isEmpty() }
        compose.onNode(norteActive).assertDoesNotExist()
        Backend.start()
        compose.onNodeWithText("Selvedor Norte").performClick()
        waitFor(norteActive)
        assertEquals("selvedor-norte", runBlocking { RocotoRepository.instance.teams().active })
    }

    @Test fun rangeSavesWhatTheEditorHoldsAndLeavesOnlyOnSuccess() {
        signedIn("tienda@rocoto.test")
        // A range with no depot placed: the editor's depot map never lets Compose go idle here.
        runBlocking { RocotoRepository.instance.saveDeliveryRange(40.0, "Nave 3", null, null) }
        var back = 0
        show { RangeScreen(onBack = { back++ }) }
        // The editor shows the saved 40 km before the value is replaced.
        waitFor(hasText("40"))
        compose.onNodeWithText("40").performTextReplacement("15")
        Backend.stop()
        compose.onNodeWithText("Guardar").performScrollTo().performClick()
        waitFor(hasText("No se ha podido guardar. Inténtalo de nuevo."))
        // A failed save shows the error and does not call onBack.
        assertEquals(0, back)
        Backend.start()
        compose.onNodeWithText("Guardar").performScrollTo().performClick()
        // The retry with the server up leaves the screen exactly once.
        compose.waitUntil(10_000) { back == 1 }
        // The !! fails the test if the server has no range saved.
        val saved = runBlocking { RocotoRepository.instance.deliveryRange() }!!
        // The typed 15 was saved, and the depot label from the earlier save is kept.
        assertEquals(15.0, saved.range_km)
        assertEquals("Nave 3", saved.depot_label)
    }

    @Test fun initialsFollowTheSharedFormatter() {
        // Leading, trailing and repeated spaces are ignored: one letter each from the first two
        // words. A single word gives its first two letters, and a blank string gives "".
        assertEquals("AR", "  ana  ruiz ".initials())
        assertEquals("NO", "Norte".initials())
        assertEquals("", " ".initials())
    }
}
