/*
 * Renders the reports row of the home list from a count it shares with other code through a
 * MutableState. Reading reportsState.value inside the composable makes the row recompose when that
 * count changes.
 */
package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Inbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

/**
 * Home list row for reports; the badge shows the count only when it is positive.
 */
internal class HomeScreenReportsItem(
    private val onOpenReports: () -> Unit,
    private val reportsState: MutableState<Int>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        val reportsLabel = stringResource(R.string.home_reports)
        // A positive count such as 3 becomes the badge value, while 0 or a negative count becomes
        // null.
        TailRow(
            icon = Icons.Rounded.Inbox,
            title = reportsLabel,
            badge = reportsState.value.takeIf { it > 0 },
            onClick = onOpenReports,
        )
    }
}
