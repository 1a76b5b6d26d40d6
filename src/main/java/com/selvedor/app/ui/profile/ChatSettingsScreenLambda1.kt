/*
 * Renders the chat settings media section header as a lazy list item, using Header with a
 * localized string.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R

@Composable
private fun LazyItemScope.ChatSettingsScreenLambda1() {
    Header(stringResource(R.string.cs_sec_media))
}
