/*
 * Tests onboarding: the gate call that sets the root state, the wizard's navigation and finishing
 * rules, and the catalogue upload step. The gate test swaps AuthClient's render source for an
 * inline fake. The wizard tests sign in against Backend and host WizardScreen in an activity built
 * by hand, so the compose rule starts empty and tearDown must take the activity down. forward()
 * clicks through the footer and waits for each "n / 8" counter before the next click. tearDown
 * also clears the render source and the session so no test sees another's.
 */
package com.selvedor.app.ui.onboarding

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.AuthProblem
import com.selvedor.app.data.AuthRenderSource
import com.selvedor.app.data.AuthSession
import com.selvedor.app.data.GateDto
import com.selvedor.app.ui.onboarding.steps.UploadPhase
import com.selvedor.app.ui.onboarding.steps.runCatalogueUpload
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.stubs.Backend
import java.io.File
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import org.junit.After
import org.junit.Before
import com.selvedor.app.unstickMainDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The door's gate answer, the wizard's step order, missing answers and payment, the catalogue upload. */
@RunWith(RobolectricTestRunner::class)
class OnboardingRulesTest {
    /**
     * The rule starts empty because content is set on the activity built in wizard(), not by the
     * rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * Kept so tearDown can pause, stop and destroy the activity; it stays null in tests that build
     * none.
     */
    private var screen: ActivityController<ComponentActivity>? = null

    /** The map's ready callback writes state outside composition; see [unstickMainDispatcher]. */
    @Before fun unstick() = unstickMainDispatcher()

    @After fun tearDown() {
        // Does nothing when no activity was built.
        screen?.pause()?.stop()?.destroy()
        AuthClient.installRenderSource(null, null)
        AuthClient.persist(null)
    }

    /** Signed in on the stand-in backend as the owner whose wizard is wz-ortega. */
    private fun ortega() = runBlocking {
        Backend.start()
        Backend.reset()
        AuthClient.signIn("asistente@rocoto.test", "rocoto123")
    }

    /**
     * Counts matches with onAllNodes, so having none returns false instead of failing.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(10_000) { shown(text) }

    /** Steps forward through the footer (next when answered, not now otherwise) up to step [to] of 8. */
    private fun forward(from: Int, to: Int) {
        // Makes one click per step: from 1 to 8 that is seven clicks, waiting in turn for 2 / 8
        // through 8 / 8.
        for (n in from + 1..to) {
            compose.onNodeWithText(if (shown("Siguiente")) "Siguiente" else "Ahora no").performClick()
            waitFor("$n / 8")
        }
    }

    /**
     * setup() takes the activity through create, start and resume before the content is set.
     */
    private fun wizard() = Robolectric.buildActivity(ComponentActivity::class.java).setup().also { c ->
        screen = c
        c.get().setContent { RocotoTheme { WizardScreen("wz-ortega", onFinished = {}, onTokenGone = {}) } }
    }

    @Test fun gateAnswerBecomesRootState() = runBlocking {
        val sent = mutableListOf<String>()
        var failure: Exception? = null
        // Records the business name each gate call receives, and throws the current failure when
        // one is set.
        AuthClient.installRenderSource(object : AuthRenderSource {
            override suspend fun gate(business: String, name: String, ref: String): GateDto {
                sent += business
                failure?.let { throw it }
                return GateDto(gate = "wizard")
            }
        })
        val business = mutableStateOf<String?>("Quesería Campos")
        // Starts as Warming; askTheGate must replace it with the outcome.
        val root = mutableStateOf<RootState>(RootState.Warming)
        askTheGate(business, root)
        assertEquals(RootState.Gated(GateDto(gate = "wizard")), root.value)
        // The business name goes with the first answered ask only.
        askTheGate(business, root)
        assertEquals(listOf("Quesería Campos", ""), sent)

        // A session that stays valid for an hour, so the next failure is judged with a session
        // present.
        AuthClient.persist(AuthSession("tok", "", System.currentTimeMillis() / 1000 + 3600))
        business.value = "Ibéricos Ortega"
        // An Unavailable AuthProblem carrying a message must become Stuck with that message, while
        // the business name is kept for a later try.
        failure = AuthProblem(AuthProblem.Kind.Unavailable, "Volvemos enseguida.")
        askTheGate(business, root)
        assertEquals(RootState.Stuck("Volvemos enseguida."), root.value)
        assertEquals("Ibéricos Ortega", business.value)
        // Without a session a failed ask sends the user back to the door.
        AuthClient.persist(null)
        askTheGate(business, root)
        assertEquals(RootState.Door, root.value)
    }

    @Test fun wizardMovesOnlyAfterSavingListsWhatIsMissingAndBuildsOncePaid() {
        ortega()
        val activity = wizard()
        // The server resumes on the first unanswered step: the catalogue.
        waitFor("1 / 8")
        compose.onNodeWithText("Tu catálogo").assertExists()
        // Walks to the last step, skipping any step that has no answer.
        forward(1, 8)
        // Last step: the catalogue is still missing, so finishing is off and the gap is listed.
        compose.onNodeWithText("Terminar").assertIsNotEnabled()
        // Tapping the listed gap jumps back to step 1.
        compose.onNodeWithText("Tu catálogo").performClick()
        waitFor("1 / 8")
        // The jump saved the open WhatsApp step first.
        assertEquals(listOf("catalogue"), runBlocking { AuthClient.wizard("wz-ortega")!! }.missing)

        // With the catalogue in, finishing asks for payment: the checkout opens, nothing is built.
        runBlocking {
            // Saves the catalogue answer on the server directly instead of going through the
            // upload UI.
            AuthClient.saveStep("wz-ortega", "catalogue",
                buildJsonObject { put("catalogue", buildJsonObject { put("filename", "tarifa.csv"); put("count", 3) }) })
        }
        forward(1, 8)
        compose.onNodeWithText("Terminar").performClick()
        // Finishing without payment starts an activity for the checkout address; the wait ends
        // once the shadow has recorded it.
        compose.waitUntil(10_000) { shadowOf(activity.get()).peekNextStartedActivity() != null }
        // nextStartedActivity consumes the recorded intent, which the peek above left in place.
        assertEquals("${Backend.base}/checkout/wz-ortega", shadowOf(activity.get()).nextStartedActivity.dataString)
        waitFor("Terminar")
        compose.onNodeWithText("¡Todo listo!").assertDoesNotExist()
        // Back from checkout, paid: finishing now builds the store.
        Backend.markPaid("asistente@rocoto.test")
        // A pause and resume stand in for coming back from checkout; the screen is expected to
        // check payment again on resume.
        activity.pause().resume()
        compose.onNodeWithText("Terminar").performClick()
        waitFor("¡Todo listo!")
    }

    @Test fun wizardFinishesFromItsLastStepOnFirstArrival() {
        ortega()
        runBlocking {
            AuthClient.saveStep("wz-ortega", "catalogue",
                buildJsonObject { put("catalogue", buildJsonObject { put("filename", "tarifa.csv"); put("count", 3) }) })
        }
        val activity = wizard()
        // With the catalogue saved before the screen opens, the server resumes on step 2.
        waitFor("2 / 8")
        forward(2, 8)
        // The open WhatsApp step is answered by finishing itself, so it doesn't hold finishing back.
        compose.onNodeWithText("Terminar").performClick()
        compose.waitUntil(10_000) { shadowOf(activity.get()).peekNextStartedActivity() != null }
        assertEquals("${Backend.base}/checkout/wz-ortega", shadowOf(activity.get()).nextStartedActivity.dataString)
    }

    /**
     * Calls runCatalogueUpload directly with fresh state for each upload; its answer callback must
     * fire exactly once per upload.
     */
    @Test fun catalogueUploadAnswersOnlyForACatalogue() {
        ortega()
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        // The plan is fetched once and reused for both uploads.
        val plan = runBlocking { AuthClient.wizard("wz-ortega")!! }
        fun upload(name: String, text: String): Pair<Boolean, String> {
            // The file is written to the cache directory and passed as a file Uri.
            val file = File(ctx.cacheDir, name).apply { writeText(text) }
            val phase = mutableStateOf(UploadPhase.Reading)
            val problem = mutableStateOf("")
            val answers = mutableListOf<StepAnswer>()
            runBlocking {
                runCatalogueUpload(ctx, Haptics(View(ctx), ctx), plan, Uri.fromFile(file), phase, problem,
                    mutableStateOf(""), mutableStateOf(0), mutableStateOf(false), mutableStateOf(false)) { answers += it }
            }
            // The step counts as answered exactly when the phase ends at Done, so the phase and
            // the answer never disagree.
            assertEquals(phase.value == UploadPhase.Done, answers.single().answered)
            return answers.single().answered to problem.value
        }
        // Two semicolon-separated rows with comma decimal prices are expected to parse.
        val (ok, _) = upload("tarifa.csv", "Chorizo ibérico;CH-01;kg;12,50\nLomo embuchado;LO-02;kg;24,00\n")
        assertTrue(ok)
        // A .pdf that holds only a PDF header must fail and set the problem text that is shown.
        val (pdfOk, problem) = upload("tarifa.pdf", "%PDF-1.4")
        assertFalse(pdfOk)
        assertEquals("No hemos podido leer el catálogo.", problem)
    }
}
