package com.selvedor.app.ui.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.MenuBook
import androidx.compose.material.icons.rounded.TrackChanges
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.selvedor.app.ES
import com.selvedor.app.R
import com.selvedor.app.data.DeliveryRangeDto
import com.selvedor.app.data.RocotoRepository
import kotlin.math.abs
import kotlin.math.roundToLong

/** Delivery range settings row; reloads the range whenever [refreshKey] changes. */
@Composable
private fun RangeRow(
    refreshKey: Any = Unit,
    repo: RocotoRepository = RocotoRepository.getInstance(),
    onClick: () -> Unit
) {
    // Null here means two things: not loaded yet, or loaded with no range. The separate flag below
    // tells them apart.
    var dto by remember { mutableStateOf<DeliveryRangeDto?>(null) }
    var loaded by remember { mutableStateOf(false) }
    // Keyed on refreshKey, so a new key reloads the range and the old request is cancelled.
    LaunchedEffect(refreshKey) {
        dto = repo.deliveryRange()
        loaded = true
    }
    val km = dto?.range_km
    SettingRow(
        icon = Icons.Rounded.TrackChanges,
        title = stringResource(R.string.set_range_t),
        subtitle = when {
            !loaded   -> "…"
            // A missing km in a present dto means the range is not set. A null dto after loading
            // gets the hint instead.
            km != null -> stringResource(R.string.set_range_sub, kmLabel(km))
            dto != null -> stringResource(R.string.set_range_unset)
            else      -> stringResource(R.string.set_range_hint)
        },
        onClick = onClick
    )
}

/** Whole kilometres without decimals, otherwise one decimal place. */
private fun kmLabel(km: Double): String =
    if (abs(km - km.roundToLong()) < 0.05) km.roundToLong().toString()
    else String.format(ES, "%.1f", km)

/** Catalogue settings row: shows how many products the catalogue holds, or a hint when loading fails. */
@Composable
private fun CatalogueRow(repo: RocotoRepository = RocotoRepository.getInstance(), onClick: () -> Unit) {
    // Null means the count is still loading.
    var count by remember { mutableStateOf<Int?>(null) }
    var failed by remember { mutableStateOf(false) }
    // Keyed on Unit, so this loads only once while the row stays in the composition.
    LaunchedEffect(Unit) {
        runCatching { repo.catalogue() }
            .onSuccess { count = it.size }
            .onFailure { failed = true }
    }
    SettingRow(
        icon = Icons.AutoMirrored.Rounded.MenuBook,
        title = stringResource(R.string.set_cat_t),
        subtitle = when {
            // Failure is checked first, so a failed load never stays on "…".
            failed       -> stringResource(R.string.set_cat_hint)
            count == null -> "…"
            // The delegated var can't be smart-cast, which is why the next branch uses count!!.
            count == 0   -> stringResource(R.string.set_cat_empty)
            else         -> pluralStringResource(R.plurals.set_cat_n, count!!, count!!)
        },
        onClick = onClick
    )
}
