/*
 * Lazy-list item that passes the given topN product list unchanged to TopProductsCard.
 */
package com.selvedor.app.ui.profile

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.selvedor.app.data.TopProductDto

internal class DnaBodyItem9(private val topN: List<TopProductDto>) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        TopProductsCard(topN)
    }
}
