package com.selvedor.app.ui.settings

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * Plain value holder; being a data class, two operators with the same name and role compare equal.
 */
data class Operator(val name: String, val role: String)

@Composable
fun rememberOperator(): Operator {
    /**
     * A blank handle falls back to a fixed display name, so the card and its initials always have
     * text to show.
     */
    val name = LocalHandle.current.ifBlank { "Operador" }
    /**
     * The role is a string resource, so it follows the device locale while the name does not.
     */
    return Operator(name, stringResource(R.string.cmd_conn_mesh))
}

/** Tappable card showing the current operator's initials, name, role and a "you" badge. */
@Composable
private fun TeamMemberCard(onOpen: () -> Unit) {
    val t = tokens()
    val o = rememberOperator()
    SettingsCard {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .squishClick(onClick = onOpen)
                .padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier
                    .size(t.space.huge)
                    .clip(CircleShape)
                    .background(t.color.saffronDim),
                contentAlignment = Alignment.Center,
            ) {
                val ini = o.name.initials()
                // initials() returns "" only for a blank name, so the dot keeps the avatar circle
                // from rendering empty.
                Text(ini.ifBlank { "·" }, color = t.color.saffronText, style = RocotoType.heading)
            }
            Spacer(Modifier.width(t.space.md))
            Column(Modifier.weight(1f)) {
                Text(o.name, color = t.color.fg, style = RocotoType.heading)
                Text(o.role, color = t.color.muted, style = RocotoType.caption)
            }
            Box(
                Modifier
                    .clip(RoundedCornerShape(t.radius.pill))
                    .background(t.color.saffronDim)
                    .padding(horizontal = t.space.md, vertical = t.space.xxs),
            ) { Text(stringResource(R.string.set_you), color = t.color.saffronText, style = RocotoType.labelSm) }
            Spacer(Modifier.width(t.space.sm))
            // The chevron is decorative, so it has no content description; the row's text carries
            // the meaning.
            Icon(Icons.Rounded.ChevronRight, null, Modifier.size(t.icon.md), tint = t.color.faint)
        }
    }
}

/**
 * Takes the first letter of at most the first two whitespace-separated words, uppercased: "  ana
 * maría lópez " gives "AM", "x" gives "X", and a blank string gives "".
 */
fun String.initials(): String =
    trim().split(Regex("\\s+")).filter { it.isNotEmpty() }.take(2).joinToString("") { it.first().uppercase() }
