/*
 * Renders a screen that walks a graph of entities one hop at a time, keeping the walk as a stack
 * of ids held in Compose state. EntityGraphScreen owns that stack: goTo pushes an id, while back
 * and the breadcrumb's jump pop from the end. Each recomposition reads the last id to look up the
 * current entity and its outgoing edges through MockData. Breadcrumb, EntityHeader and EdgeRow
 * only receive data and callbacks and never change the stack themselves. The private
 * when-functions at the end map each EntityType to fixed kind labels, provenance states, origin
 * lines and trail steps for the current entity.
 */
package com.selvedor.app.ui.profile

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Sync
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.mock.Entity
import com.selvedor.app.data.mock.EntityType
import com.selvedor.app.data.mock.GraphEdge
import com.selvedor.app.data.mock.MockData
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.components.kit.AiProvenanceMarker
import com.selvedor.app.ui.components.kit.AiProvenanceState
import com.selvedor.app.ui.components.kit.EntityChip
import com.selvedor.app.ui.components.kit.ToolStep
import com.selvedor.app.ui.components.kit.ToolTrail
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens

/**
 * Entity graph — traverse a connected typed entity graph (Customer / Product /
 * Order) with typed, readable edges and an AI-provenance trail.
 *
 * The component supports in-screen entity → entity traversal with a working
 * breadcrumb and a visible back affordance.
 */
@Composable
fun EntityGraphScreen(
    startEntityId: String,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    val haptics = rememberHaptics()

    // Traversal path of entity ids; the last id is the current entity.
    // In-screen navigation appends ids as the operator traverses the graph.
    val path = remember { mutableStateListOf(startEntityId) }
    // The path starts with one id, and neither back nor the breadcrumb jump ever pops below one
    // entry, so last() cannot throw here. Reading it during composition means each push or pop
    // recomposes the screen with the new current entity.
    val currentId = path.last()
    // Null for an id MockData does not resolve; only the start id can reach here unresolved,
    // because goTo refuses unknown ids.
    val current = MockData.entity(currentId)
    val edges = MockData.edgesFrom(currentId)

    // The lookup guard keeps unknown ids off the stack, so a tap on a dangling target changes
    // nothing and gives no haptic feedback.
    fun goTo(id: String) {
        if (MockData.entity(id) == null) return
        haptics.tap()
        path.add(id)
    }

    // The size check keeps the start entity on the stack, which is what keeps path.last() above
    // from ever running on an empty list.
    fun back() {
        if (path.size > 1) {
            haptics.tick()
            path.removeAt(path.lastIndex)
        }
    }

    // An unknown start id shows only this message; the early return skips the whole list, so no
    // breadcrumb or back button is drawn in this state.
    if (current == null) {
        Box(
            modifier = modifier.fillMaxSize().background(t.color.bg),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = stringResource(R.string.eg_not_found),
                color = t.color.muted,
                style = RocotoType.body,
            )
        }
        return
    }

    LazyColumn(
        modifier = modifier.fillMaxSize().background(t.color.bg),
        contentPadding = PaddingValues(
            start = t.space.lg,
            top = t.space.lg,
            end = t.space.lg,
            bottom = t.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(t.space.lg),
    ) {
        // Breadcrumb of the traversal path.
        item(key = "crumbs") {
            Breadcrumb(
                path = path,
                onJump = { idx ->
                    // Drop everything after the tapped crumb.
                    if (idx < path.lastIndex) {
                        haptics.tick()
                        // Pops from the end until the tapped crumb is last; for example, path [a,
                        // b, c, d] with idx 1 removes d, then c, leaving [a, b]. A tap on the last
                        // crumb is ignored by the index check.
                        while (path.size > idx + 1) path.removeAt(path.lastIndex)
                    }
                },
                onBack = ::back,
            )
        }

        // The current entity, with its kind and an originated-by marker.
        item(key = "current-${current.id}") {
            // The key changes with every traversal, so each entity gets its own item identity in
            // the list.
            EntityHeader(entity = current)
        }

        // The agent trail: what was read / matched / extracted for this
        // entity's origin.
        item(key = "trail") {
            Column(
                verticalArrangement = Arrangement.spacedBy(t.space.sm),
            ) {
                Text(
                    text = stringResource(R.string.eg_trail_heading),
                    color = t.color.muted,
                    style = RocotoType.labelSm,
                )
                Text(
                    text = trailSummary(current),
                    color = t.color.muted,
                    style = RocotoType.caption,
                )
                // expanded = false starts the trail collapsed; the summary text above stays
                // visible either way.
                ToolTrail(
                    steps = trailSteps(current),
                    label = stringResource(R.string.eg_trail_heading),
                    expanded = false,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }

        // Outgoing typed edges. Each row is traversable: tapping it navigates
        // to the connected entity and pushes it onto the breadcrumb.
        item(key = "edges-label") {
            // The plural form is picked from edges.size, counting every edge, including any whose
            // target EdgeRow later declines to draw.
            Text(
                text = pluralStringResource(R.plurals.eg_connected, edges.size),
                color = t.color.muted,
                style = RocotoType.labelSm,
            )
        }
        // The empty case shows a fixed message as its own keyed item, so the section never renders
        // as a bare heading.
        if (edges.isEmpty()) {
            item(key = "edges-empty") {
                Text(
                    text = stringResource(R.string.eg_no_edges),
                    color = t.color.faint,
                    style = RocotoType.bodySm,
                )
            }
        } else {
            items(
                count = edges.size,
                key = { idx ->
                    val e = edges[idx]
                    "${e.fromId}->${e.toId}-${e.relation}"
                },
            ) { idx ->
                val edge = edges[idx]
                // Each row captures its own edge.toId; a tap goes through goTo, which pushes onto
                // the shared path and recomposes the whole screen for the new entity.
                EdgeRow(edge = edge, onTraverse = { goTo(edge.toId) })
            }
        }
    }
}

// ─── small parts ────────────────────────────────────────────────────────────────

/** Breadcrumb: a back button (when there's a path to retreat) + entity chips for the path. */
@Composable
private fun Breadcrumb(
    path: List<String>,
    onJump: (Int) -> Unit,
    onBack: () -> Unit,
) {
    val t = tokens()
    Row(verticalAlignment = Alignment.CenterVertically) {
        // The back button appears under the same size condition that back() checks, so it is shown
        // exactly when a pop is possible.
        if (path.size > 1) {
            Box(
                modifier = Modifier
                    .size(t.button.md)
                    .clip(RoundedCornerShape(t.radius.base))
                    .squishClick(onClick = onBack),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
                    contentDescription = stringResource(R.string.a11y_back),
                    modifier = Modifier.size(t.icon.md),
                    tint = t.color.muted,
                )
            }
            Spacer(Modifier.width(t.space.sm))
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(t.space.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Ids that do not resolve are skipped without a chip, but idx still counts positions
            // in the full path, so onJump(idx) stays aligned with the list it trims.
            path.forEachIndexed { idx, id ->
                val entity = MockData.entity(id)
                if (entity != null) {
                    // The last crumb is the current entity: it gets no click handler and no
                    // trailing separator.
                    if (idx == path.lastIndex) {
                        EntityChip(
                            label = entity.label,
                            type = entity.type,
                            compact = true,
                        )
                    } else {
                        EntityChip(
                            label = entity.label,
                            type = entity.type,
                            compact = true,
                            onClick = { onJump(idx) },
                        )
                        Text(
                            text = "›",
                            color = t.color.faint,
                            style = RocotoType.body,
                        )
                    }
                }
            }
        }
    }
}

/** Current-entity block: entity chip and kind, then an originated-by marker. */
@Composable
private fun EntityHeader(entity: Entity) {
    val t = tokens()
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.md),
    ) {
        // New header content slides in from a quarter of its width on the right while the outgoing
        // content slides a quarter width to the left, each fading with the snappier timing.
        AnimatedContent(
            targetState = entity.id,
            transitionSpec = {
                (slideInHorizontally(t.motion.standardOf()) { it / 4 } + fadeIn(t.motion.snappyOf())) togetherWith
                    (slideOutHorizontally(t.motion.standardOf()) { -it / 4 } + fadeOut(t.motion.snappyOf()))
            },
            label = "entity.header",
        ) { _ ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                EntityChip(label = entity.label, type = entity.type)
                // The weighted spacer pushes the kind label to the trailing edge of the row.
                Spacer(Modifier.weight(1f))
                Text(
                    text = entityKind(entity.type),
                    color = t.color.faint,
                    style = RocotoType.labelSm,
                )
            }
        }
        // A box one hairline high, used as a divider between the identity row and the provenance
        // row.
        Box(
            Modifier
                .fillMaxWidth()
                .height(t.stroke.hairline)
                .background(t.color.border),
        )
        // Both the marker state and the caption come from the entity type alone, so every entity
        // of one type shows the same origin.
        Row(verticalAlignment = Alignment.CenterVertically) {
            AiProvenanceMarker(originState(entity.type))
            Spacer(Modifier.width(t.space.sm))
            Text(
                text = originRead(entity.type),
                modifier = Modifier.weight(1f),
                color = t.color.muted,
                style = RocotoType.caption,
            )
        }
    }
}

/** One outgoing typed edge: relation label → the target entity chip, tap to traverse. */
@Composable
private fun EdgeRow(
    edge: GraphEdge,
    onTraverse: () -> Unit,
) {
    val t = tokens()
    // Rows whose target does not resolve emit nothing, so fewer rows can appear than the count in
    // the heading.
    val target = MockData.entity(edge.toId) ?: return
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(t.stroke.hairline, t.color.border, RoundedCornerShape(t.radius.card))
            .squishClick(onClick = onTraverse)
            .padding(horizontal = t.space.md, vertical = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed width lines relation labels up in one column across rows; longer relation text
        // wraps inside it.
        Text(
            text = edge.relation,
            modifier = Modifier.width(RelationLabelWidth),
            color = t.color.muted,
            style = RocotoType.bodySm,
        )
        Spacer(Modifier.width(t.space.sm))
        EntityChip(
            label = target.label,
            type = target.type,
            modifier = Modifier.weight(1f),
        )
        Text(
            text = "›",
            color = t.color.faint,
            style = RocotoType.body,
        )
    }
}

/**
 * Shared by every EdgeRow so that target chips start at the same horizontal offset.
 */
private val RelationLabelWidth = 96.dp // width of the relation label column

/** Upper-case kind label shown in the entity header. */
private fun entityKind(type: EntityType): String = when (type) {
    // This when has no else branch, so a new EntityType value fails compilation here and in the
    // other type mappings below until each one gets a case.
    EntityType.Customer -> "CUSTOMER"
    EntityType.Product -> "PRODUCT"
    EntityType.Order -> "ORDER"
}

/** Map entity type to its origin: Customer/Product = Human, Order = AiApplied. */
private fun originState(type: EntityType): AiProvenanceState = when (type) {
    // Only Order maps to AiApplied; the other two types show a human origin.
    EntityType.Customer -> AiProvenanceState.Human
    EntityType.Product -> AiProvenanceState.Human
    EntityType.Order -> AiProvenanceState.AiApplied
}

/** Short, legible line describing the entity's origin. */
private fun originRead(type: EntityType): String = when (type) {
    // Each line matches the state originState gives the same type, so marker and caption agree:
    // only the Order line describes AI-made work.
    EntityType.Customer -> "Customer profile, created by you."
    EntityType.Product -> "From the Sage catalogue."
    EntityType.Order -> "Rocoto structured this order from a voice note."
}

// ─── tool-trail helpers ───────────────────────────────────────────────────────

/** One-line summary of the trail for an entity. */
private fun trailSummary(entity: Entity): String = when (entity.type) {
    // Shown above the collapsed ToolTrail; each case summarises the steps trailSteps lists for the
    // same type.
    EntityType.Customer -> "Read their orders · found their pattern"
    EntityType.Product -> "Matched the product against the Sage catalogue"
    EntityType.Order -> "Transcribed the note · extracted the lines · matched against Sage"
}

/**
 * Build the tool-trail steps for an entity: the pieces of work the agent did
 * to surface this fact.
 */
private fun trailSteps(entity: Entity): List<ToolStep> = when (entity.type) {
    // The third step passes no icon, so it takes whatever ToolStep provides by default.
    EntityType.Customer -> listOf(
        ToolStep(
            label = "Gathered this customer's orders",
            icon = Icons.Rounded.Search,
        ),
        ToolStep(
            label = "Spotted their rhythm and their go-to product",
            icon = Icons.Rounded.Sync,
        ),
        ToolStep(
            label = "Logged each fact with its source",
        ),
    )
    // The second step likewise passes no icon and relies on the ToolStep default.
    EntityType.Product -> listOf(
        ToolStep(
            label = "Looked up the SKU in the Sage catalogue",
            icon = Icons.Rounded.Search,
        ),
        ToolStep(
            label = "Confirmed price and unit",
        ),
    )
    // The final Order step is the only step in any list built with done = false; every other step
    // leaves done at its default.
    EntityType.Order -> listOf(
        ToolStep(
            label = "Transcribed the voice note",
            icon = Icons.Rounded.Mic,
        ),
        ToolStep(
            label = "Extracted the order lines",
        ),
        ToolStep(
            label = "Matched each product against Sage",
            icon = Icons.Rounded.Search,
        ),
        ToolStep(
            label = "Flagged anything unclear for your review",
            icon = Icons.Rounded.Sync,
            done = false,
        ),
    )
}
