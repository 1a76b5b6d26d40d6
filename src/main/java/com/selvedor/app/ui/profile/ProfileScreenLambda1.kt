package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

/**
 * Private lazy-item composable rendering the location section header via Header.
 */
@Composable
private fun LazyItemScope.ProfileScreenLambda1() {
    Header(stringResource(R.string.prof_sec_location))
}
