package com.selvedor.app.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.R
import com.selvedor.app.data.ReviewItemDto
import com.selvedor.app.data.partyName
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials

/**
 * One tappable exception row: initials badge, party name, optional seeded tag,
 * why line, and a chevron affordance hinting it navigates.
 */
@Composable
private fun ExceptionRow(row: ReviewItemDto, onClick: () -> Unit) {
    val tokens = tokens()
    val colors = tokens.color
    val spacing = tokens.space
    val radius = tokens.radius
    // Modifier order matters: the outer padding insets the card from the screen edge, clip and
    // background paint the rounded card, and the click sits after the border so its ripple stays
    // inside the rounded shape; the last padding insets the content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = spacing.lg)
            .clip(RoundedCornerShape(radius.card))
            .background(colors.elevated)
            .border(BorderStroke(tokens.stroke.hairline, colors.border), RoundedCornerShape(radius.card))
            .squishClick(onClick = onClick)
            .padding(spacing.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            modifier = Modifier
                .size(tokens.button.md)
                .clip(CircleShape)
                .background(colors.saffronDim),
            contentAlignment = Alignment.Center,
        ) {
            // The badge text is derived from the same partyName shown beside it, so the two always
            // agree.
            Text(
                text = row.partyName.initials(),
                style = RocotoType.labelSm,
                color = colors.saffronText,
            )
        }
        Spacer(Modifier.width(spacing.md))
        // Weight 1f gives the text column all width left over after the badge and chevron, so
        // those keep their fixed sizes.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight with fill = false lets a long name shrink and ellipsize so the seeded tag
                // stays visible, while a short name keeps its natural width and the tag sits right
                // after it.
                Text(
                    text = row.partyName,
                    style = RocotoType.heading,
                    color = colors.fg,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f, fill = false),
                )
                if (row.seeded) {
                    Spacer(Modifier.width(spacing.xs))
                    Text(
                        text = stringResource(R.string.review_seeded),
                        style = RocotoType.labelSm,
                        color = colors.muted,
                        modifier = Modifier
                            .clip(RoundedCornerShape(radius.pill))
                            .background(colors.surface2)
                            .padding(horizontal = spacing.xs, vertical = spacing.xxs),
                    )
                }
            }
            // A blank why line is skipped together with its spacer, so the row keeps no empty gap
            // under the name.
            if (row.why.isNotBlank()) {
                Spacer(Modifier.height(spacing.xxs))
                Text(
                    text = row.why,
                    style = RocotoType.bodySm,
                    color = colors.fg,
                )
            }
        }
        Spacer(Modifier.width(spacing.sm))
        // The contentDescription is null because the chevron only hints at navigation; the row's
        // click carries the action.
        Icon(
            imageVector = Icons.Rounded.ChevronRight,
            contentDescription = null,
            tint = colors.faint,
            modifier = Modifier.size(tokens.icon.md),
        )
    }
}
