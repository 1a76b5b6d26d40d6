/*
 * Renders the remembers section label as a lazy list item, using the kit SectionLabel with a
 * localized string.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.components.kit.SectionLabel

@Composable
private fun LazyItemScope.CustomerDnaLiveScreenLambda1() {
    SectionLabel(stringResource(R.string.dna_remembers))
}
