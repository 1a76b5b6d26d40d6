package com.selvedor.app

import android.content.ComponentName
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Tells Robolectric of the compose rule's host activity, which the app's manifest doesn't declare; order it before that rule. */
class HostActivityRule : ExternalResource() {
    /**
     * This runs before the compose rule, so the activity is registered by the time that rule
     * launches it.
     */
    override fun before() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
    }
}

/**
 * Robolectric empties the main looper between tests; a Compose dispatch caught there leaves
 * AndroidUiDispatcher.Main waiting for ever, so state written outside composition is never
 * applied. Running its callback once drains it and clears the flags.
 */
fun unstickMainDispatcher() {
    // The private field dispatchCallback is read by reflection. If AndroidUiDispatcher renames it,
    // getDeclaredField throws and every test stops at start.
    val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    (AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(main) as Runnable).run()
}
