/*
 * Renders the parte header as a lazy-list item: a localized section label with the given date
 * label beside it, in faint data-sized text.
 */
package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

private class ParteHeaderItem(
    private val tokens: RocotoTokens,
    private val dateLabel: String,
) {
    /**
     * The label string is resolved at composition, so it follows the current locale.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = SectionLabel(
        text = stringResource(R.string.home_parte),
    ) { Text(text = dateLabel, color = tokens.color.faint, style = RocotoType.dataSm) }
}
