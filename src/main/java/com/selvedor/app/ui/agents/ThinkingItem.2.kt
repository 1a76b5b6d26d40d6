package com.selvedor.app.ui.agents

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.selvedor.app.R

/**
 * Lazy list item that shows ThinkingDots with the agc_thinking string as its label.
 */
@Composable
fun LazyItemScope.ThinkingItem() {
    ThinkingDots(stringResource(R.string.agc_thinking))
}
