package com.selvedor.app.ui.home

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import com.selvedor.app.data.ReviewItemDto
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.tokens

// The home list's sections: each one draws the lambda-class item of its part of the screen.

@Composable
internal fun LazyItemScope.HomeReview(review: MutableState<List<ReviewItemDto>>) = ReviewHeaderItem(review)(this)

/**
 * Each wrapper builds its item and invokes it at once with this LazyItemScope as receiver.
 * MutableState arguments are handed on as holders, not as values.
 */
@Composable
internal fun LazyItemScope.HomeBrief(
    onOpenBrief: (String?) -> Unit,
    loaded: MutableState<Boolean>,
    reachable: MutableState<Boolean>,
    review: MutableState<List<ReviewItemDto>>,
    reloadKey: MutableState<Int>,
) = ExceptionsItem(onOpenBrief, loaded, reachable, review, reloadKey)(this)

@Composable
internal fun LazyItemScope.HomeSuggestion(
    suggestion: TrackerSuggestion,
    onSuggestionAction: (TrackerSuggestion, SuggestionAction) -> Unit,
) = SuggestionItem(suggestion, onSuggestionAction)(this)

@Composable
internal fun LazyItemScope.HomeWatching(watching: Int?, onOpenTrackers: () -> Unit) =
    HomeScreenWatchingItem(watching, onOpenTrackers)(this)

@Composable
internal fun LazyItemScope.HomeReports(onOpenReports: () -> Unit, reports: MutableState<Int>) =
    HomeScreenReportsItem(onOpenReports, reports)(this)

@Composable
internal fun LazyItemScope.HomeCustomers(onOpenCustomers: () -> Unit) = HomeScreenCustomersItem(onOpenCustomers)(this)

/** Hairline between the day's blocks and the rows below, inset like the cards. */
@Composable
internal fun HomeDivider() {
    val t = tokens()
    // Padding comes before height and background, so the lg gaps stay clear and only the hairline
    // strip is painted. Total height is the hairline plus two lg gaps.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = t.space.lg, vertical = t.space.lg)
            .height(t.stroke.hairline)
            .background(t.color.border)
    )
}

/** Plain text line in the given style and colour. */
@Composable
internal fun RoText(text: String, style: TextStyle, color: Color) = Text(text, style = style, color = color)

/** Stats tile: the figure in [ink] over its label, opening what it counts when [onClick] is given. */
@Composable
internal fun KpiCard(label: String, value: String, ink: Color, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) =
    StatTile(label, value, ink, modifier, onClick)

/** Stats tile in neutral ink that opens what it names. */
@Composable
internal fun NeutralStatLink(title: String, value: String, onClick: () -> Unit, modifier: Modifier = Modifier) =
    StatTile(title, value, tokens().color.fg, modifier, onClick)

/**
 * Without onClick the tile gets no click handler and no press feedback.
 */
@Composable
private fun StatTile(label: String, value: String, ink: Color, modifier: Modifier, onClick: (() -> Unit)? = null) {
    val t = tokens()
    val shape = RoundedCornerShape(t.radius.card)
    // Clipped before the click so the press feedback stays inside the rounded card.
    Column(
        modifier
            .clip(shape)
            .background(t.color.surface2)
            .border(BorderStroke(t.stroke.hairline, t.color.border), shape)
            .then(if (onClick != null) Modifier.squishClick(onClick = onClick) else Modifier)
            .padding(horizontal = t.space.md, vertical = t.space.md),
    ) {
        // The figure keeps to one line and ellipsizes; the label may wrap to two.
        Text(value, style = RocotoType.dataLg, color = ink, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Spacer(Modifier.height(t.space.xxs))
        Text(label, style = RocotoType.caption, color = t.color.muted, maxLines = 2)
    }
}

/**
 * Bandera del día: the banner (team) the app trades under today, by [internalName], and the staff
 * member working it, by [staffName].
 */
internal data class BanderaDia(val staffName: String, val internalName: String)

/** The active team of the signed-in operator, as GET /teams reports it. */
internal suspend fun RocotoRepository.banderaDelDia(): List<BanderaDia> {
    /**
     * Keeps only teams whose slug equals active, so the list is empty when none matches. Example:
     * teams north and south with active south give one BanderaDia with the operator and south's
     * name, or its slug when the name is blank.
     */
    val r = teams()
    return r.teams.filter { it.slug == r.active }
        .map { BanderaDia(staffName = r.operator, internalName = it.name.ifBlank { it.slug }) }
}
