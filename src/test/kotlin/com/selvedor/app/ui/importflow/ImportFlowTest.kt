/*
 * Tests the catalogue import in two ways. The first composes IntakePreviewBody from a hand-built
 * IntakeDto held in Compose state, so that reassigning it recomposes the preview. The test checks
 * the bucket labels, the rename offers and the row-count line, then checks they disappear when the
 * diff is not ok. The second runs the whole ImportScreen against Backend after signing in: paste,
 * read, drop a row, meet the count guard, save twice. count() and await() search the semantics
 * tree by text.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.selvedor.app.data.AuthClient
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

/** The import preview's buckets and rename offers, and the import job: paste, drop a row, the count guard, commit. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ImportFlowTest {
    @get:Rule(order = 0) val activity = HostActivityRule()

    @get:Rule(order = 1) val compose = createComposeRule()

    // Started before anything reads the backend's address.
    @Before fun backend() { Backend.start() }

    /**
     * Clears the stored session so one test's sign-in does not carry into the next.
     */
    @After fun signOut() = AuthClient.persist(null)

    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * The 10 s limit leaves room for the screen's round trips to the backend.
     */
    private fun await(text: String) = compose.waitUntil(10_000) { count(text) > 0 }

    @Test
    fun bucketsTakeTheSingularOnlyForOneAndRenamesShowOnlyWithAnOkDiff() {
        // The first side is the catalogue product with its alias count, and the second is the
        // incoming name: lomo has 2 aliases, fuet has none.
        val lomo = RenameDto(RenameSideDto("sku-3", "Lomo bellota", 2), RenameSideDto("1", "Lomo ibérico de bellota"))
        val fuet = RenameDto(RenameSideDto("sku-5", "Fuet", 0), RenameSideDto("2", "Fuet extra"))
        // One new row, zero equal and two renames: 1 takes the singular label, while 0 and 2 take
        // the plural.
        val diff = IntakeDiffDto(ok = true, nuevos = listOf(DiffRowDto(name = "Cecina")), iguales = 0, renames = listOf(lomo, fuet))
        // Held in mutableStateOf so that the reassignment below recomposes the preview.
        var intake by mutableStateOf(
            IntakeDto(id = "i1", count = 3, parsedCount = 4, rows = listOf(IntakeRowDto(1, name = "Lomo ibérico de bellota")), diff = diff),
        )
        compose.setContent {
            // The map marks the lomo rename as accepted; fuet has no entry.
            RocotoTheme { IntakePreviewBody(intake, mapOf("Lomo bellota" to "Lomo ibérico de bellota"), false, "", {}, {}, {}) }
        }
        assertEquals(1, count("Nuevo"))
        assertEquals(1, count("Iguales")) // zero takes the plural
        assertEquals(1, count("Cambian"))
        assertEquals(1, count("Filas leídas: 4 de 3"))
        // The accepted offer reads "it is the same", the other still asks.
        assertEquals(1, count("Es el mismo"))
        assertEquals(1, count("Sí, es el mismo"))
        // Only lomo has aliases to keep, and it has 2.
        assertEquals(1, count("Conserva sus 2 alias"))

        // With diff.ok false and parsedCount equal to count, the buckets, the rename section and
        // the row-count line must all go.
        intake = intake.copy(diff = diff.copy(ok = false), parsedCount = 3)
        compose.waitForIdle()
        assertEquals(0, count("Nuevo"))
        assertEquals(0, count("Posibles cambios de nombre"))
        assertEquals(0, count("Filas leídas: 3 de 3"))
    }

    @Test
    fun pastedCatalogueIsHeldByTheCountGuardUntilSavedAgain() {
        // Resets the backend so it holds the 10 products the counts below are measured against.
        Backend.reset()
        runBlocking { AuthClient.signIn("tienda@rocoto.test", "rocoto123") }
        compose.setContent { RocotoTheme { ImportScreen(onBack = {}) } }

        compose.onNodeWithText("Pegar texto").performClick()
        // Three rows in name;unit;price form, one per line.
        compose.onNode(hasSetTextAction()).performTextInput("Jamón ibérico de bellota;kg;45\nCecina de León;kg;30\nMorcilla;kg;8")
        compose.onNodeWithText("Leer catálogo").performClick()
        // The save button's count follows the rows that were read.
        await("Guardar 3 productos")
        // Against the 10 products on file: two new, one with a new price, the other nine would go.
        assertEquals(1, count("Nuevos"))
        assertEquals(1, count("Cambia"))
        assertEquals(1, count("Salen"))
        assertEquals(1, count("Se quitarían 9 de 10 productos"))

        // Opens the Morcilla row to remove it, after which the save button counts 2.
        compose.onNodeWithText("Morcilla").performClick()
        compose.onNodeWithText("Quitar producto").performClick()
        await("Guardar 2 productos")

        // The first save is held back by the guard and says why; the second one goes through.
        compose.onNodeWithText("Guardar 2 productos").performClick()
        // The held save shows the guard text a second time, so its count rises from 1 to 2.
        compose.waitUntil(10_000) { count("Se quitarían 9 de 10 productos") == 2 }
        compose.onNodeWithText("Guardar 2 productos").performClick()
        await("Catálogo guardado")
        // After saving, the 2 pasted products remain and the other 9 are retired.
        compose.onNodeWithText("2 productos en tu catálogo").assertExists()
        compose.onNodeWithText("9 retirados del catálogo").assertExists()
    }
}
