/*
 * Lazy-list header for the upcoming-orders section, drawn as a SectionLabel with the dna_upcoming
 * text and the list size as count, so an empty list shows zero.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.OrderDto
import com.selvedor.app.ui.components.kit.SectionLabel

internal class EmptyDnaItem1(private val upcoming: List<OrderDto>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        SectionLabel(stringResource(R.string.dna_upcoming), count = upcoming.size)
    }
}
