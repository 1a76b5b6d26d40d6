/*
 * Shows a section label with the number of catalog items.
 */
package com.selvedor.app.ui.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.data.SkuDto

internal class CatalogSectionLabel(
    private val list: List<SkuDto>,
) {
    @Composable
    operator fun invoke(
        item: LazyItemScope,
    ) {
        // For example, 1 item gives "1 ARTÍCULO", 3 give "3 ARTÍCULOS", and an empty list gives "0
        // ARTÍCULOS".
        SectionLabel(if (list.size == 1) "1 ARTÍCULO" else "${list.size} ARTÍCULOS")
    }
}
