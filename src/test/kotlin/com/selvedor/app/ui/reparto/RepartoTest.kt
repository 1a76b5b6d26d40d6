/*
 * Exercises the day's delivery route screen against a backend that is reset before each test.
 * Tapping a stop marks it delivered. Stepping to the next day, which has no deliveries, and back
 * again loads the stops anew, and the tick is still there. A second tap on the same stop brings
 * the header back to the plain count.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import com.selvedor.app.data.AuthClient
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.stubs.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import com.selvedor.app.HostActivityRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The route of a day: stepping day by day reloads its stops; delivered ticks stay on the device across days. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class RepartoTest {
    /**
     * Order 0 makes this the outer rule, so it wraps the compose rule that order 1 sets up.
     */
    @get:Rule(order = 0) val activity = HostActivityRule()

    @get:Rule(order = 1) val compose = createComposeRule()

    /**
     * start() returns early once the server is running, so reset() is what gives each test the
     * seed's state; runBlocking lets the sign-in finish before the test body runs.
     */
    @Before fun signIn() = runBlocking {
        Backend.start()
        Backend.reset()
        AuthClient.signIn("tienda@rocoto.test", "rocoto123")
    }

    @After fun signOut() = AuthClient.persist(null)

    /**
     * Waits up to 10 s for any node whose whole text equals the given one; the default match is
     * exact, not a substring.
     */
    private fun await(text: String) = compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun daysStepOneByOneAndTicksStayOnTheirStops() {
        compose.setContent { RocotoTheme { RepartoScreen(onBack = {}) } }
        await("4 entregas")
        compose.onNodeWithContentDescription("Parada: Charcutería Ruiz").performClick()
        await("1 de 4 entregadas")

        // The seed has nothing for the following day, so the list empties.
        compose.onNodeWithContentDescription("Día siguiente").performClick()
        await("No hay entregas este día")
        // Coming back shows "1 de 4 entregadas", not "4 entregas", so the tick outlived the
        // reload.
        compose.onNodeWithContentDescription("Día anterior").performClick()
        await("1 de 4 entregadas")

        compose.onNodeWithContentDescription("Parada: Charcutería Ruiz").performClick()
        await("4 entregas")
    }
}
