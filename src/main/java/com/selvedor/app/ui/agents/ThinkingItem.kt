/*
 * Two list-item renderers of ThinkingDots: the class shows buildLabel's current value and
 * recomposes when it changes, while the extension function shows the fixed thinking string
 * resource.
 */
package com.selvedor.app.ui.agents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.selvedor.app.R

internal class ThinkingItem(
    private val buildLabel: MutableState<String>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        ThinkingDots(buildLabel.value)
    }
}

@Composable
fun LazyItemScope.ThinkingItem() {
    ThinkingDots(stringResource(R.string.agc_thinking))
}
