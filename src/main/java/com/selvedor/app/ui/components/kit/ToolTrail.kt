/*
 * Draws a rounded card whose header shows a green check disc, a label, the number of steps and a
 * chevron, with an optional list of steps below it. Tapping the header flips a local `open` flag.
 * That flag drives both the chevron's rotation animation and the AnimatedVisibility that shows or
 * hides the step list. StepRow draws each step, choosing the dot colour and label brightness from
 * the step's `running` and `done` flags. `expanded` only sets the starting state: `remember` has
 * no key, so later changes to that argument do not reopen or close a trail that is already shown.
 */
package com.selvedor.app.ui.components.kit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Inventory2
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/**
 * A collapsed-by-default row ("✓ Searched the drive  3") optionally
 * expandable to reveal the ordered steps with their icons.
 *
 * `running` on a step marks the current step — it picks the saffron
 * dot + bright label.
 */
@Composable
fun ToolTrail(
    label: String,
    steps: List<ToolStep>,
    modifier: Modifier = Modifier,
    expanded: Boolean = false,
) {
    val t = tokens()
    // Plain remember, not rememberSaveable, so the open state resets to expanded
    // after a configuration change or when the trail leaves composition.
    var open by remember { mutableStateOf(expanded) }
    // Animates the chevron angle between 0 and 180 degrees using the theme's standard motion spec.
    // At 0 the ExpandMore glyph points down; when open it is turned half a circle so it points up.
    val chevron by animateFloatAsState(
        targetValue = if (open) 180f else 0f,
        animationSpec = t.motion.standard,
        label = "toolTrail.chevron",
    )

    // Clipping comes before `background` so the surface fill follows the rounded card corners. The
    // border reuses the same RoundedCornerShape so the outline matches the clipped edge.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface2)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card)),
    ) {
        // ── Header row (always visible) ────────────────────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .squishClick { open = !open }
                .padding(t.space.md),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Green check disc.
            Box(
                modifier = Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(t.color.greenDim),
                contentAlignment = Alignment.Center,
            ) {
                // A null description keeps accessibility services from announcing the check. The
                // chevron further along the row carries the spoken action instead.
                Icon(
                    imageVector = Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.size(13.dp),
                    tint = t.color.greenText,
                )
            }
            Spacer(Modifier.width(t.space.sm))
            // `weight(1f)` gives the label all the width the other children leave over. This
            // pushes the step count and the chevron to the end edge whatever the label's length.
            Text(
                label,
                modifier = Modifier.weight(1f),
                color = t.color.muted,
                style = RocotoType.bodySm,
            )
            Spacer(Modifier.width(t.space.sm))
            // Step count badge.
            Text(
                "${steps.size}",
                color = t.color.faint,
                style = RocotoType.dataSm,
            )
            Spacer(Modifier.width(t.space.xs))
            // The description switches between the collapse and view-steps strings as `open`
            // changes. It therefore names the action the next tap will perform, not the current
            // state.
            Icon(
                Icons.Rounded.ExpandMore,
                contentDescription = stringResource(
                    if (open) R.string.kit_collapse else R.string.kit_view_steps
                ),
                modifier = Modifier.size(20.dp).rotate(chevron),
                tint = t.color.faint,
            )
        }

        // ── Step list (revealed on expand) ─────────────────────────
        AnimatedVisibility(
            visible = open,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut(),
        ) {
            // The start padding (lg) is larger than the end padding (md), so the steps sit
            // indented relative to the header's check disc.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = t.space.lg,
                        end = t.space.md,
                        bottom = t.space.md,
                    ),
                verticalArrangement = Arrangement.spacedBy(t.space.sm),
            ) {
                // Inner hairline separating header from step list.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(1.dp)
                        .background(t.color.border),
                )
                // `spacedBy(sm)` also places gaps around this spacer. The space between the
                // hairline and the first step is therefore sm + xxs + sm, not just xxs.
                Spacer(Modifier.height(t.space.xxs))
                // Steps are drawn in list order. With an empty list, expanding shows only the
                // hairline, and the header badge reads 0.
                steps.forEach { step -> StepRow(step) }
            }
        }
    }
}

@Composable
private fun StepRow(step: ToolStep) {
    val t = tokens()
    Row(verticalAlignment = Alignment.CenterVertically) {
        // `running` is tested first, so a step flagged both running and done still gets the
        // saffron dot. A step with neither flag falls through to the faint colour.
        val dotColor = when {
            step.running -> t.color.saffron
            step.done -> t.color.green
            else -> t.color.faint
        }
        Box(
            modifier = Modifier
                .size(8.dp)
                .clip(CircleShape)
                .background(dotColor),
        )
        Spacer(Modifier.width(t.space.md))
        // The icon is optional. Its trailing spacer sits inside the same `let`, so a step without
        // an icon gets no extra gap before its label.
        step.icon?.let {
            Icon(
                imageVector = it,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
                tint = t.color.muted,
            )
            Spacer(Modifier.width(t.space.sm))
        }
        // Only a running step gets the foreground colour; done and pending steps share the muted
        // colour. The dot is therefore the only thing that tells those two apart.
        Text(
            step.label,
            color = if (step.running) t.color.fg else t.color.muted,
            style = RocotoType.bodySm,
        )
    }
}

@Composable
@Preview(name = "ToolTrail — collapsed/expanded")
private fun ToolTrailPreview() = RocotoTheme {
    // Stacks two trails xl apart so both states can be compared in one preview.
    Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(tokens().space.xl)) {
        ToolTrail(
            label = "Searched the drive",
            steps = listOf(
                ToolStep("Query Drive: 2026 receipts", done = true),
                ToolStep("Read 3 files", done = true),
                ToolStep("Compare totals to last quarter", done = true),
            ),
            expanded = false,
        )
        // This trail starts open and has a running step with an icon, so the preview shows the
        // saffron dot, the icon with its spacer, and the bright label.
        ToolTrail(
            label = "Researching the site",
            steps = listOf(
                ToolStep("Browse shop.example", done = true),
                ToolStep("Open shop page", done = true),
                ToolStep("Read product reviews", running = true, icon = Icons.Rounded.Inventory2),
            ),
            expanded = true,
        )
    }
}
