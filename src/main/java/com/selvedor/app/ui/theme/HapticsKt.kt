/*
 * Gives composables a Haptics bound to the current View, rebuilt only when the View or Context
 * changes, and holding the application context.
 */
@file:JvmName("HapticsKt")

package com.selvedor.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

/** Convenience factory for composables. */
@Composable
fun rememberHaptics(): Haptics {
    val view = LocalView.current
    val ctx = LocalContext.current
    return remember(view, ctx) { Haptics(view, ctx.applicationContext) }
}
