/*
 * Lazy-list item that builds an OrderingRhythmCard from the typical order days, a rhythmRead text
 * made from those days, and a cadenceSource text made from the profile's cadence_days.
 */
package com.selvedor.app.ui.profile

import android.content.res.Resources
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.data.CustomerProfileDto
import com.selvedor.app.ui.components.kit.OrderingRhythmCard

internal class DnaBodyItem8(private val typicalDays: Set<Int>, private val resources: Resources, private val profile: CustomerProfileDto) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val rhythmRead = rhythmRead(typicalDays, resources)
        val cadence_days = profile.cadence_days
        OrderingRhythmCard(typicalDays, rhythmRead, cadenceSource(cadence_days, resources))
    }
}
