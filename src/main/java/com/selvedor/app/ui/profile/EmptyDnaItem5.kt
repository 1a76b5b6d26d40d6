/*
 * Lazy-list item that shows the dna_empty message with the given name filled in, as centred body
 * text in the muted token colour.
 */
package com.selvedor.app.ui.profile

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

internal class EmptyDnaItem5(private val name: String, private val tokens: RocotoTokens) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The top padding of tokens.space.lg is applied before the text and sets the gap above the
        // message.
        Text(stringResource(R.string.dna_empty, name), Modifier.padding(top = tokens.space.lg), color = tokens.color.muted, textAlign = TextAlign.Center, style = RocotoType.body)
    }
}
