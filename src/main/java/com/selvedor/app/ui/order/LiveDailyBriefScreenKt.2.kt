package com.selvedor.app.ui.order

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.outlineFill
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.rememberOutlineFillStyle
import com.selvedor.app.ui.theme.tokens

// Segmented row of brief sources; tapping an unselected option selects it.
@Composable
private fun BriefSourceFilter(
    source: BriefSource,
    onSelect: (BriefSource) -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = tokens()
    val haptics = rememberHaptics()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tokens.radius.base))
            .border(
                width = tokens.stroke.hairline,
                color = tokens.color.border,
                shape = RoundedCornerShape(tokens.radius.base),
            )
            .padding(tokens.space.xxs),
        horizontalArrangement = Arrangement.spacedBy(tokens.space.xxs),
        verticalAlignment = Alignment.Top,
    ) {
        // One equal-width button per BriefSource entry, in declaration order; adding an entry adds
        // a segment and shrinks the others.
        BriefSource.entries.forEach { item ->
            val selected = item == source
            // Called inside the loop, so every entry gets its own remembered style that follows
            // its selected state.
            val fillStyle = rememberOutlineFillStyle(selected)
            val buttonShape = RoundedCornerShape(tokens.radius.sm)
            val buttonModifier = Modifier
                .weight(1f)
                .height(tokens.button.md)
                .clip(buttonShape)
                .outlineFill(selected, shape = buttonShape)
                .squishClick(onClick = remember(selected, haptics, onSelect, item) {
                    {
                        // Tapping the option that is already selected does nothing: no haptic tick
                        // and no onSelect call, so callers only ever receive a real change of
                        // source.
                        if (!selected) {
                            haptics.tap()
                            onSelect(item)
                        }
                    }
                })
            Box(
                modifier = buttonModifier,
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(item.labelRes),
                    color = fillStyle.content,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                    style = RocotoType.label,
                )
            }
        }
    }
}
