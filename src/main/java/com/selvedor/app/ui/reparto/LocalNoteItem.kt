/*
 * Draws one lazy-list row holding a centered caption, taken from a string resource and shown in
 * the theme's faint color. The tokens passed in supply both that color and the top spacing.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

private class LocalNoteItem(
    private val tokens: RocotoTokens,
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = stringResource(R.string.rep_local_note),
            color = tokens.color.faint,
            style = RocotoType.caption,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth().padding(top = tokens.space.md),
        )
    }
}
