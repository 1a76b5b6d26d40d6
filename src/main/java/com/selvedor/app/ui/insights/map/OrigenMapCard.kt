/*
 * Draws a card that stacks a 150 dp map pinned at the given coordinates above a padded text block.
 * The block holds the title on one line, ellipsised when too long, and then each note as its own
 * caption.
 */
package com.selvedor.app.ui.insights.map

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.LocationMapLight
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

/** Where the customer's orders come from: the pin on the map, the place's name and the notes that placed it. */
@Composable
fun OrigenMapCard(lat: Double, lng: Double, title: String, notes: List<String>) {
    val t = tokens()
    // One shape serves both the clip and the border, so the outline follows the same rounded
    // corners as the background.
    val shape = RoundedCornerShape(t.radius.card)
    Column(
        Modifier.fillMaxWidth().clip(shape).background(t.color.surface).border(1.dp, t.color.border, shape),
    ) {
        LocationMapLight(lat = lat, lng = lng, modifier = Modifier.fillMaxWidth().height(150.dp))
        Column(Modifier.padding(t.space.md), verticalArrangement = Arrangement.spacedBy(t.space.xxs)) {
            // A blank title, including one made only of spaces, falls back to the generic location
            // string, so this line is never empty.
            Text(
                title.ifBlank { stringResource(R.string.att_location) },
                style = RocotoType.body, color = t.color.fg, maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            // An empty notes list leaves just the title under the map.
            notes.forEach { Text(it, style = RocotoType.caption, color = t.color.muted) }
        }
    }
}
