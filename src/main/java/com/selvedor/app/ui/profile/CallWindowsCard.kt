/*
 * Shows an editable list of call windows for one phone number, each made of weekday indexes plus a
 * start and end in minutes since midnight. CallWindowsCard loads the customer's windows from the
 * repository whenever the phone changes and keeps them in Compose state. It gives each window to a
 * WindowRow, whose day toggles, time pills and remove button pass a new whole list back through
 * save. save updates the local state first and then writes the full list to the repository in a
 * coroutine.
 */
package com.selvedor.app.ui.profile

import android.app.TimePickerDialog
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.CallWindow
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

/**
 * A label's position in this list is the day index stored in CallWindow.days, so changing the
 * order would show stored windows under different days.
 */
private val DAYS = listOf(
    R.string.dow_l,
    R.string.dow_m,
    R.string.dow_x,
    R.string.dow_j,
    R.string.dow_v,
    R.string.dow_s,
    R.string.dow_d,
)

// Minutes since midnight as HH:mm
private fun fmt(min: Int): String = "%02d:%02d".format((min / 60) % 24, min % 60)

@Composable
fun CallWindowsCard(phone: String, modifier: Modifier = Modifier) {
    val t = tokens()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = remember { RocotoRepository.getInstance() }
    // Keyed on phone, so switching to another number starts again from an empty list until that
    // number's lookup sets it.
    val windows = remember(phone) { mutableStateOf<List<CallWindow>>(emptyList()) }
    // True once the lookup for this phone has completed without throwing. Until then edits are
    // ignored, so the stored windows are never replaced by a list built on an unloaded one.
    val loaded = remember(phone) { mutableStateOf(false) }

    LaunchedEffect(phone) {
        // A thrown lookup becomes a failure here, which leaves loaded false and editing disabled.
        // A successful lookup that returns null leaves the list empty but still turns editing on.
        val result = runCatching { repo.customer(phone) }
        val fromDb = result.getOrNull()
        if (fromDb != null) windows.value = fromDb.auto_windows
        if (result.isSuccess) loaded.value = true
    }

    // Every edit goes through here as a complete replacement list. The on-screen state changes at
    // once, and a write that throws is swallowed by runCatching, so the card can show windows that
    // were not stored.
    fun save(list: List<CallWindow>) {
        if (!loaded.value) return
        windows.value = list
        scope.launch { runCatching { repo.setWindows(phone, list) } }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.md)
            .clip(RoundedCornerShape(t.radius.sheet))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.sheet))
            .padding(
                start = t.space.xl + t.space.xxs,
                end = t.space.lg + t.space.xxs,
                top = t.space.xl,
                bottom = t.space.lg,
            )
            .then(modifier),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = stringResource(R.string.cw_title), style = RocotoType.heading, color = t.color.fg)
        Spacer(Modifier.size(t.space.xs))
        // The subtitle switches wording only on whether any window exists.
        Text(
            text = stringResource(if (windows.value.isEmpty()) R.string.cw_any_time else R.string.cw_only_within),
            style = RocotoType.bodySm,
            color = t.color.muted,
        )
        Spacer(Modifier.size(t.space.lg + t.space.xxs))

        // The callbacks read windows.value when they run rather than the captured w, so they
        // replace or drop the entry at idx in the current list. For example, removing idx 1 from
        // three windows keeps entries 0 and 2.
        windows.value.forEachIndexed { idx, w ->
            WindowRow(
                w = w,
                onChange = { nw -> save(windows.value.toMutableList().apply { set(idx, nw) }) },
                onRemove = { save(windows.value.filterIndexed { i, _ -> i != idx }) },
                pickTime = { start, onPicked ->
                    TimePickerDialog(
                        context,
                        { _, h, m -> onPicked(h * 60 + m) },
                        start / 60,
                        start % 60,
                        true,
                    ).show()
                },
            )
            Spacer(Modifier.size(t.space.lg + t.space.xxs))
        }

        Row(
            modifier = Modifier
                .clip(CircleShape)
                .border(t.stroke.thick, t.color.saffronDim, CircleShape)
                .squishClick { save(windows.value + CallWindow(start = 0, end = 240)) }
                .padding(horizontal = t.space.lg + t.space.xxs, vertical = t.space.sm + t.space.xxs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(Icons.Filled.Add, null, tint = t.color.saffronText, modifier = Modifier.size(t.icon.md))
            Spacer(Modifier.width(t.space.sm))
            Text(stringResource(R.string.cw_add), style = RocotoType.label, color = t.color.saffronText)
        }
    }
}

/**
 * Draws one window as a row of seven day toggles above its start and end pills and a remove
 * button. It never changes the window itself: every edit is sent up as a copy through onChange or
 * onRemove.
 */
@Composable
private fun WindowRow(
    w: CallWindow,
    onChange: (CallWindow) -> Unit,
    onRemove: () -> Unit,
    pickTime: (Int, (Int) -> Unit) -> Unit,
) {
    val t = tokens()
    Column {
        Row(horizontalArrangement = Arrangement.spacedBy(t.space.sm), verticalAlignment = Alignment.Top) {
            DAYS.forEachIndexed { i, label ->
                val on = w.days.contains(i)
                Box(
                    modifier = Modifier
                        .size(t.button.sm + t.space.xs)
                        .clip(CircleShape)
                        .background(if (on) t.color.saffron else t.color.surface2)
                        .squishClick {
                            // Passing through a set keeps a day from being added twice, and
                            // sorting keeps the stored order stable. For example, toggling day 2
                            // on [4, 0] gives [0, 2, 4].
                            val next = w.days.toMutableSet().apply { if (on) remove(i) else add(i) }.sorted()
                            onChange(w.copy(days = next))
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        stringResource(label),
                        style = RocotoType.label,
                        color = if (on) t.color.onSaffron else t.color.muted,
                    )
                }
            }
        }
        Spacer(Modifier.size(t.space.md))
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
            // Only the field that was picked is copied into the new window. Nothing here checks
            // that start comes before end.
            TimePill(w.start) { pickTime(w.start) { s -> onChange(w.copy(start = s)) } }
            Text("  –  ", style = RocotoType.body, color = t.color.muted)
            TimePill(w.end) { pickTime(w.end) { e -> onChange(w.copy(end = e)) } }
            // The weighted spacer pushes the remove button to the far end of the row.
            Spacer(Modifier.weight(1f))
            Box(
                modifier = Modifier.size(t.button.sm + t.space.xxs).clip(CircleShape).squishClick(onClick = onRemove),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.Close, stringResource(R.string.cw_remove), tint = t.color.muted, modifier = Modifier.size(t.icon.md)) }
        }
    }
}

@Composable
private fun TimePill(min: Int, onClick: () -> Unit) {
    val t = tokens()
    Box(
        modifier = Modifier
            .clip(CircleShape)
            .background(t.color.surface2)
            .squishClick(onClick = onClick)
            .padding(horizontal = t.space.lg + t.space.xxs, vertical = t.space.sm),
    ) {
        // Hours wrap modulo 24, so a value of 1440 shows as 00:00.
        Text(fmt(min), style = RocotoType.data, color = t.color.fg)
    }
}
