/*
 * Turns eight named UI gestures into touch feedback for one View. Each public hook calls play,
 * which first asks the View for a system haptic constant and reaches the Vibrator only when the
 * View reports it unhandled or no constant fits. vibrate then tries a primitive composition (API
 * 31+), then a predefined effect, then a timed one-shot, and stops at the first one it builds. The
 * Vibrator is looked up lazily once and shared by vibrate and composition.
 */
package com.selvedor.app.ui.theme

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.annotation.RequiresApi

/**
 * Semantic haptic gestures. Each gesture first tries
 * `View.performHapticFeedback`; when that isn't handled (or isn't used for
 * the gesture) it falls back to the vibrator: a primitive composition on
 * API 31+, then a predefined effect, then a one-shot pulse.
 *
 * Every hook is best-effort fire-and-forget — failures are swallowed.
 */
class Haptics(
    private val view: View,
    private val context: Context,
) {

    /**
     * Resolved on first use and cached. It is null when the system service is missing, and then
     * every vibrator fallback does nothing. API 31+ goes through VibratorManager because the
     * VIBRATOR_SERVICE lookup is deprecated there.
     */
    private val vibrator: Vibrator? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (context.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as? VibratorManager)
                ?.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        }
    }

    /** Small selection tick. */
    fun tick() = play(Gesture.TICK)

    /** Light tap. */
    fun tap() = play(Gesture.TAP)

    /** Firm confirm tap. */
    fun confirm() = play(Gesture.COMMIT)

    /** Heavier pulse. */
    fun heavy() = play(Gesture.HEAVY)

    /** Rise-fall double beat. */
    fun riseFall() = play(Gesture.RISE_FALL)

    /** Short two-note success pattern. */
    fun success() = play(Gesture.SUCCESS)

    /** Warning pulse. */
    fun warning() = play(Gesture.WARNING)

    /** Hard error pulse. */
    fun error() = play(Gesture.ERROR)

    /**
     * performHapticFeedback returns false when the View did not play the feedback, and that false
     * is what sends the gesture to the vibrator fallback at the end.
     */
    private fun play(g: Gesture) {
        val handled = when (g) {
            Gesture.TICK -> {
                view.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            }
            Gesture.TAP -> {
                view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
            }
            Gesture.COMMIT -> {
                // CONFIRM exists only from API 30, so older devices get LONG_PRESS and COMMIT then
                // feels the same as HEAVY.
                val perform = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    HapticFeedbackConstants.CONFIRM
                } else {
                    HapticFeedbackConstants.LONG_PRESS
                }
                view.performHapticFeedback(perform)
            }
            Gesture.HEAVY -> {
                view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            }
            // On API 30+ WARNING and ERROR both play REJECT, so they feel the same whenever the
            // View handles it.
            Gesture.WARNING, Gesture.ERROR -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    view.performHapticFeedback(HapticFeedbackConstants.REJECT)
                } else {
                    // The early return skips the check below so the gesture is not vibrated twice.
                    vibrate(g); return
                }
            }
            // No View constant matches these patterns, so they always go to the vibrator.
            Gesture.RISE_FALL, Gesture.SUCCESS -> { vibrate(g); return }
        }
        if (!handled) vibrate(g)
    }

    /**
     * runCatching drops any exception thrown while building or playing an effect, so a hook never
     * throws.
     */
    private fun vibrate(g: Gesture) {
        val v = vibrator ?: return
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && v.hasVibrator()) {
                // return@runCatching ends the block once an effect plays, so a lower tier runs
                // only when the one above yields null.
                composition(g)?.let { v.vibrate(it); return@runCatching }
            }
            predefined(g)?.let { v.vibrate(it); return@runCatching }
            val ms = when (g) {
                Gesture.TICK -> 8L; Gesture.TAP -> 14L; Gesture.COMMIT -> 28L
                Gesture.HEAVY, Gesture.ERROR -> 55L
                Gesture.WARNING, Gesture.RISE_FALL, Gesture.SUCCESS -> 40L
            }
            v.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
        }
    }

    /**
     * Returns null when the vibrator lacks a required primitive, which sends vibrate on to
     * predefined. Scales run from 0 to 1, and the third addPrimitive argument is a delay in
     * milliseconds before that primitive.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun composition(g: Gesture): VibrationEffect? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        val v = vibrator ?: return null
        fun supportsAll(vararg ids: Int): Boolean =
            v.areAllPrimitivesSupported(*ids)

        return when (g) {
            Gesture.TICK -> if (supportsAll(VibrationEffect.Composition.PRIMITIVE_TICK))
                VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_TICK, 0.5f)
                    .compose()
            else null
            Gesture.TAP -> if (supportsAll(VibrationEffect.Composition.PRIMITIVE_CLICK))
                VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, 0.6f)
                    .compose()
            else null
            Gesture.COMMIT -> if (supportsAll(VibrationEffect.Composition.PRIMITIVE_CLICK))
                VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, 1.0f)
                    .compose()
            else null
            // Prefers a full-strength thud and falls back to a full-strength click when only
            // clicks are supported.
            Gesture.HEAVY ->
                if (supportsAll(VibrationEffect.Composition.PRIMITIVE_THUD))
                    VibrationEffect.startComposition()
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_THUD, 1.0f)
                        .compose()
                else if (supportsAll(VibrationEffect.Composition.PRIMITIVE_CLICK))
                    VibrationEffect.startComposition()
                        .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, 1.0f)
                        .compose()
                else null
            // Two equal clicks at 0.7, the second starting 110 ms after the first.
            Gesture.WARNING -> if (supportsAll(VibrationEffect.Composition.PRIMITIVE_CLICK))
                VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, 0.7f)
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, 0.7f, 110)
                    .compose()
            else null
            Gesture.ERROR -> if (supportsAll(
                    VibrationEffect.Composition.PRIMITIVE_THUD,
                    VibrationEffect.Composition.PRIMITIVE_THUD
                ))
                VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_THUD, 1.0f)
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_THUD, 1.0f, 90)
                    .compose()
            else null
            // A quick rise at 0.7, then 40 ms later a softer fall at 0.6.
            Gesture.RISE_FALL -> if (supportsAll(
                    VibrationEffect.Composition.PRIMITIVE_QUICK_RISE,
                    VibrationEffect.Composition.PRIMITIVE_QUICK_FALL
                ))
                VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_QUICK_RISE, 0.7f)
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_QUICK_FALL, 0.6f, 40)
                    .compose()
            else null
            Gesture.SUCCESS -> if (supportsAll(
                    VibrationEffect.Composition.PRIMITIVE_CLICK,
                    VibrationEffect.Composition.PRIMITIVE_TICK
                ))
                VibrationEffect.startComposition()
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_CLICK, 1.0f)
                    .addPrimitive(VibrationEffect.Composition.PRIMITIVE_TICK, 0.7f, 90)
                    .compose()
            else null
        }
    }

    /**
     * Used when no composition was built. The two-beat gestures become one effect here, so SUCCESS
     * is a single click and ERROR a heavy click.
     */
    private fun predefined(g: Gesture): VibrationEffect? = when (g) {
        Gesture.TICK -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_TICK)
        Gesture.TAP -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
        Gesture.COMMIT -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
        Gesture.HEAVY -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)
        Gesture.RISE_FALL -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
        Gesture.SUCCESS -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
        Gesture.WARNING -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)
        Gesture.ERROR -> VibrationEffect.createPredefined(VibrationEffect.EFFECT_HEAVY_CLICK)
    }

    /**
     * Private, so callers reach these gestures only through the named hooks.
     */
    private enum class Gesture {
        TICK, TAP, COMMIT, HEAVY, RISE_FALL, SUCCESS, WARNING, ERROR,
    }
}
