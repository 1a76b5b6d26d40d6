/*
 * Shows the imp_nothing_lost string as a muted body line in a lazy list item, padded above by the
 * theme's medium space.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

private class NothingLostItem(private val tokens: RocotoTokens) {
    @Composable
    fun LazyItemScope.Content() {
        // Unlike the dropped-count caption, this uses the muted colour, the small body style and
        // md top padding rather than faint, caption and sm.
        Text(
            stringResource(R.string.imp_nothing_lost),
            color = tokens.color.muted, style = RocotoType.bodySm,
            modifier = Modifier.padding(top = tokens.space.md),
        )
    }
}
