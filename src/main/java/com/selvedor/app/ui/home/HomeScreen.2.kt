package com.selvedor.app.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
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
 * Top bar for the home screen. Its height is button.lg plus space.sm above the status-bar inset,
 * leaving a small margin around the touch box.
 */
@Composable
private fun HoyTopBar(onOpenTrackers: () -> Unit) {
  val tk = tokens()
  Surface(
    color = tk.color.bg,
    shadowElevation = tk.elevation.hairline,
  ) {
    // Status-bar insets are padded inside the surface so its background
    // paints behind the status bar.
    Row(
      Modifier
        .fillMaxWidth()
        .statusBarsPadding()
        .height(tk.button.lg + tk.space.sm)
        .padding(start = tk.space.lg, end = tk.space.md),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Weight 1f makes the title take all space the pill does not use, so the pill always sits at
      // the end of the row and a long title is squeezed first.
      Text(
        stringResource(R.string.nav_hoy),
        style = RocotoType.title,
        color = tk.color.fg,
        modifier = Modifier.weight(1f),
      )
      // Entry to the trackers screen; the outer box gives a large touch
      // target around the smaller outlined pill.
      Box(
        Modifier
          .height(tk.button.lg)
          .clip(RoundedCornerShape(tk.radius.pill))
          .squishClick(onClick = onOpenTrackers),
        contentAlignment = Alignment.Center,
      ) {
        // The border shape matches the clip shape so the outline follows the pill corners; the
        // pill is button.sm tall inside a button.lg box.
        Row(
          Modifier
            .height(tk.button.sm)
            .clip(RoundedCornerShape(tk.radius.pill))
            .border(
              BorderStroke(tk.stroke.hairline, tk.color.borderStrong),
              RoundedCornerShape(tk.radius.pill),
            )
            .padding(horizontal = tk.space.md),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // The icon has no content description because the label text beside it already names the
          // action, so screen readers read it once.
          Icon(
            Icons.Rounded.Visibility,
            contentDescription = null,
            modifier = Modifier.size(tk.icon.sm),
            tint = tk.color.fg,
          )
          // Gap between icon and label.
          Spacer(Modifier.width(tk.space.xs))
          Text(
            stringResource(R.string.trk_title),
            style = RocotoType.labelSm,
            color = tk.color.fg,
          )
        }
      }
    }
  }
}
