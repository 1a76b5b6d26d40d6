/*
 * Renders the cards of a user's ordering profile as Compose UI: a weekday rhythm strip, a
 * top-product tile, a typical-order list, a saffron streak banner and small stat tiles. Each card
 * takes ready-made display strings from its caller. Its only text work is uppercasing stat keys
 * and choosing a plural label. The three bordered cards pass their content to the private
 * RegisterTile, which supplies the shared rounded surface, border and padding. The streak banner
 * and the stat tile draw their own backgrounds instead. Colours, spacing and radii are read from
 * tokens() on each call, and the preview wraps everything in RocotoTheme.
 */
package com.selvedor.app.ui.components.kit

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
import androidx.compose.material.icons.automirrored.rounded.TrendingUp
import androidx.compose.material.icons.rounded.LocalFireDepartment
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTheme
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import java.util.Locale

/** Weekday initials for the rhythm strip, Monday first. */
private val WEEK_DAYS = listOf("L", "M", "X", "J", "V", "S", "D")

/**
 * Which weekdays this user orders. [activeDays] is the set of dot indices (0=Mo..6=Su) that are
 * filled; [read] is the one-line read and [source] the attribution line, both passed in by the
 * caller.
 */
@Composable
public fun OrderingRhythmCard(
    activeDays: Set<Int>,
    read: String,
    source: String,
    modifier: Modifier = Modifier,
) {
    // The label, strip, read and source stack top to bottom inside RegisterTile's column,
    // separated by md, md and xxs spacers.
    val t = tokens()
    RegisterTile(modifier) {
        SectionLabel(text = stringResource(R.string.kit_their_rhythm))
        Spacer(Modifier.height(t.space.md))
        // Each day takes an equal share of the strip's width.
        Row(
            Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(t.space.sm),
            verticalAlignment = Alignment.Top,
        ) {
            // A day's index in WEEK_DAYS is its key, so activeDays {0, 1} fills the L and M dots.
            // Indices outside 0 to 6 match no dot, and an empty set leaves all seven idle. The
            // RowScope weight of 1 is what gives the seven columns their equal width.
            WEEK_DAYS.forEachIndexed { index, day ->
                DayDot(day = day, active = index in activeDays, modifier = Modifier.weight(1f))
            }
        }
        Spacer(Modifier.height(t.space.md))
        Text(
            text = read,
            style = RocotoType.body,
            color = t.color.fg,
        )
        // The xxs gap is tighter than the md gaps above, keeping the source line visually attached
        // to the read it attributes.
        Spacer(Modifier.height(t.space.xxs))
        Text(
            text = source,
            style = RocotoType.caption,
            color = t.color.faint,
        )
    }
}

/** One day dot: a 28dp circle, filled fg when active, an outlined border when idle. */
@Composable
private fun DayDot(
    day: String,
    active: Boolean,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    // The caller's weight modifier sizes this column, and horizontal centring keeps the fixed 28dp
    // circle in the middle of its seventh of the strip.
    Column(modifier = modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Clipping to CircleShape comes before the background, so the active fill is drawn round
        // rather than square. The idle border uses the same shape, so its ring matches the clip.
        Box(
            modifier =
                Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .then(
                        if (active) {
                            Modifier.background(t.color.fg)
                        } else {
                            Modifier.border(1.dp, t.color.border, CircleShape)
                        },
                    ),
            contentAlignment = Alignment.Center,
        ) {
            // Text colour flips with the state: surface colour on the filled dot so the initial
            // stands out against the fg fill, faint on the idle outline.
            Text(
                text = day,
                style = RocotoType.dataSm,
                color = if (active) t.color.surface else t.color.faint,
            )
        }
    }
}

/**
 * This user's top product: its name, its [shareLabel] of the user's orders and the [source]
 * attribution line.
 */
@Composable
public fun TopItemTile(
    productName: String,
    shareLabel: String,
    source: String,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    RegisterTile(modifier) {
        SectionLabel(text = stringResource(R.string.kit_their_product))
        Spacer(Modifier.height(t.space.md))
        Text(
            text = productName,
            style = RocotoType.heading,
            color = t.color.fg,
        )
        Spacer(Modifier.height(t.space.xs))
        // The share label and the fixed kit_of_their_orders caption sit on one row, centred
        // vertically, so the large data text and the smaller body text line up on their midlines,
        // e.g. "40%" beside the caption.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = shareLabel,
                style = RocotoType.dataLg,
                color = t.color.fg,
            )
            Spacer(Modifier.width(t.space.sm))
            Text(
                text = stringResource(R.string.kit_of_their_orders),
                style = RocotoType.bodySm,
                color = t.color.muted,
            )
        }
        Spacer(Modifier.height(t.space.xs))
        Text(
            text = source,
            style = RocotoType.caption,
            color = t.color.faint,
        )
    }
}

/**
 * The saffron streak banner: a flame mark, the [weeks] count with its plural label, and the
 * [source] line.
 */
@Composable
public fun StreakBanner(
    weeks: Int,
    source: String,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    // Modifier order matters here. The caller's modifier comes first, then full width. The clip
    // precedes the saffronDim background so the fill takes the card radius, and padding comes last
    // so the lg inset lies inside the coloured area.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.saffronDim)
                .padding(t.space.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A filled circle holding the saffron flame mark.
        Box(
            modifier =
                Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(t.color.surface),
            contentAlignment = Alignment.Center,
        ) {
            // A null contentDescription treats the flame as decorative for accessibility services;
            // the count and label beside it carry the meaning.
            Icon(
                imageVector = Icons.Rounded.LocalFireDepartment,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = t.color.saffronText,
            )
        }
        Spacer(Modifier.width(t.space.md))
        // Weight 1 gives this column all the width left after the 40dp circle and md spacer, so a
        // long source line wraps here instead of squeezing the circle.
        Column(Modifier.weight(1f)) {
            // Bottom alignment lines up the display-size count and the body-size label on their
            // bottom edges; the label's xs bottom padding then lifts it slightly off that edge.
            Row(verticalAlignment = Alignment.Bottom) {
                Text(
                    text = weeks.toString(),
                    style = RocotoType.display,
                    color = t.color.fg,
                )
                Spacer(Modifier.width(t.space.sm))
                // Here weeks only selects the quantity form under the locale's plural rules. No
                // format arguments are passed, so the number itself appears only in the Text
                // above. With weeks = 4 the row reads "4" followed by the form chosen for 4.
                Text(
                    text = pluralStringResource(R.plurals.kit_weeks_in_a_row, weeks),
                    style = RocotoType.body,
                    color = t.color.fg,
                    modifier = Modifier.padding(bottom = t.space.xs),
                )
            }
            Spacer(Modifier.height(t.space.xxs))
            Text(
                text = source,
                style = RocotoType.caption,
                color = t.color.saffronText,
            )
        }
    }
}

/**
 * The user's typical order: product names with their quantity labels, separated by thin
 * dividers, followed by the [source] line.
 */
@Composable
public fun TypicalOrderTile(
    lines: List<TypicalLine>,
    source: String,
    modifier: Modifier = Modifier,
) {
    val t = tokens()
    RegisterTile(modifier) {
        // Besides its text, the header receives lines.size as its count.
        SectionLabel(text = stringResource(R.string.kit_their_usual), count = lines.size)
        Spacer(Modifier.height(t.space.md))
        // In each row the name takes the remaining width through weight 1 and wraps if long, while
        // the quantity keeps its natural width at the end.
        lines.forEachIndexed { index, line ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = line.productName,
                    style = RocotoType.bodySm,
                    color = t.color.fg,
                    modifier = Modifier.weight(1f),
                )
                Spacer(Modifier.width(t.space.sm))
                Text(
                    text = line.quantityLabel,
                    style = RocotoType.data,
                    color = t.color.fg,
                    textAlign = TextAlign.End,
                )
            }
            // Dividers go only between rows. Because lastIndex is size minus one, three lines get
            // dividers after indices 0 and 1, and one line gets none. An empty list has lastIndex
            // -1 and draws no rows, leaving just header, spacer and source.
            if (index < lines.lastIndex) {
                Spacer(Modifier.height(t.space.sm))
                // The divider is a 1dp full-width box in the border colour, with sm space on each
                // side.
                Box(
                    Modifier.fillMaxWidth().height(1.dp).background(t.color.border),
                )
                Spacer(Modifier.height(t.space.sm))
            }
        }
        Spacer(Modifier.height(t.space.md))
        Text(
            text = source,
            style = RocotoType.caption,
            color = t.color.faint,
        )
    }
}

/**
 * A stat tile: a [value] over a [key] label rendered uppercase. When [trend] is true a green
 * up-arrow leads the value.
 */
@Composable
public fun DnaStat(
    value: String,
    key: String,
    modifier: Modifier = Modifier,
    trend: Boolean = false,
) {
    val t = tokens()
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The arrow and its xxs spacer are added together and only when trend is true;
            // otherwise the value sits centred on its own.
            if (trend) {
                Icon(
                    imageVector = Icons.AutoMirrored.Rounded.TrendingUp,
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = t.color.greenText,
                )
                Spacer(Modifier.width(t.space.xxs))
            }
            Text(
                text = value,
                style = RocotoType.dataLg,
                color = t.color.fg,
            )
        }
        Spacer(Modifier.height(t.space.xxs))
        // Locale.ROOT uppercases the same way whatever the device language, avoiding
        // locale-specific mappings such as the Turkish dotted I. For example, "Últimos 3 meses"
        // becomes "ÚLTIMOS 3 MESES".
        Text(
            text = key.uppercase(Locale.ROOT),
            style = RocotoType.labelSm,
            color = t.color.faint,
        )
    }
}

/** The shared tile chrome (surface + border + card radius) each card in this file wears. */
@Composable
private fun RegisterTile(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val t = tokens()
    // Every tile spans its parent's width even when the caller's modifier omits it. The clip
    // before the background rounds the fill, and the border is drawn with the same
    // RoundedCornerShape. Padding comes last so content sits lg inside the border.
    Column(
        modifier =
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(t.radius.card))
                .background(t.color.surface)
                .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
                .padding(t.space.lg),
    ) {
        // The content lambda is a plain composable, not a ColumnScope extension. Its children are
        // stacked vertically by this Column but cannot use ColumnScope modifiers such as weight.
        content()
    }
}

/**
 * Renders every public card at 360dp width with sample strings. Here activeDays {0, 1, 3, 4, 5}
 * fills the L, M, J, V and S dots and leaves X and D outlined.
 */
@Preview(showBackground = true, widthDp = 360)
@Composable
private fun DnaProfilePreview() =
    RocotoTheme {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
            OrderingRhythmCard(
                activeDays = setOf(0, 1, 3, 4, 5),
                read = "Ordena los fines de semana",
                source = "Basado en 24 pedidos",
                modifier = Modifier.fillMaxWidth(),
            )
            TypicalOrderTile(
                lines = listOf(TypicalLine("Celular Samsung Galaxy A12", "×2 cada una")),
                source = "Tomado de sus 3 últimos pedidos",
                modifier = Modifier.fillMaxWidth(),
            )
            TopItemTile(
                productName = "Celular Samsung Galaxy A12",
                shareLabel = "40%",
                source = "Basado en 24 pedidos",
                modifier = Modifier.fillMaxWidth(),
            )
            StreakBanner(
                weeks = 4,
                source = "Desde 20 de abril",
                modifier = Modifier.fillMaxWidth(),
            )
            // The three stats share the row equally through weight 1 each; only the first shows
            // the trend arrow.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                DnaStat("S/ 1,840", "Últimos 3 meses", Modifier.weight(1f), trend = true)
                DnaStat("12", "Este mes", Modifier.weight(1f))
                DnaStat("9", "Mes pasado", Modifier.weight(1f))
            }
        }
    }
