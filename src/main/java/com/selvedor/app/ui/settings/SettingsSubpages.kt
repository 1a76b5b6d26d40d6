package com.selvedor.app.ui.settings

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.TeamDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.launch

@Composable
fun TeamScreen(onBack: () -> Unit) {
    val t = tokens()
    val c = t.color
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = remember { RocotoRepository.getInstance() }
    val operator = rememberOperator() // the signed-in member, rendered as "you"

    var teams by remember { mutableStateOf<List<TeamDto>>(emptyList()) }
    var active by remember { mutableStateOf("") }
    var switching by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) {
        // On failure the list stays empty and `active` stays blank, so the team section is simply
        // not shown.
        runCatching { repo.teams() }.onSuccess {
            teams = it.teams
            active = it.active
        }
    }

    Column(Modifier.fillMaxSize().background(c.bg)) {
        SettingsBar(stringResource(R.string.sub_team_t), onBack)
        Column(
            Modifier.fillMaxSize().padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.md),
        ) {
            // teams you belong to — switch which one the app is showing
            if (teams.size > 1) {
                SectionLabel(stringResource(R.string.sub_teams_label))
                SettingsCard {
                    Column {
                        teams.forEachIndexed { i, team ->
                            val isActive = team.slug == active
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .squishClick {
                                        // Tapping the team already shown does nothing, which
                                        // avoids a needless round trip to the repository.
                                        if (!isActive) {
                                            switching = team.slug
                                            // The launch runs on the screen's coroutine scope, so
                                            // leaving the screen cancels a pending switch and the
                                            // indicator goes with the composition.
                                            scope.launch {
                                                // A failed switch leaves `active` unchanged, so the
                                                // old team keeps its check mark and the row can be
                                                // tapped again.
                                                runCatching { repo.switchTeam(team.slug) }
                                                    .onSuccess { active = team.slug }
                                                // Reached on success and failure alike, so the "…"
                                                // indicator never sticks; if two rows are tapped
                                                // quickly, the later tap owns `switching` and the
                                                // first one to finish clears it.
                                                switching = null
                                            }
                                        }
                                    }
                                    .padding(t.space.lg),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Avatar(team.name)
                                Spacer(Modifier.width(t.space.md))
                                Column(Modifier.weight(1f)) {
                                    Text(team.name, color = c.fg, style = RocotoType.heading)
                                    Text(
                                        team.city.ifBlank { team.role.roleLabel(LocalContext.current.resources) },
                                        color = c.muted, style = RocotoType.caption,
                                    )
                                }
                                if (isActive) {
                                    Icon(
                                        Icons.Rounded.CheckCircle,
                                        contentDescription = stringResource(R.string.state_active),
                                        modifier = Modifier.size(t.icon.md),
                                        tint = c.saffronText,
                                    )
                                } else if (switching == team.slug) {
                                    Text("…", color = c.muted, style = RocotoType.caption)
                                }
                            }
                            // A divider goes between rows only, none after the last; with three
                            // teams that gives two lines.
                            if (i < teams.lastIndex) {
                                Box(Modifier.fillMaxWidth().height(t.stroke.hairline).background(c.border))
                            }
                        }
                    }
                }
                Text(
                    stringResource(R.string.sub_teams_note),
                    color = c.muted, style = RocotoType.caption,
                )
            }

            // who you are
            SectionLabel(stringResource(R.string.sub_who_label))
            SettingsCard {
                Row(Modifier.fillMaxWidth().padding(t.space.lg), verticalAlignment = Alignment.CenterVertically) {
                    // This card always describes the signed-in member, whichever team is active.
                    Avatar(operator.name)
                    Spacer(Modifier.width(t.space.md))
                    Column(Modifier.weight(1f)) {
                        Text(operator.name, color = c.fg, style = RocotoType.heading)
                        Text(operator.role, color = c.muted, style = RocotoType.caption)
                    }
                    RolePill(stringResource(R.string.set_you))
                }
            }
            PrimaryAction(stringResource(R.string.sub_invite)) {
                val share = Intent(Intent.ACTION_SEND).apply {
                    type = "text/plain"
                    putExtra(Intent.EXTRA_TEXT, "Te invito a Rocoto: https://invite.example/join")
                }
                // startActivity throws when no activity can handle the chooser; runCatching
                // swallows that, so the tap then does nothing.
                runCatching { ctx.startActivity(Intent.createChooser(share, null)) }
            }
            Text(stringResource(R.string.sub_team_note), color = c.muted, style = RocotoType.caption)
        }
    }
}
