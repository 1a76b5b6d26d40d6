/*
 * Drives the orders agent's settings screen against the backend and checks what reaches the server
 * after each interaction. Two of the tests render `AgentSettingsScreen` in a Robolectric activity
 * and poll the repository until the change lands. The other two call the screen's actions and
 * `submitStockCapture` directly, with plain `mutableStateOf` holders and an unconfined scope whose
 * jobs are joined before the assertions. `tearDown` destroys any activity, clears the repository
 * override and signs out, so each test starts without a session.
 */
package com.selvedor.app.ui.agents

import android.content.Context
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.DispatchSettingsDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.StockCaptureDto
import com.selvedor.app.data.StockReadLineDto
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.stubs.Backend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

/** The orders agent's dispatch settings (cadence, schedule, what a save sends, send now), its tasks and recommendations, and the stock capture's outcomes. */
@RunWith(RobolectricTestRunner::class)
class AgentRulesTest {
    /**
     * This rule launches nothing. Each test builds its own activity and calls `setContent`, and
     * the rule only waits and queries.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The activity is kept here so `tearDown` can take it through pause, stop and destroy, even
     * after a test fails.
     */
    private var screen: ActivityController<ComponentActivity>? = null

    @After fun tearDown() {
        // The screen's composition goes with its activity, so it can't keep later tests from idling.
        screen?.pause()?.stop()?.destroy()
        // The stock test replaces the repository; clearing the override makes later tests use the
        // real one again.
        RocotoRepository.renderOverride = null
        AuthClient.persist(null)
    }

    /** Signed in on the stand-in backend as the shop owner (orders agent set to 06:30 daily). */
    private fun owner() = runBlocking {
        Backend.start()
        // Reset comes after start and before sign-in, so each test signs in against the same
        // starting data.
        Backend.reset()
        AuthClient.signIn("tienda@rocoto.test", "rocoto123")
    }

    /**
     * Fetches the settings fresh from the backend on each call; the polls below use it to see a
     * save land.
     */
    private fun saved() = runBlocking { RocotoRepository.getInstance().orderSettings() }

    /**
     * Waits up to 20 seconds for at least one node with the text, which covers the screen's first
     * load.
     */
    private fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    @Test fun cadenceAndScheduleChoicesAreSavedWhole() {
        owner()
        val before = saved()
        // `setup()` takes the activity to resumed before the content is set.
        Robolectric.buildActivity(ComponentActivity::class.java).also { screen = it }.setup().get()
            .setContent { RocotoTheme { AgentSettingsScreen("orders", onBack = {}) } }
        waitFor("Una vez al día")
        // The wheel turns hours and minutes on their own; each turn saves "HH:mm".
        compose.onNodeWithText("07").performClick()
        // The saved time starts at 06:30. Tapping hour 07 saves the hour alone, keeping the
        // minutes, which gives "07:30".
        compose.waitUntil(10_000) { saved().schedule_time == "07:30" }
        compose.onNodeWithText("35").performClick()
        // Tapping 35 then changes only the minutes, from "07:30" to "07:35".
        compose.waitUntil(10_000) { saved().schedule_time == "07:35" }
        // Every N shows the batch stepper instead of the wheel.
        compose.onNodeWithText("Una vez al día").performClick()
        compose.onNodeWithText("Cada varios pedidos").performClick()
        compose.waitUntil(10_000) { saved().mode == "every_n" }
        compose.onNodeWithText("Enviar cada").assertExists()
        // Once the wheel is gone, no node shows "07" any more.
        compose.waitUntil(10_000) { compose.onAllNodes(hasText("07")).fetchSemanticsNodes().isEmpty() }
        // Only the fields touched changed.
        assertEquals(before.copy(mode = "every_n", schedule_time = "07:35"), saved())
        // Send now carries the one approved order to the recipient.
        compose.onNodeWithText("Enviar ahora").performScrollTo().performClick()
        waitFor("1 pedido enviado a pedidos@embutidos-selvedor.test")
        compose.onNodeWithText("Enviar ahora").performClick()
        // The first send cleared the one approved order, so a second send finds nothing.
        waitFor("No hay nada pendiente de enviar.")
    }

    @Test fun tasksAndRecommendationsActOnTheBackend() {
        owner()
        val repo = RocotoRepository.getInstance()
        fun task(key: String) = runBlocking { repo.agentTasks("orders") }.first { it.task_key == key }
        fun recs(status: String) = runBlocking { repo.recommendations("orders", status) }
        Robolectric.buildActivity(ComponentActivity::class.java).also { screen = it }.setup().get()
            .setContent { RocotoTheme { AgentSettingsScreen("orders", onBack = {}) } }
        waitFor("Pedidos urgentes")
        // The one task off (urgent orders) is switched on.
        compose.onNode(isOff()).performScrollTo().performClick()
        compose.waitUntil(10_000) { task("ecom.asap_patterns").enabled }
        // Running auto-accept patterns adds one for the item Bar La Encina got in two confirmed orders.
        compose.onAllNodesWithContentDescription("Ejecutar ahora")[0].performScrollTo().performClick()
        // A non-null `last_run_at` shows the backend ran the task.
        compose.waitUntil(10_000) { task("orders.autoaccept_patterns").last_run_at != null }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Aceptar siempre").fetchSemanticsNodes().size == 2 }
        compose.onAllNodesWithText("Aceptar siempre")[0].performScrollTo().performClick()
        // The first "Aceptar siempre" belongs to `rec-1`, and it must become the only accepted
        // recommendation.
        compose.waitUntil(10_000) { recs("accepted").map { it.id } == listOf("rec-1") }
        compose.onAllNodesWithContentDescription("Descartar")[0].performScrollTo().performClick()
        // After that accept, the remaining open recommendation is dismissed. The test waits until
        // it is the only dismissed one, its payload names the item, and none stay open.
        compose.waitUntil(10_000) { recs("dismissed").singleOrNull()?.payload.toString().contains("Lomo ibérico de bellota") && recs("open").isEmpty() }
    }

    @Test fun columnEditsKeepOrderAndTheRest() {
        owner()
        // `Unconfined` runs launched work on this thread until it first suspends. The `Job` lets
        // the test join every child later.
        val scope = CoroutineScope(Dispatchers.Unconfined + Job())
        // The state starts as the backend's current settings, as the screen would hold them.
        val state = mutableStateOf<DispatchSettingsDto?>(saved())
        val haptics = Haptics(View(ApplicationProvider.getApplicationContext<Context>()), ApplicationProvider.getApplicationContext())
        val cols = currentSettings(state).default_columns
        // Dropping "Producto" renumbers what is left; adding puts the new field last.
        ExcelColumnsChangeAction(haptics, state, scope)(withColumn(withoutColumn(cols, cols[1]), "price", "Precio"))
        SheetNameChangeAction(state, scope)("compras@selvedor.test")
        // Both actions save in launched coroutines. Joining them ensures the backend has both
        // edits before reading it.
        runBlocking { scope.coroutineContext[Job]!!.children.forEach { it.join() } }
        val s = saved()
        assertEquals(listOf("customer_name" to 0, "qty" to 1, "price" to 2), s.default_columns.map { it.field to it.order })
        assertEquals("compras@selvedor.test", s.recipient_email)
        // Column and recipient edits must leave the mode as it was seeded.
        assertEquals("scheduled", s.mode)
        // The saved result is also written back to `state`, so the UI state and the server agree.
        assertEquals(s, state.value)
    }

    @Test fun stockCaptureOutcomes() {
        var answer: StockCaptureDto? = null
        val sent = mutableListOf<Pair<String, String>>()
        // The override records each submission and returns whatever `answer` holds at the time,
        // letting one test walk through the cases.
        RocotoRepository.renderOverride = object : RocotoRepository() {
            override suspend fun submitStockCapture(imagePath: String, transcript: String): StockCaptureDto? {
                sent += imagePath to transcript
                return answer
            }
        }
        val ctx = ApplicationProvider.getApplicationContext<Context>()
        val haptics = Haptics(View(ctx), ctx)
        val work = mutableStateOf(StockWork.None)
        val notice = mutableStateOf<String?>(null)
        val photo = mutableStateOf<String?>("/tmp/almacen.jpg")
        val id = mutableStateOf(0L)
        val lines = mutableStateOf<List<StockReadLineDto>>(emptyList())
        val correcting = mutableStateOf(true)
        val step = mutableStateOf(StockStep.Comment)
        // Each submission gets a new scope and joins its children, so the state is final when the
        // assertions run.
        fun submit(vararg spoken: String) = runBlocking {
            val scope = CoroutineScope(Dispatchers.Unconfined + Job())
            submitStockCapture(scope, work, haptics, photo, notice, id, lines, correcting, step, spoken.toList())
            scope.coroutineContext[Job]!!.children.forEach { it.join() }
        }
        // No answer: the photo stays and the step does not move.
        submit("cuatro cajas de lomo")
        // A null answer sets the `NO_READ` notice and leaves the step at Comment.
        assertEquals(InvCopy.NO_READ to StockStep.Comment, notice.value to step.value)
        answer = StockCaptureDto(7)
        submit("cuatro cajas de lomo")
        // Capture 7 has no lines, so the notice becomes `READ_EMPTY`.
        assertEquals(InvCopy.READ_EMPTY, notice.value)
        // A read moves on to confirming it, with every note said so far sent as one transcript.
        answer = StockCaptureDto(8, listOf(StockReadLineDto("sku-3", "Lomo ibérico de bellota", 40.0, "kg")))
        submit("cuatro cajas de lomo", "de lomo son cuarenta kilos")
        // A read with lines moves to Confirm, takes the capture id 8, and ends correcting.
        assertEquals(StockStep.Confirm, step.value)
        assertEquals(8L to false, id.value to correcting.value)
        assertEquals(null to StockWork.None, notice.value to work.value)
        // The spoken notes reach the repository joined by newlines into one transcript, along with
        // the photo path.
        assertEquals("/tmp/almacen.jpg" to "cuatro cajas de lomo\nde lomo son cuarenta kilos", sent.last())
    }
}
