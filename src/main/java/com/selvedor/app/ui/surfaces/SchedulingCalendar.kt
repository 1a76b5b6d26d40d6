/*
 * Builds a scheduling screen as one LazyColumn: a header, a month pane with arrows and a day grid,
 * a label for the chosen day, then either an empty-state card or one row per delivery.
 * SchedulingCalendar owns all state (month offset, previous offset, selected day) and passes it
 * down as values with change callbacks, so MonthPane and MonthGrid only report taps upward. Month
 * data comes from ScheduleMock.month(offset), whose deliveries map from day of month to a list;
 * that one map drives both the grid's dots and the agenda rows.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.components.kit.SectionLabel
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.Haptics
import com.selvedor.app.ui.theme.OutlineFillRole
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.outlineFill
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.rememberOutlineFillStyle
import com.selvedor.app.ui.theme.tokens

/**
 * Scheduling calendar: a monthly grid showing which days carry deliveries and
 * how many; selecting a day lists that day's deliveries below the grid.
 */
@Composable
fun SchedulingCalendar() {
    // The tokens and haptics are read once here and passed down to MonthPane and ScheduleHeader,
    // so those children skip their own lookups.
    val tokens = tokens()
    val haptics = rememberHaptics()

    // Offset in months from the initial month: 0 is that month, -1 the one before, 2 two months
    // on.
    var monthOffset by remember { mutableIntStateOf(0) }
    // Holds the offset shown before the latest arrow tap. MonthPane's step writes it just before
    // it changes monthOffset.
    var lastOffset by remember { mutableIntStateOf(0) }
    // Keyed on monthOffset, so the month is rebuilt only when the offset changes, not on every
    // recomposition.
    val month = remember(monthOffset) { ScheduleMock.month(monthOffset) }
    // Day 18 is the default selection, but only on the initial month.
    var selectedDay by remember { mutableStateOf<Int?>(if (monthOffset == 0) 18 else null) }

    // Lazy list items are added in the order they are declared: header, month pane, day label,
    // then the agenda.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.color.bg),
        contentPadding = PaddingValues(
            start = tokens.space.lg,
            end = tokens.space.lg,
            top = tokens.space.md,
            bottom = tokens.space.huge,
        ),
        verticalArrangement = Arrangement.spacedBy(tokens.space.lg),
    ) {
        // The delegated state is copied into a local val so the compiler can smart-cast it to Int
        // in the final else branch. Every later read in this pass then sees the same value. The
        // selection is not cleared on a month change, so the same day number is looked up in the
        // new month's map.
        val day = selectedDay
        // This is empty when no day is chosen and also when the map has no entry for that day. The
        // two cases are told apart only by the day == null check below.
        val upcomingDeliveries =
            day?.let { dom -> month.deliveries[dom] }.orEmpty()

        item {
            ScheduleHeader(tokens)
        }
        item {
            MonthPane(
                tokens = tokens,
                month = month,
                haptics = haptics,
                monthOffset = monthOffset,
                onMonthOffsetChange = { monthOffset = it },
                lastOffset = lastOffset,
                onLastOffsetChange = { lastOffset = it },
                selectedDay = selectedDay,
                onSelectedDayChange = { selectedDay = it },
            )
        }
        item {
            // Gets the day as nullable plus the already resolved list, so the label and the rows
            // below use the same data.
            SelectedDayHeader(day, month, upcomingDeliveries)
        }
        // Exactly one branch applies: no day, a day with an empty list, or a day with deliveries.
        if (day == null) {
            item {
                NoDaySelected()
            }
        } else if (upcomingDeliveries.isEmpty()) {
            item {
                NoDeliveries()
            }
        } else {
            // Each row gets a stable key, so Compose can keep the rows in place when the list for
            // a day is recomposed.
            items(
                count = upcomingDeliveries.size,
                key = { index -> deliveryKey(day, upcomingDeliveries, index) },
            ) { index ->
                DeliveryRow(upcomingDeliveries[index])
            }
        }
    }
}

/**
 * A circular tap target sized by the md button token, holding a 22dp muted icon. cd is passed as
 * the icon's content description for accessibility.
 */
@Composable
private fun MonthNav(icon: ImageVector, cd: String, onClick: () -> Unit) {
    val tokens = tokens()
    Box(
        modifier = Modifier
            .size(tokens.button.md)
            .clip(CircleShape)
            .squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            icon,
            cd,
            Modifier.size(22.dp),
            tint = tokens.color.muted,
        )
    }
}

/**
 * Monthly grid laid out in weeks of seven. Cells carry a date plus up to
 * three delivery dots.
 */
@Composable
internal fun MonthGrid(month: ScheduleMonth, selectedDay: Int?, isCurrentMonth: Boolean, todayDom: Int, onSelect: (Int) -> Unit) {
    // A null cell is a blank before the first day. With 3 leading blanks and 30 days the grid has
    // 33 cells, so day 1 falls in the fourth column.
    val tokens = tokens()
    val cells: List<Int?> = buildList {
        repeat(month.leadingBlanks) { add(null) }
        for (day in 1..month.daysInMonth) {
            add(day)
        }
    }
    // Cutting into sevens gives one row per week. In the 33-cell example that is four full rows
    // and a final row of 5.
    val rows = cells.chunked(7)
    Column(
        verticalArrangement = Arrangement.spacedBy(tokens.space.xs),
        horizontalAlignment = Alignment.Start,
    ) {
        for (row in rows) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(tokens.space.xs),
                verticalAlignment = Alignment.Top,
            ) {
                for (cell in row) {
                    // weight(1f) with aspectRatio(1f) makes each column an equal share of the
                    // width and each cell square.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f),
                        contentAlignment = Alignment.Center,
                    ) {
                        // A blank cell leaves the square Box empty, so it still holds its column.
                        if (cell != null) {
                            val isSelected = cell == selectedDay
                            // The day number must also be in the current month, so the same day
                            // number in another month is not marked as today.
                            val isToday = isCurrentMonth && cell == todayDom
                            // A day with no map entry counts as 0 deliveries and shows no dots.
                            val dayDel = month.deliveries[cell].orEmpty()
                            DayCell(
                                dom = cell,
                                selected = isSelected,
                                isToday = isToday,
                                deliveryCount = dayDel.size,
                                onClick = { onSelect(cell) },
                            )
                        }
                    }
                }
                // Pad a short final week out to seven columns so its cells
                // keep the same width as the full weeks.
                repeat(7 - row.size) {
                    // In the example, the 5-cell final row gets 2 empty weighted boxes.
                    Box(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * A 40dp circular day cell: the date in `dataSm` over one dot per delivery,
 * capped at three. Today uses the secondary outline role; the dot colour
 * follows the selected and today states.
 */
@Composable
private fun DayCell(dom: Int, selected: Boolean, isToday: Boolean, deliveryCount: Int, onClick: () -> Unit) {
    val tokens = tokens()
    // The role only chooses the outline style for today; selection is passed separately, so a cell
    // can be both selected and today.
    val role = if (isToday) OutlineFillRole.Secondary else OutlineFillRole.Unselected
    val fillStyle = rememberOutlineFillStyle(selected, role)
    // A selected cell takes its text colour from the fill style so it contrasts with the fill.
    // Other cells use the normal foreground colour.
    val numberColor = if (selected) fillStyle.content else tokens.color.fg
    // The branches are checked in order, so a cell that is both selected and today gets the
    // selected dot colour.
    val dotColor = when {
        selected -> tokens.color.onSaffron.copy(alpha = 0.9f)
        isToday -> tokens.color.saffron
        else -> tokens.color.faint
    }
    Box(
        modifier = Modifier
            .size(40.dp)
            .outlineFill(selected, CircleShape, role)
            .squishClick(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = dom.toString(),
                color = numberColor,
                style = RocotoType.dataSm,
            )
            Spacer(Modifier.height(tokens.space.xxs))
            Row(horizontalArrangement = Arrangement.spacedBy(tokens.space.xxs)) {
                // The dot count is capped, so 5 deliveries still show 3 dots and 0 deliveries show
                // none.
                repeat(minOf(deliveryCount, 3)) {
                    Box(
                        modifier = Modifier
                            .size(tokens.space.xs)
                            .clip(CircleShape)
                            .background(dotColor),
                    )
                }
            }
        }
    }
}

/**
 * One delivery: its time, a hairline divider, the customer and note, and the
 * weight on the trailing edge. The row squishes on press but has no action.
 */
@Composable
internal fun DeliveryRow(delivery: ScheduledDelivery) {
    val tokens = tokens()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tokens.radius.card))
            .background(tokens.color.surface)
            .squishClick(onClick = {})
            .padding(tokens.space.lg),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 56dp time column makes the dividers line up down the list whatever the time
        // text.
        Text(
            text = delivery.time,
            modifier = Modifier.width(56.dp),
            color = tokens.color.fg,
            style = RocotoType.data,
        )
        Spacer(Modifier.width(tokens.space.md))
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(28.dp)
                .background(tokens.color.border),
        )
        Spacer(Modifier.width(tokens.space.md))
        // The weighted column takes the width left over, and the single-line ellipsis stops long
        // customer names or notes from pushing the trailing weight off the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(tokens.space.xxs),
        ) {
            Text(
                text = delivery.customer,
                color = tokens.color.fg,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = RocotoType.heading,
            )
            Text(
                text = delivery.note,
                color = tokens.color.muted,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = RocotoType.caption,
            )
        }
        Spacer(Modifier.width(tokens.space.sm))
        Text(
            text = delivery.weight,
            color = tokens.color.muted,
            style = RocotoType.dataSm,
        )
    }
}

/**
 * A shared empty-state card used by both NoDaySelected and NoDeliveries; only the message changes.
 */
@Composable
internal fun DayAgendaEmpty(text: String) {
    val tokens = tokens()
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(tokens.radius.card))
            .background(tokens.color.surface2)
            .padding(tokens.space.xl),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = text,
            color = tokens.color.muted,
            textAlign = TextAlign.Center,
            style = RocotoType.bodySm,
        )
    }
}

/**
 * CalendarSubtitle(tokens) returns something that is called with this LazyItemScope as its
 * argument, so the header draws inside the list item.
 */
@Composable
private fun LazyItemScope.ScheduleHeader(tokens: RocotoTokens) = CalendarSubtitle(tokens)(this)

/**
 * Month title between the ← → buttons, the weekday initials, and the month grid, which slides
 * towards the direction of the change. The selection shows only on the current offset's month,
 * today only at offset 0.
 */
@Composable
private fun MonthPane(
    tokens: RocotoTokens,
    month: ScheduleMonth,
    haptics: Haptics,
    monthOffset: Int,
    onMonthOffsetChange: (Int) -> Unit,
    lastOffset: Int,
    onLastOffsetChange: (Int) -> Unit,
    selectedDay: Int?,
    onSelectedDayChange: (Int?) -> Unit,
) {
    // The old offset is kept before each change, as the month click handlers do.
    fun step(by: Int) {
        // The old offset is stored first, so it still refers to the month being left when the new
        // offset is applied.
        onLastOffsetChange(monthOffset)
        onMonthOffsetChange(monthOffset + by)
        // Every arrow tap gives one haptic tick, after both offsets are updated.
        haptics.tick()
    }
    Column(verticalArrangement = Arrangement.spacedBy(tokens.space.sm)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            MonthNav(Icons.Rounded.ChevronLeft, "Previous month") { step(-1) }
            Text(
                month.title,
                modifier = Modifier.weight(1f),
                color = tokens.color.fg,
                textAlign = TextAlign.Center,
                style = RocotoType.heading,
            )
            MonthNav(Icons.Rounded.ChevronRight, "Next month") { step(1) }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(tokens.space.xs)) {
            for (d in ScheduleMock.weekdays) {
                Text(d, Modifier.weight(1f), color = tokens.color.faint, textAlign = TextAlign.Center, style = RocotoType.labelSm)
            }
        }
        // Keyed on monthOffset, so while the grid slides the outgoing and incoming grids are both
        // composed, each for its own target.
        AnimatedContent(targetState = monthOffset, transitionSpec = { MonthTransition(this) }, label = "month") { target ->
            MonthGrid(
                ScheduleMock.month(target),
                if (target == monthOffset) selectedDay else null,
                target == 0,
                ScheduleMock.todayDom,
            ) { day ->
                onSelectedDayChange(day)
                haptics.tick()
            }
        }
    }
}

/** "18 jun · 3": the chosen day and how many deliveries it has. */
@Composable
private fun SelectedDayHeader(day: Int?, month: ScheduleMonth, deliveries: List<ScheduledDelivery>) {
    // With a day chosen, the label reads the day number and the month's short name, with the
    // delivery count. With none, it shows the month title and passes a null count.
    SectionLabel(day?.let { "$it ${month.shortName}" } ?: month.title, count = day?.let { deliveries.size })
}

@Composable
private fun NoDaySelected() = DayAgendaEmpty("Tap a day on the calendar to see its scheduled deliveries.")

@Composable
private fun NoDeliveries() = DayAgendaEmpty("No deliveries scheduled for this day.")

/**
 * The index keeps keys unique when two deliveries share a time, and the day prefix keeps keys
 * apart across days. Day 18, index 2 gives "18/2/" followed by that delivery's time.
 */
private fun deliveryKey(day: Int, deliveries: List<ScheduledDelivery>, index: Int): Any =
    "$day/$index/${deliveries[index].time}"
