/*
 * Draws the header of the intake list: a title with the plural count of rows read, and under it a
 * muted line that gives the source row total when it is known.
 */
package com.selvedor.app.ui.importflow

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoTokens
import com.selvedor.app.ui.theme.RocotoType

private class IntakeHeaderItem(
    private val tokens: RocotoTokens,
    private val intake: IntakeDto,
) {
    @Composable
    fun LazyItemScope.Content() {
        Column(
            verticalArrangement = Arrangement.spacedBy(tokens.space.xxs),
            horizontalAlignment = Alignment.Start,
        ) {
            // intake.count both selects the plural form and fills its placeholder, so a count of 1
            // and a count of 5 can use different wording.
            Text(
                pluralStringResource(R.plurals.imp_read_n, intake.count, intake.count),
                style = RocotoType.title, color = tokens.color.fg,
            )
            // When sourceRows is null, the fallback string without a number is shown instead of
            // the formatted one.
            Text(
                (intake.sourceRows?.let { stringResource(R.string.imp_read_of, it) }
                    ?: stringResource(R.string.imp_read_nocount)),
                style = RocotoType.bodySm, color = tokens.color.muted,
            )
        }
    }
}
