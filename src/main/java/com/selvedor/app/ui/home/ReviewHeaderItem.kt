/*
 * Shows the your-turn section label with a count taken from the review list.
 */
package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.selvedor.app.R
import com.selvedor.app.data.ReviewItemDto

internal class ReviewHeaderItem(
    private val reviewState: MutableState<List<ReviewItemDto>>,
) {
    /**
     * The list size is passed as the second argument, so three rows give 3 and an empty list gives
     * 0.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) =
        SectionLabel(stringResource(R.string.home_your_turn), reviewState.value.size)
}
