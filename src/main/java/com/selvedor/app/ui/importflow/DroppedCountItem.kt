/*
 * Shows a caption in a lazy list item giving how many parsed rows are missing from the final
 * count, styled with the theme's faint colour and small top spacing.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

private class DroppedCountItem(
    private val intake: IntakeDto,
    private val tokens: RocotoTokens,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The number comes from the difference between the two counts; for parsedCount 12 and
        // count 9 it is 3, which both picks the plural form and fills its number.
        val dropped = intake.parsedCount - intake.count
        Text(
            pluralStringResource(R.plurals.imp_dropped, dropped, dropped),
            color = tokens.color.faint, style = RocotoType.caption,
            modifier = Modifier.padding(top = tokens.space.sm),
        )
    }
}
