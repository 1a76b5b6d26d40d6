package com.selvedor.app.ui.conversation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// Draws the stage title, its subtitle, the position pager and the progress or dot indicator.
@Composable
private fun PreparingLoader(stage: String, position: Int, count: Int, hasPrev: Boolean, hasNext: Boolean, onPrev: () -> Unit, onNext: () -> Unit, nextNeedsReview: Boolean) {
    val t = tokens()
    // "none" is checked before listening, so it wins the title, colour and indicator branches
    // below.
    val isNone = stage == "none"
    // A blank stage counts as listening, so a missing stage shows the spinner rather than the
    // working title.
    val isListening = stage.isBlank() || stage == "listening"
    // Stages other than reading, matching and deciding map to 0, so listening, none and any
    // unknown stage pass 0 to ProcessDots.
    val active = if (stage == "reading") 1 else if (stage == "matching") 2 else if (stage == "deciding") 3 else 0
    val title = if (isNone) {
        stringResource(com.selvedor.app.R.string.xo_stage_none)
    } else if (isListening) {
        stringResource(com.selvedor.app.R.string.xo_stage_listening)
    } else {
        stringResource(com.selvedor.app.R.string.xo_stage_working)
    }
    Column(modifier = Modifier.fillMaxWidth()) {
        Row(verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = title, color = if (isNone) t.color.redText else t.color.fg, style = RocotoType.heading, maxLines = 1, overflow = TextOverflow.Ellipsis)
                // Only listening has its own subtitle; none and working stages both use the
                // working subtitle.
                val sub = stringResource(if (isListening) com.selvedor.app.R.string.xo_stage_listening_sub else com.selvedor.app.R.string.xo_stage_working_sub)
                Text(text = sub, color = t.color.muted, style = RocotoType.caption)
            }
            // The pager only appears when there is more than one item; with zero or one, position
            // and count are not shown.
            if (count > 1) {
                FilledNavButton(Icons.Rounded.ChevronLeft, stringResource(com.selvedor.app.R.string.xo_prev), hasPrev, onPrev)
                // Position is printed as given, so the caller decides whether it is one-based.
                Text(text = "$position/$count", modifier = Modifier.padding(horizontal = t.space.xs), color = t.color.faint, style = RocotoType.dataSm)
                FilledNavButton(Icons.Rounded.ChevronRight, stringResource(com.selvedor.app.R.string.xo_next), hasNext, onNext, nextNeedsReview)
            }
        }
        Spacer(Modifier.height(t.space.lg))
        // Exactly one indicator is drawn: the unreadable message for none, a spinner while
        // listening, otherwise the stage dots.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = androidx.compose.ui.Alignment.Center) {
            if (isNone) {
                Text(text = stringResource(com.selvedor.app.R.string.xo_unreadable), color = t.color.redText, style = RocotoType.bodySm)
            } else if (isListening) {
                CircularProgressIndicator(color = t.color.muted, strokeWidth = t.stroke.thick * 2, modifier = Modifier.size(t.icon.lg))
            } else {
                ProcessDots(active)
            }
        }
        Spacer(Modifier.height(t.space.lg))
    }
}
