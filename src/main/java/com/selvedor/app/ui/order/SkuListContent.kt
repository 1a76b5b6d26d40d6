/*
 * Supplies the body of a lazy list as a function object. Invoking it adds one item per SKU in the
 * state's current list, with each item's key, content type and row all built from that same list.
 */
package com.selvedor.app.ui.order

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.selvedor.app.data.SkuDto
import com.selvedor.app.ui.theme.RocotoTokens

internal class SkuListContent(
    private val skus: MutableState<List<SkuDto>>,
    private val current: String,
    private val tokens: RocotoTokens,
    private val onPick: (SkuDto) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The list is read once, so the count, keys and rows all come from the same list.
        val skuList = skus.value
        scope.items(
            skuList.size,
            key = SkuPickerSheetItemKey(SkuPickerSheetSkuId, skuList),
            contentType = SkuPickerSheetItemContentType(SkuPickerSheetNullResult, skuList),
        ) { SkuPickerSheetItemContent(skuList, current, tokens, onPick)(this, it) }
    }
}
