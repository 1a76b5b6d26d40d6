/*
 * Renders the upcoming-orders section header as a lazy list item through SectionHeaderO and a
 * localized string.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

@Composable
private fun LazyItemScope.AllOrdersScreenLambda1() {
    SectionHeaderO(stringResource(R.string.prof_sec_upcoming))
}
