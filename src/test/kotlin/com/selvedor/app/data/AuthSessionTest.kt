package com.selvedor.app.data

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import com.selvedor.stubs.Backend
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** AuthClient's session rules: what a sign-in reply becomes, what survives a restart, when it refreshes. */
@RunWith(RobolectricTestRunner::class)
class AuthSessionTest {
    private val now get() = System.currentTimeMillis() / 1000

    /** A new process: AuthClient forgets its store and its session, then init reads the store again. */
    private fun restart() {
        AuthClient::class.java.getDeclaredField("prefs").apply { isAccessible = true }.set(null, null)
        AuthClient.persist(null)
        AuthClient.init(ApplicationProvider.getApplicationContext<Context>())
    }

    @Test fun signInReplyGivesUserIdAndExpiry() {
        val s = AuthClient.sessionFrom(
            """{"access_token":"tok","refresh_token":"ref","expires_in":3600,"user":{"id":"u-1","email":"ana@bar.es"}}""",
        )!!
        assertEquals("u-1", s.userId)
        assertEquals("ana@bar.es", s.email)
        assertTrue(s.expiresAt in now + 3590..now + 3610)
    }

    @Test fun sessionSurvivesRestartUntilSignOut() {
        restart()
        val s = AuthSession("tok", "ref", now + 3600, "u-1", "ana@bar.es")
        AuthClient.persist(s)
        restart()
        assertEquals(s, AuthClient.session)
        runBlocking { AuthClient.signOut() }
        restart()
        assertNull(AuthClient.session)
    }

    @Test fun bearerRefreshesOnlyInsideTheLastMinute() = runBlocking {
        AuthClient.persist(AuthSession("tok", "", now + 3600))
        assertEquals("tok", AuthClient.bearer())
        // Near expiry with nothing to refresh with: signed out, no stale token handed out.
        AuthClient.persist(AuthSession("tok", "", now + 30))
        assertNull(AuthClient.bearer())
        assertNull(AuthClient.session)
    }

    @Test fun anExpiringTokenIsRenewedSilentlyAgainstTheBackend() = runBlocking {
        Backend.start()
        Backend.tokenSeconds = 30 // inside the last minute from the start, so every call renews first
        AuthClient.signIn("tienda@rocoto.test", "rocoto123")
        val first = AuthClient.session!!.accessToken
        assertTrue(RocotoRepository.getInstance().teams().teams.isNotEmpty())
        assertTrue(AuthClient.session!!.accessToken != first)
    }

    @Test fun withoutTheBackendSettingAGoogleRedirectFailsAsNoConnection() {
        // A normal install: no setting, so auth goes to the built-in backend, which isn't reachable here.
        val setting = System.clearProperty("rocoto.backend")
        try {
            assertThrows(IOException::class.java) { runBlocking { AuthClient.completeOAuth("rocoto://auth/callback?code=c") } }
        } finally {
            setting?.let { System.setProperty("rocoto.backend", it) }
        }
    }
}
