package com.selvedor.app.ui.theme

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Icon paired with a micro-label below it, stacked vertically with xs spacing.
 */
@Composable
fun LabelledIcon(
  icon: ImageVector,
  label: String,
  modifier: Modifier = Modifier,
  tint: Color = LocalContentColor.current,
  iconSize: Dp = 24.dp,
) {
  val t = tokens()
  Column(
    modifier = modifier,
    verticalArrangement = Arrangement.spacedBy(t.space.xs),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The label doubles as the icon's content description, so screen readers announce it even
    // though the text is also shown below.
    Icon(icon, contentDescription = label, modifier = Modifier.size(iconSize), tint = tint)
    // The label color is always the muted token; unlike the row variant, no override is offered.
    Text(
      text = label,
      style = RocotoType.labelSm,
      color = t.color.muted,
    )
  }
}

/**
 * Single-row icon + label pair (icon 20dp by default, label to the right).
 * An unspecified label color falls back to the foreground token color.
 */
@Composable
fun LabelledIconRow(
  icon: ImageVector,
  label: String,
  modifier: Modifier = Modifier,
  tint: Color = LocalContentColor.current,
  labelColor: Color = Color.Unspecified,
  iconSize: Dp = 20.dp,
) {
  val t = tokens()
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(t.space.sm),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The default tint is the current content color; Color.Unspecified leaves the vector's own colors.
    Icon(icon, contentDescription = label, modifier = Modifier.size(iconSize), tint = tint)
    Text(
      text = label,
      style = RocotoType.label,
      color = if (labelColor == Color.Unspecified) t.color.fg else labelColor,
    )
  }
}
