package com.selvedor.app.ui.surfaces

/** One month of the delivery schedule. Pure data — composable-free. */
data class ScheduleMonth(
    val title: String,
    val shortName: String,
    val daysInMonth: Int,
    val leadingBlanks: Int,
    val deliveries: Map<Int, List<ScheduledDelivery>>,
)
