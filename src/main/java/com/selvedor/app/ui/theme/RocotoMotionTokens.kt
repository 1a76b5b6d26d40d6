package com.selvedor.app.ui.theme

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring

/**
 * Motion tokens: animation timing and spring specs.
 *
 * Durations are in milliseconds.
 */
data class RocotoMotionTokens(
    // --- Spring specs ---
    val standard: SpringSpec<Float>   = spring(dampingRatio = 0.85f, stiffness = 500f),
    val snappy: SpringSpec<Float>     = spring(dampingRatio = 1.0f,  stiffness = 2200f),
    val expressive: SpringSpec<Float> = spring(dampingRatio = 0.6f,  stiffness = 300f),

    // --- Durations (ms) ---
    val durMicro: Int              = 130,
    val durStandard: Int           = 250,
    val durOverlay: Int            = 380,
    val durConfirmFill: Int        = 160,
    val durUndoWindow: Int         = 5000,
) {
    // Same springs as the fields above, typed for any animated value type.
    fun <T> standardOf(): SpringSpec<T> = spring(dampingRatio = 0.85f, stiffness = 500f)
    /**
     * Must stay in step with the `snappy` field: dampingRatio 1.0 is critically damped, so the
     * value settles without overshoot.
     */
    fun <T> snappyOf(): SpringSpec<T>   = spring(dampingRatio = 1.0f,  stiffness = 2200f)
    /**
     * Must stay in step with the `expressive` field: dampingRatio 0.6 is below 1, so the value
     * overshoots and bounces before settling.
     */
    fun <T> expressiveOf(): SpringSpec<T> = spring(dampingRatio = 0.6f, stiffness = 300f)
}
