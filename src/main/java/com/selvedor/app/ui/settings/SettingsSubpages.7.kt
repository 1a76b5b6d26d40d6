package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material.icons.rounded.Science
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * Settings subpage for the demo seed controls. Every action runs in the screen's coroutine scope.
 */
@Composable
fun FounderDemoScreen(onBack: () -> Unit) {
    val t = tokens()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Remembered so the repository instance is looked up once for this screen, not on every
    // recomposition.
    val repo = remember { RocotoRepository.getInstance() }
    // These are the values shown until the load below succeeds: location seed off, demo data on.
    val locSeed = remember { mutableStateOf(false) }
    val demoSeed = remember { mutableStateOf(true) }
    val demoBusy = remember { mutableStateOf(false) }
    // Load the current seed flags; on failure the defaults stay.
    LaunchedEffect(Unit) {
        runCatching { repo.locationSeed() }.onSuccess { locSeed.value = it.enabled }
        runCatching { repo.demoSeedEnabled() }.onSuccess { demoSeed.value = it }
    }
    Column(Modifier.fillMaxSize().background(t.color.bg), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        SettingsBar(stringResource(R.string.set_founder_t), onBack)
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(t.space.lg), horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.spacedBy(t.space.md)) {
            SectionLabel("DATOS DE EJEMPLO")
            SettingToggleRow(Icons.Rounded.Science, "Datos de demo", "Muestra los clientes, el histórico y el catálogo de ejemplo. Desactívalo para una empresa real.", demoSeed.value) { on ->
                // Ignore toggles while a previous change is still being applied.
                if (!demoBusy.value) {
                    // The switch moves at once, before the change is applied, and the busy flag is
                    // set before launching. Both state holders go to demoSeedChange, and further
                    // taps are ignored until the busy flag is cleared.
                    demoSeed.value = on; demoBusy.value = true
                    scope.launch { demoSeedChange(on, context, repo, demoSeed, demoBusy) }
                }
            }
            // Each tap launches a separate coroutine in the screen scope, and nothing here blocks
            // repeated taps.
            SettingRow(Icons.Rounded.RestartAlt, "Volver al estado inicial", "Borra el tráfico de demo y restaura la foto sembrada. Se puede repetir.") { scope.launch { resetDemoData(repo, context) } }
            SettingRow(Icons.Rounded.Refresh, "Recargar los datos de ejemplo", "Borra las filas sembradas y recarga catálogo y contactos. Los datos reales no se tocan.") { scope.launch { reseedSampleData(context, repo) } }
            SettingToggleRow(Icons.Rounded.Place, "Ubicación de demo", "Sitúa a un número desconocido en un restaurante real (demo). Apágalo con una empresa real.", locSeed.value) { on ->
                locSeed.value = on; scope.launch { locationSeedChange(repo, on, locSeed) }
            }
            Spacer(Modifier.height(t.space.xl))
        }
    }
}
