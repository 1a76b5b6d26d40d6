/*
 * Launches the real main activity under Robolectric at a fixed phone-sized configuration and dumps
 * what it shows. It starts the backend and initialises auth first. System properties can
 * optionally sign a user in and add contact extras to the launch intent. Once the UI settles, it
 * prints the semantics tree and draws the decor view into a PNG file.
 */
package com.selvedor.app

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.selvedor.app.data.AuthClient
import com.selvedor.stubs.Backend
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app: MainActivity under Robolectric against the stand-in backend, prints the
 * screen's text (the semantics tree) and saves a screenshot.
 *
 *     mvn -B -ntp test -Dtest=LaunchApp [-Drocoto.email=tienda@rocoto.test] [-Drocoto.phone=+34611203344 -Drocoto.name="Marta Gil"]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class LaunchApp {
    /**
     * The empty rule starts no activity itself. `ActivityScenario` launches the activity, and the
     * rule is used only to wait for idle and to read the semantics tree.
     */
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        // The backend and auth must be ready before the activity starts, because the activity may
        // read the session as soon as it is created.
        Backend.start()
        val app = ApplicationProvider.getApplicationContext<RocotoApp>()
        AuthClient.init(app)
        // Sign-in happens only when `rocoto.email` is set; the password property falls back to a
        // fixed default.
        System.getProperty("rocoto.email")?.let { runBlocking { AuthClient.signIn(it, System.getProperty("rocoto.password") ?: "rocoto123") } }
        val intent = Intent(app, MainActivity::class.java)
        // The phone extra is added only when `rocoto.phone` is set. `name` is then added even if
        // its property is missing, in which case it is null.
        System.getProperty("rocoto.phone")?.let { intent.putExtra("phone", it).putExtra("name", System.getProperty("rocoto.name")) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            compose.waitForIdle()
            // The pause sits between two idle waits, giving work that the Compose idle check does
            // not track time to finish and recompose before the tree is read.
            Thread.sleep(1500)
            compose.waitForIdle()
            // The unmerged tree lists each node on its own instead of folding children into their
            // merged parents.
            println(compose.onRoot(useUnmergedTree = true).printToString())
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // The bitmap matches the decor view's pixel size. At w411dp and xxhdpi (3x), that
                // is about 1233 pixels wide.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                val png = File("target/rocoto.png")
                // PNG is lossless, so the quality argument of 100 has no effect.
                png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Screenshot: ${png.absolutePath}")
            }
        }
    }
}
