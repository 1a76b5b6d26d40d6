/*
 * Adds a fixed vertical gap to a lazy list, with its height taken from the theme's spacing tokens.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvedor.app.ui.theme.RocotoTokens

internal class ProfileSpacerItem(private val t: RocotoTokens) {
    @Composable
    fun LazyItemScope.Content() {
        // The height is the xxl token plus the xs token, so changing either token changes this
        // gap.
        Spacer(Modifier.height(t.space.xxl + t.space.xs))
    }

}
