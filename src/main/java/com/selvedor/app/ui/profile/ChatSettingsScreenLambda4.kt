/*
 * Adds a lazy list item that holds only vertical empty space, sized by the theme's small spacing
 * token.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvedor.app.ui.theme.tokens

@Composable
private fun LazyItemScope.ChatSettingsScreenLambda4() {
    Spacer(Modifier.height(tokens().space.sm))
}
