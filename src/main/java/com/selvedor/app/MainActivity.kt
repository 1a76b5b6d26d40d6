/*
 * Sets up the app's Compose screen in Spanish, takes an optional chat target and a login redirect
 * from the launching intent, and passes both to RocotoRoot. onCreate runs its setup steps in a
 * fixed order and parses the intent before setContent, so the first composition already sees both
 * values. Both values are Compose state, so when onNewIntent updates them the root recomposes
 * without recreating the activity.
 */
package com.selvedor.app

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.google.firebase.messaging.FirebaseMessaging
import com.selvedor.app.data.AuthClient
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.push.Notify
import com.selvedor.app.ui.onboarding.RocotoRoot
import com.selvedor.app.ui.theme.RocotoTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {

    // Android 13+ pide permiso explícito para mostrar notificaciones.
    private val notifPerm = registerForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // Chat a abrir al arrancar (extras phone/name del intent). null = arranque normal.
    private var startChat by mutableStateOf<Pair<String, String>?>(null)

    // Redirección de login recibida por deeplink.
    private var authRedirect by mutableStateOf<String?>(null)

    // Forzar español (es-ES) envolviendo el contexto base.
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.spanish())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the intent is parsed below, because that parsing calls
        // AuthClient.isAuthRedirect.
        AuthClient.init(applicationContext)
        Notify.ensureChannel(this)
        requestNotifPermission()
        registerForPush()
        startChat = chatFromIntent(intent)
        authRedirect = authFromIntent(intent)
        enableEdgeToEdge()
        setContent {
            RocotoTheme {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    RocotoRoot(startChat, authRedirect)
                }
            }
        }
    }

    // App ya abierta y llega otro intent.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that later reads of getIntent return this newest one.
        setIntent(intent)
        // Only non-null results overwrite the state, so an intent with no phone extra keeps the
        // chat target that is already set.
        chatFromIntent(intent)?.let { startChat = it }
        authFromIntent(intent)?.let { authRedirect = it }
    }

    // Devuelve la URI del intent si es una redirección de login.
    private fun authFromIntent(intent: Intent?): String? =
        intent?.data?.toString()?.let { if (AuthClient.isAuthRedirect(it)) it else null }

    private fun chatFromIntent(intent: Intent?): Pair<String, String>? {
        // A phone extra is required; if it is missing or blank the method returns null and startup
        // is treated as normal.
        val phone = intent?.getStringExtra("phone")?.takeIf { it.isNotBlank() } ?: return null
        // The name falls back to the phone, e.g. phone "600" with no name extra gives ("600",
        // "600").
        val name = intent.getStringExtra("name")?.takeIf { it.isNotBlank() } ?: phone
        return phone to name
    }

    private fun requestNotifPermission() {
        // Below API 33 nothing is requested, and the empty result callback means a denial is
        // simply ignored.
        if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED
        ) {
            notifPerm.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Obtiene el token FCM del dispositivo y lo registra en el servidor.
    private fun registerForPush() {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            val token = task.result ?: return@addOnCompleteListener
            // Registration runs off the main thread, and runCatching discards any failure, so
            // nothing here retries it.
            CoroutineScope(Dispatchers.IO).launch {
                runCatching { RocotoRepository.getInstance().registerDevice(token) }
            }
        }
    }
}
