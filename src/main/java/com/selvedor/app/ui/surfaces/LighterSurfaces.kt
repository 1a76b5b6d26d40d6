/*
 * Builds three full-screen roster lists (agents, teammates and off-app channels) from the lists in
 * `AgentMock`, `TeammateMock` and `OffAppMock`. Each list has the same layout: a note header, a
 * section label counting the rows, one card per entry keyed by its index, and, on the agent and
 * teammate screens, an add tile at the bottom. All three cards share the small pills and the add
 * tile defined near the end. The lock-marked pills and the tile pass `squishClick` a lambda that
 * only calls the haptic tick, so tapping them gives feedback but changes no state.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.PersonAddAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.OutlineFillRole
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.outlineFill
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.rememberOutlineFillStyle
import com.selvedor.app.ui.theme.tokens

/* Three roster surfaces (Add Agent, Teammates, Off-App Sources), plus the
 * shared pills and the gated add tile they use. */

/* ---- Add Agent ---- */

@Composable
fun AddAgentSurface() {
    // Tokens are read once here and passed into the header helper, which takes them as a parameter
    // instead of reading them itself.
    val t = tokens()
    // The extra bottom padding lets the last item scroll clear of the screen edge. `spacedBy(md)`
    // puts the same gap between every item, header and caption included.
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(t.color.bg),
        contentPadding = PaddingValues(
            start = t.space.lg, top = t.space.md, end = t.space.lg, bottom = t.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        item { AddAgentHeader(t) }
        item { AddAgentCaption() }
        // Rows are produced by index over `AgentMock.agents`. Only these rows get explicit keys,
        // so the keys that `agentKey` returns must differ for every index, because `LazyColumn`
        // rejects a repeated key.
        items(AgentMock.agents.size, key = { agentKey(it) }) { i ->
            AgentRow(AgentMock.agents[i])
        }
        // The footer tile is the last item and is unkeyed, like the header and caption.
        item { AddAgentFooter() }
    }
}

@Composable
internal fun AgentRow(agent: AgentTemplate) {
    // Draws one agent card: a monogram tile, the name, a status pill, the role line and a "READS"
    // line showing the agent's `reads` text.
    val t = tokens()
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(t.radius.card),
        color = t.color.surface,
        shadowElevation = t.elevation.hairline,
    ) {
        Column(
            modifier = Modifier.padding(t.space.lg),
            verticalArrangement = Arrangement.spacedBy(t.space.sm),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier
                        .size(t.button.md)
                        .clip(RoundedCornerShape(t.radius.base))
                        .background(t.color.surface2),
                    contentAlignment = Alignment.Center,
                ) {
                    // `take(1)` gives the first character of the name, or nothing for an empty
                    // name, so the tile is then left blank rather than failing.
                    Text(agent.name.take(1), color = t.color.fg, style = RocotoType.heading)
                }
                Spacer(Modifier.width(t.space.md))
                // `weight(1f)` lets the name take the leftover width, which pins the status pill
                // to the right edge.
                Text(agent.name, color = t.color.fg, style = RocotoType.heading, modifier = Modifier.weight(1f))
                // An enabled agent gets a selected, non-clickable `OnPill`. Any other agent gets
                // the lock-marked `GatedPill`, whose tap only ticks haptics.
                if (agent.enabled) OnPill(true, "On") else GatedPill("Turn on")
            }
            Text(agent.role, color = t.color.muted, style = RocotoType.bodySm)
            /* What the agent reads. */
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("READS", color = t.color.faint, style = RocotoType.labelSm)
                Spacer(Modifier.width(t.space.sm))
                Text(agent.reads, color = t.color.muted, style = RocotoType.dataSm)
            }
        }
    }
}

/* ---- Teammates ---- */

@Composable
fun TeammatesSurface() {
    // Same list structure as the agent screen, driven by `TeammateMock.seats` and keyed through
    // `teammateKey`.
    val t = tokens()
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(t.color.bg),
        contentPadding = PaddingValues(
            start = t.space.lg, top = t.space.md, end = t.space.lg, bottom = t.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        item { TeammatesHeader(t) }
        item { TeammatesCaption() }
        items(TeammateMock.seats.size, key = { teammateKey(it) }) { i ->
            TeammateRow(TeammateMock.seats[i])
        }
        item { TeammatesFooter() }
    }
}

@Composable
internal fun TeammateRow(tm: Teammate) {
    // Draws one seat: a round initials avatar, the name with an optional "Invited" badge, the
    // handle and a role description, and a role chip on the right.
    val t = tokens()
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(t.radius.card),
        color = t.color.surface,
        shadowElevation = t.elevation.hairline,
    ) {
        Row(
            modifier = Modifier.padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                modifier = Modifier
                    .size(TEAMMATE_AVATAR)
                    .clip(CircleShape)
                    .background(t.color.surface2),
                contentAlignment = Alignment.Center,
            ) {
                Text(tm.initials, color = t.color.fg, style = RocotoType.label)
            }
            Spacer(Modifier.width(t.space.md))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(t.space.xxs),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Name and handle are limited to one ellipsized line so a long value cannot
                    // push the badge or the role chip out of the row.
                    Text(tm.name, color = t.color.fg, style = RocotoType.heading,
                        maxLines = 1, overflow = TextOverflow.Ellipsis)
                    // The saffron "Invited" badge appears only for `TeammateState.Invited`. No
                    // other state adds anything after the name.
                    if (tm.state == TeammateState.Invited) {
                        Spacer(Modifier.width(t.space.sm))
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(t.radius.pill))
                                .background(t.color.saffronDim)
                                .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                        ) {
                            Text("Invited", color = t.color.saffronText, style = RocotoType.labelSm)
                        }
                    }
                }
                Text(tm.handle, color = t.color.muted, style = RocotoType.dataSm,
                    maxLines = 1, overflow = TextOverflow.Ellipsis)
                // The role description has no line limit, so long help text wraps and makes the
                // card taller.
                Text(
                    TeammateMock.roleHelp(tm.role),
                    color = t.color.faint, style = RocotoType.caption,
                )
            }
            Spacer(Modifier.width(t.space.sm))
            RoleChip(TeammateMock.roleLabel(tm.role))
        }
    }
}

@Composable
private fun RoleChip(label: String) {
    // A non-interactive chip in the unselected secondary outline style.
    val t = tokens()
    // The remembered style is built from the same selected flag and role as the `outlineFill`
    // modifier below, so the text colour matches the fill. Changing one without the other can make
    // the label clash with its background.
    val ofs = rememberOutlineFillStyle(false, OutlineFillRole.Secondary)
    Box(
        modifier = Modifier
            .outlineFill(false, RoundedCornerShape(t.radius.pill), OutlineFillRole.Secondary)
            .padding(horizontal = t.space.sm, vertical = t.space.xxs),
    ) {
        Text(label, color = ofs.content, style = RocotoType.labelSm)
    }
}

/* ---- Off-App Sources ---- */

@Composable
fun OffAppSurface() {
    // Same list structure for `OffAppMock.channels`, but with no footer, so the last channel row
    // ends the list.
    val t = tokens()
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(t.color.bg),
        contentPadding = PaddingValues(
            start = t.space.lg, top = t.space.md, end = t.space.lg, bottom = t.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        item { OffAppHeader(t) }
        item { OffAppCaption() }
        items(OffAppMock.channels.size, key = { channelKey(it) }) { i ->
            ChannelRow(OffAppMock.channels[i])
        }
    }
}

@Composable
internal fun ChannelRow(channel: OffAppChannel) {
    // Draws one channel card: name and detail on the left, and a trailing status element picked by
    // `channel.state`.
    val t = tokens()
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(t.radius.card),
        color = t.color.surface,
        shadowElevation = t.elevation.hairline,
    ) {
        Row(
            modifier = Modifier.padding(t.space.lg),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(t.space.xxs),
            ) {
                Text(channel.name, color = t.color.fg, style = RocotoType.heading)
                Text(channel.detail, color = t.color.muted, style = RocotoType.bodySm)
            }
            Spacer(Modifier.width(t.space.md))
            // `Connected` shows a green static badge, and `Available` shows a lock-marked
            // "Connect" pill. The `else` branch leaves the trailing slot empty for any other
            // state, so only the text column remains.
            when (channel.state) {
                ChannelState.Connected -> Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(t.radius.pill))
                        .background(t.color.greenDim)
                        .padding(horizontal = t.space.sm, vertical = t.space.xxs),
                ) {
                    Text("Connected", color = t.color.greenText, style = RocotoType.labelSm)
                }
                ChannelState.Available -> GatedPill("Connect")
                else -> { /* other states show no pill */ }
            }
        }
    }
}

/* ---- shared pills ---- */

@Composable
private fun OnPill(selected: Boolean, label: String) {
    // `selected` drives both the fill modifier and the remembered content colour. The only caller
    // in this file passes `true`.
    val t = tokens()
    val ofs = rememberOutlineFillStyle(selected)
    Box(
        modifier = Modifier
            .outlineFill(selected, RoundedCornerShape(t.radius.pill))
            .padding(horizontal = t.space.md, vertical = t.space.xs),
    ) {
        Text(label, color = ofs.content, style = RocotoType.label)
    }
}

@Composable
private fun GatedPill(label: String) {
    // A lock-marked pill whose click only fires a haptic tick.
    val t = tokens()
    val h = rememberHaptics()
    // Modifier order matters here. The fill and the click area are applied before the padding, so
    // both cover the whole padded pill and not just its content.
    Row(
        modifier = Modifier
            .outlineFill(false, RoundedCornerShape(t.radius.pill), OutlineFillRole.Secondary)
            .squishClick { h.tick() }
            .padding(horizontal = t.space.md, vertical = t.space.xs),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The lock icon has no content description, so accessibility services read only the label
        // text.
        Icon(Icons.Rounded.Lock, contentDescription = null,
            modifier = Modifier.size(t.icon.sm), tint = t.color.faint)
        Spacer(Modifier.width(t.space.xs))
        Text(label, color = t.color.fg, style = RocotoType.label)
    }
}

/* ---- gated add tile ---- */

@Composable
internal fun AddTile(label: String, icon: ImageVector = Icons.Rounded.Add) {
    // A full-width card-shaped tile with a round icon badge, a label and a trailing lock. Like
    // `GatedPill`, its tap only ticks haptics.
    val t = tokens()
    val h = rememberHaptics()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .outlineFill(false, RoundedCornerShape(t.radius.card), OutlineFillRole.Secondary)
            .squishClick { h.tick() }
            .padding(t.space.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(t.button.md)
                .clip(CircleShape)
                .background(t.color.surface2),
            contentAlignment = Alignment.Center,
        ) {
            // The icon defaults to `Add`. The teammates footer swaps in `PersonAddAlt`.
            Icon(icon, contentDescription = null, modifier = Modifier.size(t.icon.md), tint = t.color.fg)
        }
        Spacer(Modifier.width(t.space.md))
        Text(label, color = t.color.fg, style = RocotoType.heading, modifier = Modifier.weight(1f))
        Icon(Icons.Rounded.Lock, contentDescription = null,
            modifier = Modifier.size(t.icon.sm), tint = t.color.faint)
    }
}

/* ---- headers, captions, footers and row keys of the three lists ---- */

@Composable
private fun LazyItemScope.AddAgentHeader(t: RocotoTokens) = with(AddAgentSurfaceNote(t)) { Note() }

/**
 * The count is the size of the same list the rows iterate, so the label always matches the number
 * of rendered agent cards.
 */
@Composable
private fun AddAgentCaption() = SectionLabel("Agents", count = AgentMock.agents.size)

@Composable
private fun AddAgentFooter() = AddTile("Add agent")

/**
 * The key depends only on the index. Equal return values for two indices would trip `LazyColumn`'s
 * duplicate-key check.
 */
private fun agentKey(i: Int): Any = AddAgentSurfaceAgentName(i)

@Composable
private fun LazyItemScope.TeammatesHeader(t: RocotoTokens) = with(TeammatesSurfaceNote(t)) { Note() }

@Composable
private fun TeammatesCaption() = SectionLabel("Seats", count = TeammateMock.seats.size)

@Composable
private fun TeammatesFooter() = AddTile("Invite teammate", Icons.Rounded.PersonAddAlt)

/**
 * Teammate row keys come from `TeammatesSurfaceHandle` for each index, under the same rule that
 * every index must map to a distinct key.
 */
private fun teammateKey(i: Int): Any = TeammatesSurfaceHandle(i)

@Composable
private fun LazyItemScope.OffAppHeader(t: RocotoTokens) = with(OffAppSurfaceNote(t)) { Note() }

@Composable
private fun OffAppCaption() = SectionLabel("Channels", count = OffAppMock.channels.size)

/**
 * Channel row keys come from `OffAppSurfaceChannelName` for each index, and two indices must not
 * produce equal keys.
 */
private fun channelKey(i: Int): Any = OffAppSurfaceChannelName(i)

/* ---- sizes ---- */

private val TEAMMATE_AVATAR = 40.dp
