package com.selvedor.app.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

@Composable
fun SettingsBar(title: String, onBack: () -> Unit) {
    val t = tokens()
    Surface(color = t.color.bg, shadowElevation = t.elevation.hairline) {
        // Status bar padding comes before the fixed height, so the inset is added on top of the
        // bar height instead of being taken out of it.
        Row(
            Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .height(t.space.huge + t.space.sm)
                .padding(horizontal = t.space.sm),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // Circular back button with squish feedback.
            Box(
                Modifier.size(t.button.lg).clip(CircleShape).squishClick(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = stringResource(R.string.a11y_back),
                    modifier = Modifier.size(t.icon.lg),
                    tint = t.color.fg,
                )
            }
            Spacer(Modifier.width(t.space.xs))
            Text(title, color = t.color.fg, style = RocotoType.title)
        }
    }
}

@Composable
private fun rememberTenant(): Tenant? {
    // Starts as null until the teams load, so the first frames always see no tenant.
    val tenant = remember { mutableStateOf<Tenant?>(null) }
    // Keyed on Unit, so teams load once each time this enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        // Any failure while loading teams is swallowed, so the tenant simply stays null and
        // callers must treat null as "not known".
        runCatching {
            val r = RocotoRepository.instance.teams()
            // Falls back to the first team when no slug matches the active one; an empty team list
            // leaves the tenant null.
            val active = r.teams.firstOrNull { it.slug == r.active } ?: r.teams.firstOrNull()
            active?.let {
                tenant.value = Tenant(
                    name = it.name.ifBlank { it.slug },
                    city = it.city,
                )
            }
        }
    }
    // Reading the state here makes callers recompose once the tenant arrives.
    return tenant.value
}
