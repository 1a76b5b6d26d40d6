/*
 * Tests HomeScreen's counts, team card, retry path and review rows by installing a fake repository
 * through RocotoRepository.renderOverride, which reset() clears after each test. Repo answers
 * every call with empty data, and each test overrides only the calls it checks. show() composes
 * the screen with lambdas that capture the navigation targets. await() polls the semantics tree
 * for up to 5 s for a text, because the data arrives asynchronously.
 */
package com.selvedor.app.ui.home

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.selvedor.app.data.OrderDto
import com.selvedor.app.data.RepartoStopDto
import com.selvedor.app.data.ReportItemDto
import com.selvedor.app.data.ReviewItemDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.TeamDto
import com.selvedor.app.data.TeamsResponse
import com.selvedor.app.ui.theme.RocotoTheme
import java.io.IOException
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import com.selvedor.app.HostActivityRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HomeRulesTest {
    @get:Rule(order = 0) val activity = HostActivityRule()

    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * renderOverride is static, so leaving it set would carry one test's fake into the next.
     */
    @After fun reset() { RocotoRepository.renderOverride = null }

    /**
     * Builds an ISO timestamp with offset at 09:00 local time, well inside the given local day.
     */
    private fun at(day: LocalDate) = day.atTime(9, 0).atZone(ZoneId.systemDefault()).toOffsetDateTime().toString()

    /**
     * Open so that each test can subclass it and override only the calls it needs.
     */
    private open class Repo : RocotoRepository() {
        override suspend fun orders(status: String?): List<OrderDto> = emptyList()
        override suspend fun reviewSheet(): List<ReviewItemDto> = emptyList()
        override suspend fun reparto(dayIso: String): List<RepartoStopDto> = emptyList()
        override suspend fun reportInbox(): List<ReportItemDto> = emptyList()
        override suspend fun teams() = TeamsResponse()
    }

    private fun show(onOpenBrief: (String?) -> Unit = {}, onOpenEmployee: (String) -> Unit = {}) = compose.setContent {
        RocotoTheme { HomeScreen(onOpenBrief = onOpenBrief, onOpenEmployee = onOpenEmployee, onOpenSettings = {}) }
    }

    private fun await(text: String) = compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun countsOnlyTodaysOrdersAndTodaysStopsAndFliesTheActiveTeam() {
        val today = LocalDate.now()
        RocotoRepository.renderOverride = object : Repo() {
            // Two orders are from today (one approved, one without a status) and one is from
            // yesterday; the incoming count must come out as 2.
            override suspend fun orders(status: String?) = listOf(
                OrderDto("a", status = "approved", created_at = at(today)),
                OrderDto("b", created_at = at(today)),
                OrderDto("c", created_at = at(today.minusDays(1))),
            )
            // Three stops come back only for today's date, so a count of 3 shows the screen asked
            // for today.
            override suspend fun reparto(dayIso: String) =
                if (dayIso == today.toString()) List(3) { RepartoStopDto(id = "s$it") } else emptyList()
            // Two teams with t1 active: the screen must show the active team's name, and tapping
            // it must pass the operator to onOpenEmployee.
            override suspend fun teams() =
                TeamsResponse(operator = "Ana", active = "t1", teams = listOf(TeamDto("t0", "Otra casa"), TeamDto("t1", "Embutidos Selvedor")))
        }
        var employee: String? = null
        show(onOpenEmployee = { employee = it })
        await("Embutidos Selvedor")
        compose.onNodeWithText("2").assertExists() // pedidos entrantes: yesterday's is left out
        compose.onNodeWithText("3").assertExists() // pedidos en reparto
        compose.onNodeWithText("Embutidos Selvedor").performClick()
        assertEquals("Ana", employee)
    }

    @Test
    fun retryReloadsAfterNoConnectionAndAReviewRowOpensTheBriefAtItsOrder() {
        var calls = 0
        RocotoRepository.renderOverride = object : Repo() {
            // calls++ returns the old value, so only the first orders call fails; every later call
            // returns no orders.
            override suspend fun orders(status: String?): List<OrderDto> = if (calls++ == 0) throw IOException("sin red") else emptyList()
            // calls is 1 only after the first orders call, so on the first load reparto fails when
            // it runs after orders; after the retry calls is 2 and reparto succeeds.
            override suspend fun reparto(dayIso: String): List<RepartoStopDto> = if (calls == 1) throw IOException("sin red") else emptyList()
            // The review item carries order_id, and tapping its row must hand that id to
            // onOpenBrief.
            override suspend fun reviewSheet() =
                listOf(ReviewItemDto(id = 7751, why = "No hay lomo suficiente", party = "FICHA - Bar Lumbre", order_id = "ord-7751"))
        }
        var opened: String? = null
        show(onOpenBrief = { opened = it })
        await("Sin conexión")
        compose.onNodeWithText("Reintentar").performClick()
        await("No hay lomo suficiente")
        compose.onNodeWithText("No hay lomo suficiente").performClick()
        assertEquals("ord-7751", opened)
    }
}
