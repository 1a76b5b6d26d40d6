package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.R
import com.selvedor.app.data.SkuDto
import com.selvedor.app.ui.agents.feature.euro
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Shows one catalogue item: the name, then a muted line of its non-blank code, base unit and
 * family, and a price at the end only when one is set.
 */
@Composable
private fun SkuRow(dto: SkuDto) {
    val tokens = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = tokens.space.lg, vertical = tokens.space.md),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The weight gives the text column all the width the price does not take, so long names
        // ellipsize rather than push the price off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = dto.name.ifBlank { dto.code },
                style = RocotoType.body,
                color = tokens.color.fg,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            // Blank fields are mapped to null and dropped, so no empty segment or stray " · "
            // appears; e.g. code "A1", a blank unit and family "Oil" give "A1 · Oil".
            val sub = listOfNotNull(
                dto.code.ifBlank { null },
                dto.base_unit.ifBlank { null },
                dto.family.ifBlank { null }
            ).joinToString(" · ")
            // With all three fields blank the joined string is empty and the second line is left
            // out entirely.
            if (sub.isNotBlank()) {
                Text(
                    text = sub,
                    style = RocotoType.dataSm,
                    color = tokens.color.muted,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        val price = dto.price
        if (price != null) {
            Spacer(Modifier.width(tokens.space.md))
            Text(euro(price, true), style = RocotoType.data, color = tokens.color.fg)
        }
    }
}

// ————————————————————— Notifications
@Composable
fun NotificationsScreen(onBack: () -> Unit) {
    val tokens = tokens()
    Column(modifier = Modifier
        .fillMaxSize()
        .background(tokens.color.bg)) {
        SettingsBar(stringResource(R.string.set_notifs_t), onBack)
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(tokens.space.lg),
            verticalArrangement = Arrangement.spacedBy(tokens.space.md)
        ) {
            SectionLabel(stringResource(R.string.sub_on_phone))
            // The switch is fixed on and ignores taps, so the row always shows the same state.
            SettingsCard {
                SettingRow(
                    title = stringResource(R.string.set_notifs_t),
                    subtitle = stringResource(R.string.set_notifs_sub),
                    trailing = { Switch(checked = true, onCheckedChange = {}) }
                )
            }
            SectionLabel(stringResource(R.string.sub_by_email))
            SettingsCard {
                SettingRow(
                    title = stringResource(R.string.set_notifs_email_t),
                    subtitle = stringResource(R.string.set_notifs_email_sub),
                    trailing = {
                        Switch(
                            checked = false,
                            onCheckedChange = {},
                            enabled = false
                        )
                    }
                )
            }
        }
    }
}
