/*
 * Draws the list entry at a given index as a SkuRow inside SettingsCard.
 */
package com.selvedor.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.data.SkuDto

internal class CatalogItemContent(
    private val list: List<Any?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Throws ClassCastException if the entry is not a SkuDto.
        val dto = list[index] as SkuDto
        SettingsCard { SkuRow(dto) }
    }
}
