/*
 * Draws the SKU picker sheet body: a grabber and a heading, then one of three states chosen from
 * the loaded flag and the SKU list, then bottom spacing. Loading text shows until loaded is true.
 * An empty list shows a two-line empty message. Otherwise a height-capped lazy list of SKUs is
 * drawn.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.selvedor.app.R
import com.selvedor.app.data.SkuDto
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

@Composable
internal fun SkuPickerSheetBody(
    tokens: RocotoTokens,
    current: String,
    onPick: (SkuDto) -> Unit,
    loaded: MutableState<Boolean>,
    skus: MutableState<List<SkuDto>>,
) {
    Column(Modifier.padding(horizontal = tokens.space.lg)) {
        Grabber()
        Text(
            stringResource(R.string.doc_choose_product),
            modifier = Modifier.padding(bottom = tokens.space.sm),
            color = tokens.color.fg,
            style = RocotoType.heading,
        )
        // The loaded flag is checked before the list, so an empty list that is still loading shows
        // the loading text, not the empty message.
        if (!loaded.value) {
            Text(
                stringResource(R.string.doc_loading_products),
                modifier = Modifier.padding(vertical = tokens.space.lg),
                color = tokens.color.muted,
                style = RocotoType.bodySm,
            )
        } else if (skus.value.isEmpty()) {
            Column(Modifier.padding(vertical = tokens.space.md)) {
                Text(
                    stringResource(R.string.doc_no_products),
                    color = tokens.color.fg,
                    style = RocotoType.bodySm,
                )
                Spacer(Modifier.height(tokens.space.xxs))
                Text(
                    stringResource(R.string.doc_no_products_d),
                    color = tokens.color.muted,
                    style = RocotoType.caption,
                )
            }
        } else {
            // Caps the list at 440 dp, so a long SKU list scrolls inside the sheet instead of
            // making it taller.
            val sizeModifier = Modifier.heightIn(max = 440.dp)
            // List content is rebuilt only when the selection, tokens or callback change.
            val content = remember(current, tokens, onPick) {
                // The state object is passed, not its value, so the list is read when the content
                // is invoked and a changed list needs no new instance.
                SkuListContent(skus, current, tokens, onPick)
            }
            LazyColumn(modifier = sizeModifier, content = content)
        }
        Spacer(Modifier.height(tokens.space.lg))
    }
}
