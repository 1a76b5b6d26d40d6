/*
 * Adds one DayAgendaEmpty item saying the day has no scheduled deliveries.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.foundation.lazy.LazyListScope

internal fun LazyListScope.SchedulingCalendarNoDeliveriesPrompt() {
            item {
                DayAgendaEmpty("No deliveries scheduled for this day.")
}
}
