/*
 * Renders the customers row of the home list as a TailRow with a people icon and a localized
 * title, and calls onOpenCustomers when it is clicked.
 */
package com.selvedor.app.ui.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.People
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

/**
 * Home list row for customers. No count.
 */
internal class HomeScreenCustomersItem(private val onOpenCustomers: () -> Unit) {
    /**
     * No badge argument is given here, so this row shows no count.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope) = TailRow(
        icon = Icons.Rounded.People,
        title = stringResource(R.string.home_customers),
        onClick = onOpenCustomers,
    )
}
