/*
 * Builds deterministic mock calendar months for the delivery schedule. month(offset) first turns
 * the offset into a year and month across year boundaries. It then gets the month length from
 * daysIn, the blanks before day 1 from firstWeekday and a fixed delivery pattern from
 * deliveriesFor. No mutable state is shared, and every call recomputes from constants.
 */
package com.selvedor.app.ui.surfaces

object ScheduleMock {
    const val todayDom: Int = 18
    /**
     * Monday-first, matching firstWeekday's 0 = Monday, so leadingBlanks lines up with these
     * headers.
     */
    val weekdays = listOf("M", "T", "W", "T", "F", "S", "S")

    private const val baseYear = 2024
    private const val baseMonthIndex = 5 // June 2024
    private val monthNames = listOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December",
    )
    private val monthShort = listOf(
        "jan", "feb", "mar", "apr", "may", "jun",
        "jul", "aug", "sep", "oct", "nov", "dec",
    )

    private fun daysIn(year: Int, monthIndex0: Int): Int = when (monthIndex0) {
        // Gregorian leap rule: 2024 and 2000 give 29, 2100 gives 28.
        1 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
        // These zero-based indices are April, June, September and November.
        3, 5, 8, 10 -> 30
        else -> 31
    }

    /** Day of week (0 = Monday) for the 1st of the given month. */
    private fun firstWeekday(year: Int, monthIndex0: Int): Int {
        var y = baseYear
        var m = baseMonthIndex
        var dow = 5 // 2024-06-01 is a Saturday
        // Walks forward one month at a time. For July 2024: (5 + 30) % 7 = 0, a Monday.
        while (y < year || (y == year && m < monthIndex0)) {
            dow = (dow + daysIn(y, m)) % 7
            m++
            if (m == 12) { m = 0; y++ }
        }
        while (y > year || (y == year && m > monthIndex0)) {
            m--
            if (m < 0) { m = 11; y-- }
            // Adding 7 keeps the result non-negative, because Kotlin's % can return a negative
            // value. For May 2024: ((5 − 31) % 7 + 7) % 7 = 2, a Wednesday.
            dow = ((dow - daysIn(y, m)) % 7 + 7) % 7
        }
        return dow
    }

    /**
     * Deterministic mock schedule for month [offset] (0 = June 2024, matching
     * baseMonthIndex). Deliveries only land on days 1..daysInMonth.
     */
    fun month(offset: Int): ScheduleMonth {
        var y = baseYear
        var m = baseMonthIndex + offset
        // For example, offset −6 gives m = −1, which becomes December 2023. Offset 7 gives January
        // 2025.
        while (m < 0) { m += 12; y-- }
        while (m > 11) { m -= 12; y++ }

        val dim = daysIn(y, m)
        val lead = firstWeekday(y, m)

        return ScheduleMonth(
            title = "${monthNames[m]} $y",
            shortName = monthShort[m],
            daysInMonth = dim,
            leadingBlanks = lead,
            deliveries = deliveriesFor(offset, dim),
        )
    }

    /** Days without deliveries get no entry. */
    private fun deliveriesFor(offset: Int, days: Int): Map<Int, List<ScheduledDelivery>> {
        // LinkedHashMap keeps the days in ascending insertion order.
        val deliveries = LinkedHashMap<Int, List<ScheduledDelivery>>()
        val clients = listOf(
            Triple("Cárnicas Aldonza", "North route", "chorizo + loin"),
            Triple("Mesón Peral", "South route", "acorn-fed jamón"),
            Triple("Casa Bermejo", "East route", "serrano gran reserva"),
            Triple("Taberna Ruano", "South route", "salchichón + blood sausage"),
        )

        for (day in 1..days) {
            // floorMod keeps negative offsets in 0..6. Each offset shifts the pattern by 31 days,
            // independent of the real weekday. For offset 0, day 1 gives 1.
            val dow = Math.floorMod(day + offset * 31, 7)
            // Only values 1, 3 and 5 add entries, giving two, three and one deliveries.
            when (dow) {
                1 -> deliveries[day] = listOf(delivery(clients[0], "09:30", "18 kg"), delivery(clients[2], "11:00", "9 kg"))
                3 -> deliveries[day] = listOf(delivery(clients[1], "08:45", "24 kg"), delivery(clients[3], "10:15", "12 kg"), delivery(clients[0], "12:30", "6 kg"))
                5 -> deliveries[day] = listOf(delivery(clients[2], "10:00", "15 kg"))
            }
        }
        return deliveries
    }

    /**
     * The note joins the route and the goods.
     */
    private fun delivery(c: Triple<String, String, String>, time: String, weight: String) =
        ScheduledDelivery(c.first, time, weight, "${c.second} · ${c.third}")
}
