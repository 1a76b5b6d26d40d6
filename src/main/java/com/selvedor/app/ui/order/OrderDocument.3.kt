package com.selvedor.app.ui.order

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.KeyboardArrowDown
import androidx.compose.material3.Icon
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
import com.selvedor.app.R
import com.selvedor.app.data.MessageDto
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.kit.SourceMessageBubble
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.tokens

/**
 * Collapsible list of the source messages. The header row toggles the body, and the section starts
 * expanded.
 */
@Composable
private fun SourceSection(messages: List<MessageDto>) {
    val tk = tokens()
    // Plain remember, so the section reopens expanded whenever it re-enters composition, including
    // after activity recreation.
    var expanded by remember { mutableStateOf(true) }
    Column(
        verticalArrangement = Arrangement.spacedBy(tk.space.sm),
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole header row is the tap target. The clip keeps the press feedback inside the
        // rounded corners.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(tk.radius.sm))
                .squishClick { expanded = !expanded },
        ) {
            // weight(1f) lets the label take the free width, which pushes the arrow to the row's
            // end.
            SectionLabel(
                text = stringResource(R.string.doc_what_they_sent),
                count = messages.size,
                modifier = Modifier.weight(1f).padding(top = tk.space.sm),
            )
            // Expanded turns the down arrow 180 degrees to point up. Toggling animates between 0
            // and 180.
            val arrowRot by animateFloatAsState(
                targetValue = if (expanded) 180f else 0f,
                animationSpec = tk.motion.standardOf(),
                label = "src",
            )
            Icon(
                Icons.Rounded.KeyboardArrowDown,
                contentDescription = stringResource(if (expanded) R.string.a11y_hide else R.string.a11y_show),
                tint = tk.color.muted,
                modifier = Modifier.size(tk.icon.md).rotate(arrowRot),
            )
        }
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(tk.motion.standardOf()) + fadeIn(tk.motion.standardOf()),
            exit = shrinkVertically(tk.motion.snappyOf()) + fadeOut(tk.motion.snappyOf()),
        ) {
            Column(
                verticalArrangement = Arrangement.spacedBy(tk.space.sm),
                horizontalAlignment = Alignment.Start,
            ) {
                // With an empty list the body is blank, but the header still shows a count of 0.
                messages.forEach { SourceMessageBubble(it) }
            }
        }
    }
}
