/*
 * Exercises the work inbox against a freshly reset backend. Three seeded reports are shown, and
 * only the two with a chat behind them offer to open their customer. Marking one done removes it
 * from the screen and from the server's inbox. While the server is stopped the same tap leaves the
 * report in place, and once the server is back the tap works.
 */
package com.selvedor.app.ui.reports

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.stubs.Backend
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import com.selvedor.app.HostActivityRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The work inbox: only a chat-scoped report opens its customer; a report marked done leaves, here and on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class WorkInboxTest {
    @get:Rule(order = 0) val activity = HostActivityRule()

    @get:Rule(order = 1) val compose = createComposeRule()

    @Before fun signIn() = runBlocking {
        Backend.start()
        Backend.reset()
        AuthClient.signIn("tienda@rocoto.test", "rocoto123")
    }

    @After fun signOut() = AuthClient.persist(null)

    /**
     * Number of nodes whose whole text matches; 0 when there is none, so it suits both the waits
     * and the assertions.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    @Test
    fun chatReportsOpenTheirCustomerAndDoneOnesLeave() {
        val opened = mutableListOf<String>()
        // opened records each value the screen passes to onOpenCustomer, to check which customer a
        // button opens.
        compose.setContent { RocotoTheme { WorkInboxScreen(onBack = {}, onOpenCustomer = { opened += it }) } }
        compose.waitUntil(10_000) { count("Faltó una caja de fuet en la entrega de ayer.") == 1 }
        // Three reports; the stock one has no chat behind it.
        assertEquals(2, count("Abrir cliente"))
        compose.onAllNodesWithText("Abrir cliente")[0].performClick()
        // The first button gives this phone number, and the callback fired only once.
        assertEquals(listOf("+34611203344"), opened)

        compose.onAllNodesWithText("Hecho")[0].performClick()
        compose.waitUntil(10_000) { count("Faltó una caja de fuet en la entrega de ayer.") == 0 }
        // 3 reports less the done one leaves 2 "Hecho" buttons, and the server's inbox holds the
        // same 2.
        assertEquals(2, count("Hecho"))
        assertEquals(2, runBlocking { RocotoRepository.getInstance().reportInbox() }.size)

        // Server unreachable: the report stays, and is done once the server takes it.
        val next = compose.onAllNodesWithText("Hecho")[0]
        Backend.stop()
        next.performClick()
        // The sleep gives the failing request time to come back, because waitForIdle waits for
        // Compose to settle and not for the network call.
        Thread.sleep(1_000)
        compose.waitForIdle()
        assertEquals(2, count("Hecho"))
        Backend.start()
        next.performClick()
        // With the server back the same tap goes through: 2 becomes 1 on screen and on the server.
        compose.waitUntil(10_000) { count("Hecho") == 1 }
        assertEquals(1, runBlocking { RocotoRepository.getInstance().reportInbox() }.size)
    }
}
