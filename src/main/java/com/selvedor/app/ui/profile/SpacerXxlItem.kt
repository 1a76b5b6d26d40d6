/*
 * Lazy list item that inserts an empty vertical gap. Its height is the theme's extra-extra-large
 * spacing token, t.space.xxl.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.selvedor.app.ui.theme.RocotoTokens

private class SpacerXxlItem(private val t: RocotoTokens) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(p1: LazyItemScope) {
        Spacer(Modifier.height(t.space.xxl))
    }
}
