/*
 * Wraps the starred row in a Card as one lazy list item.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

@Composable
private fun LazyItemScope.ChatSettingsScreenLambda3() {
    Card { ChatSettingsScreenLambda2() }
}
