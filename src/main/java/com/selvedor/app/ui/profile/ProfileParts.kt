/*
 * Small stateless pieces for the customer profile screens, all drawn from theme tokens. Each takes
 * its data and callbacks from the caller and keeps no state of its own. The one with real logic is
 * markdownToAnnotated, which turns a small markdown subset into styled text line by line with
 * three regexes. That function also backs RichMarkdownText.
 */
package com.selvedor.app.ui.profile

import android.content.res.Resources
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.SwitchColors
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.ui.components.kit.TypicalLine
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens
import com.selvedor.app.util.initials

/** Round initials avatar; the caller picks its diameter and the initials' style. */
@Composable
internal fun Avatar(name: String, diameter: Dp, textSize: TextStyle) {
    // Initials are drawn from the name in saffron text on a dim saffron circle.
    val t = tokens()
    Box(
        Modifier.size(diameter).clip(CircleShape).background(t.color.saffronDim),
        contentAlignment = Alignment.Center,
    ) {
        Text(initials(name), style = textSize, color = t.color.saffronText)
    }
}

/** One figure of the hero's KPI row: the value over its label, with an optional source line. */
@Composable
internal fun KpiCell(label: String, value: String, modifier: Modifier = Modifier, sub: String? = null) {
    val t = tokens()
    // The value is kept to a single line; the optional source line is centred under the label.
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = RocotoType.dataLg, color = t.color.fg, maxLines = 1)
        Text(label, style = RocotoType.caption, color = t.color.muted)
        if (sub != null) {
            Text(sub, style = RocotoType.caption, color = t.color.faint, textAlign = TextAlign.Center)
        }
    }
}

/** A titled card of the DNA screen; subtitle and caption are optional lines under the title. */
@Composable
internal fun SectionCard(
    title: String,
    subtitle: String? = null,
    caption: String? = null,
    content: @Composable () -> Unit,
) {
    val t = tokens()
    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(t.radius.card))
            .background(t.color.surface)
            .border(1.dp, t.color.border, RoundedCornerShape(t.radius.card))
            .padding(t.space.lg),
        verticalArrangement = Arrangement.spacedBy(t.space.xs),
    ) {
        Text(title, style = RocotoType.label, color = t.color.fg)
        // Subtitle and caption are skipped only when null; an empty string still takes a line.
        if (subtitle != null) Text(subtitle, style = RocotoType.caption, color = t.color.muted)
        if (caption != null) Text(caption, style = RocotoType.labelSm, color = t.color.faint)
        content()
    }
}

/** A row of pill tabs; the tab at [selected] is drawn filled. */
@Composable
internal fun PillTabs(tabs: List<String>, selected: Int, onSelect: (Int) -> Unit) {
    val t = tokens()
    // The row scrolls sideways when the tabs overflow. Passing a selected index outside the list
    // leaves every tab unfilled.
    Row(
        Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(t.space.xs),
    ) {
        tabs.forEachIndexed { i, label ->
            val on = i == selected
            Text(
                label,
                style = RocotoType.labelSm,
                color = if (on) t.color.surface else t.color.fgSub,
                modifier = Modifier.clip(CircleShape)
                    .background(if (on) t.color.fg else t.color.surfaceAlt)
                    .clickable { onSelect(i) }
                    .padding(horizontal = t.space.md, vertical = t.space.xs),
            )
        }
    }
}

/** Day letters, Monday first, as the typical days count them (0 = Monday). */
private val WEEK_LETTERS = listOf(
    R.string.dow_l, R.string.dow_m, R.string.dow_x, R.string.dow_j,
    R.string.dow_v, R.string.dow_s, R.string.dow_d,
)

/** The week as seven day letters, the customer's usual order days filled. */
@Composable
internal fun RhythmSection(typicalDays: Set<Int>, res: Resources) {
    val t = tokens()
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        // Indices 0 to 6 are compared against typicalDays, so day numbers outside that range never
        // fill a circle. Letters come from the Resources passed in, not from the composition.
        WEEK_LETTERS.forEachIndexed { day, letter ->
            val on = day in typicalDays
            Box(
                Modifier.size(28.dp).clip(CircleShape)
                    .then(if (on) Modifier.background(t.color.fg) else Modifier.border(1.dp, t.color.border, CircleShape)),
                contentAlignment = Alignment.Center,
            ) {
                Text(res.getString(letter), style = RocotoType.dataSm, color = if (on) t.color.surface else t.color.faint)
            }
        }
    }
}

/** The usual basket: one product a row, its quantity at the end. */
@Composable
internal fun TypicalLineStrip(lines: List<TypicalLine>) {
    val t = tokens()
    Column(verticalArrangement = Arrangement.spacedBy(t.space.sm)) {
        lines.forEach { line ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(line.productName, Modifier.weight(1f), style = RocotoType.bodySm, color = t.color.fg)
                Spacer(Modifier.width(t.space.sm))
                Text(line.quantityLabel, style = RocotoType.data, color = t.color.fg)
            }
        }
    }
}

/** Text styles of [RichMarkdownText]; [body] carries the colour too. */
internal data class RichMarkdownStyle(val body: TextStyle)

/** A short markdown text (the profile's narrative) drawn as styled text, without its marks. */
@Composable
internal fun RichMarkdownText(markdown: String, style: RichMarkdownStyle) {
    Text(markdownToAnnotated(markdown), style = style.body)
}

/** Bullets become "•", headings lose their "#", **bold** and *italic* become real styles. */
internal fun markdownToAnnotated(markdown: String): AnnotatedString = buildAnnotatedString {
    // The text is trimmed and split into lines, with a newline added before every line except the
    // first, so no trailing break is left.
    markdown.trim().lines().forEachIndexed { i, raw ->
        if (i > 0) append("\n")
        val heading = MD_HEADING.find(raw)
        // A heading is checked before a bullet, and plain lines pass through unchanged. For
        // example, "## Pedidos" becomes "Pedidos", "- pan" becomes "•  pan", and "pan" stays
        // "pan".
        val line = heading?.groupValues?.get(1) ?: MD_BULLET.find(raw)?.let { "•  " + it.groupValues[1] } ?: raw
        // Marks where this line starts in the built text, so the heading style below covers only
        // this line.
        val start = length
        var idx = 0
        // Bold is tried before italic at each position. For example, "**a** y *b*" gives a bold
        // "a", the plain " y " and an italic "b". A lone asterisk with no partner matches nothing
        // and stays as text.
        MD_SPAN.findAll(line).forEach { m ->
            append(line.substring(idx, m.range.first))
            val bold = m.groupValues[1]
            if (bold.isNotEmpty()) withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) { append(bold) }
            else withStyle(SpanStyle(fontStyle = FontStyle.Italic)) { append(m.groupValues[2]) }
            // Continues after the closing marks so they never reach the output.
            idx = m.range.last + 1
        }
        append(line.substring(idx))
        // A heading's whole line turns semi-bold, including any italic span inside it.
        if (heading != null) addStyle(SpanStyle(fontWeight = FontWeight.SemiBold), start, length)
    }
}

/**
 * Group 1 holds bold text and group 2 italic text. Each needs at least one character, so an empty
 * group 1 reliably means an italic match.
 */
private val MD_SPAN = Regex("\\*\\*(.+?)\\*\\*|\\*(.+?)\\*")
/**
 * Needs one to six hashes followed by whitespace, so "#etiqueta" is not a heading.
 */
private val MD_HEADING = Regex("^#{1,6}\\s+(.*)$")
/**
 * Leading spaces are allowed and "-", "*" or "•" all count. Bullets are found before spans, so "*
 * a *b*" becomes "•  a" followed by an italic "b".
 */
private val MD_BULLET = Regex("^\\s*[-*•]\\s+(.*)$")

/** A row of the customer profile: icon, title and subtitle, then its control or a chevron. */
@Composable
internal fun ProfileRow(
    icon: ImageVector,
    title: String,
    sub: String? = null,
    chevron: Boolean = false,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val t = tokens()
    Row(
        Modifier.fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(start = t.space.xl, top = t.space.md, end = t.space.lg, bottom = t.space.md),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(t.icon.lg), tint = t.color.muted)
        Spacer(Modifier.width(t.space.xl))
        Column(Modifier.weight(1f)) {
            Text(title, color = t.color.fg, style = RocotoType.body)
            if (sub != null) Text(sub, color = t.color.muted, style = RocotoType.bodySm)
        }
        trailing?.invoke()
        if (chevron) Icon(Icons.Outlined.ChevronRight, null, Modifier.size(t.icon.md), tint = t.color.muted)
    }
}

/** The profile's switch colours: saffron track when on, faint when off, no outline. */
@Composable
internal fun switchColors(t: RocotoTokens): SwitchColors = SwitchDefaults.colors(
    checkedThumbColor = t.color.elevated,
    checkedTrackColor = t.color.saffron,
    uncheckedThumbColor = t.color.elevated,
    uncheckedTrackColor = t.color.faint,
    uncheckedBorderColor = Color.Transparent,
)
