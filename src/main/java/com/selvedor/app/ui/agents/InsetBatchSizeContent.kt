/*
 * Renders a row holding a stepper for the batch size, which shows n from the current settings.
 * Each change saves a copy of the settings with the new n. The stepper is bounded from 1 to 50,
 * and its label and suffix come from string resources.
 */
package com.selvedor.app.ui.agents

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.data.DispatchSettingsDto
import kotlinx.coroutines.CoroutineScope

internal class InsetBatchSizeContent(
    private val settings: MutableState<DispatchSettingsDto?>,
    private val scope: CoroutineScope,
) {
    @Composable
    operator fun invoke(visibilityScope: AnimatedVisibilityScope) {
        InsetRow {
            // onChange calls currentSettings again when it fires instead of reusing the value
            // drawn here, so the saved copy starts from the latest settings.
            Stepper(
                label = stringResource(R.string.ag_batch_size),
                value = currentSettings(settings).n,
                suffix = stringResource(R.string.ag_batch_suffix),
                min = 1,
                max = 50,
                onChange = { i ->
                    saveSettings(scope, settings, currentSettings(settings).copy(n = i))
                },
            )
        }
    }
}
