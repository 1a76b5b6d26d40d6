package com.selvedor.app.ui.settings

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.agents.feature.euro
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

@Composable
private fun BillingStat(label: String, value: String, modifier: Modifier = Modifier) {
    val t = tokens()
    Column(
        modifier
            .clip(RoundedCornerShape(t.radius.base))
            .background(t.color.surface2)
            .padding(horizontal = t.space.sm, vertical = t.space.md),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Value is drawn above its label, both centred within the rounded tile.
        Text(value, color = t.color.fg, style = RocotoType.data)
        Text(
            label,
            color = t.color.muted,
            style = RocotoType.caption,
            textAlign = TextAlign.Center,
        )
    }
}

/** Euro amount formatted from integer cents. */
private fun euroCents(c: Long): String = euro(c / 100.0, cents = true)

/** The operator name and role label. */
data class Operator(val name: String, val roleLabel: String)

/**
 * Returns the operator shown in settings, starting from localized placeholders and replacing them
 * after the teams lookup succeeds.
 */
@Composable
fun rememberOperator(): Operator {
    val ctx = LocalContext.current
    val res = ctx.resources
    // Placeholder values until the teams list arrives from the backend.
    var op by remember {
        mutableStateOf(
            Operator(
                res.getString(R.string.set_you),
                res.getString(R.string.set_role_none),
            )
        )
    }
    // Keyed on Unit, the fetch runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        runCatching {
            // Any failure in the fetch, including an exception from teams(), is swallowed by
            // runCatching, so the placeholder operator stays visible instead of crashing the
            // composition.
            val teams = RocotoRepository.getInstance().teams()
            // Match the active team by slug, falling back to the first team.
            val active = teams.teams.firstOrNull { it.slug == teams.active }
                ?: teams.teams.firstOrNull()
            // When no team exists, active is null and the empty role maps to the "no role" label.
            op = Operator(
                name = teams.operator.ifBlank { res.getString(R.string.set_you) },
                roleLabel = roleLabel(active?.role ?: "", res),
            )
        }
    }
    // Callers first receive the placeholder, then recompose with the fetched operator once op is
    // assigned.
    return op
}

/** Human label for a team-management role: owner, admin, member and an empty
 *  role map to their string resources; anything unknown is returned unchanged.
 *  Resolves against [res] for locale-awareness. */
fun roleLabel(role: String, res: Resources): String = when (role.trim().lowercase()) {
    "owner" -> res.getString(R.string.set_role_owner)
    "admin" -> res.getString(R.string.set_role_admin)
    "member" -> res.getString(R.string.set_role_member)
    "" -> res.getString(R.string.set_role_none)
    else -> role
}
