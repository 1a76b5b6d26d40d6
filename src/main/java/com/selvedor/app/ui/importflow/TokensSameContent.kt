/*
 * Renders a single text item from the imp_same_q string resource in the muted colour and small
 * label style, with top padding taken from the small spacing token.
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

private class TokensSameContent(val tokens: RocotoTokens) : @Composable (LazyItemScope) -> Unit {
    @Composable override fun invoke(p1: LazyItemScope) {
        // Colour and spacing come from the tokens captured at construction, so the text follows
        // whichever token set the caller passed in.
        Text(
            stringResource(R.string.imp_same_q),
            color = tokens.color.muted,
            style = RocotoType.labelSm,
            modifier = Modifier.padding(top = tokens.space.sm)
        )
    }
}
