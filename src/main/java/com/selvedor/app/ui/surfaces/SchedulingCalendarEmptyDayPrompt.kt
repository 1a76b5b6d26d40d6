/*
 * Adds one DayAgendaEmpty item that asks the user to tap a calendar day.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.SchedulingCalendarEmptyDayPrompt() {
        item {
            DayAgendaEmpty("Tap a day on the calendar to see its scheduled deliveries.")
}
}
