/*
 * Lazy-list item that shows the profile's streak in a StreakBanner, with the raw week count and a
 * plural-aware label.
 */
package com.selvedor.app.ui.profile

import android.content.res.Resources
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.R
import com.selvedor.app.data.CustomerProfileDto
import com.selvedor.app.ui.components.kit.StreakBanner

internal class DnaBodyItem7(private val profile: CustomerProfileDto, private val resources: Resources) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val streak_weeks = profile.streak_weeks
        // The count goes in twice: once to pick the plural form, once as the format argument that
        // fills the text.
        val quantityString = resources.getQuantityString(R.plurals.dna_src_streak, profile.streak_weeks, profile.streak_weeks)
        StreakBanner(streak_weeks, quantityString)
    }
}
