/*
 * Supplies an AnimatedContent transitionSpec keyed by String. Incoming content fades in while
 * outgoing content fades out, both over tokens.motion.durMicro.
 */
package com.selvedor.app.ui.onboarding

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith

import com.selvedor.app.ui.theme.RocotoTokens

private class WizardFrameTransition(
    private val tokens: RocotoTokens,
) : (AnimatedContentTransitionScope<String>) -> ContentTransform {
    override fun invoke(scope: AnimatedContentTransitionScope<String>): ContentTransform = with(scope) {
        (fadeIn(tween(tokens.motion.durMicro)) togetherWith
            fadeOut(tween(tokens.motion.durMicro))) using null
    }
}
