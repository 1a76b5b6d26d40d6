package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

/**
 * Uses Header, while the all-orders upcoming header uses SectionHeaderO.
 */
@Composable
private fun LazyItemScope.ProfileScreenLambda2() {
    Header(stringResource(R.string.prof_sec_upcoming))
}
