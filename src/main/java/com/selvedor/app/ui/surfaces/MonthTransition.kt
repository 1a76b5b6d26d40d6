/*
 * Chooses the animation used when the displayed month offset changes: a spring-driven horizontal
 * slide combined with a fade, mirrored by direction.
 */
package com.selvedor.app.ui.surfaces

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.spring
import androidx.compose.ui.unit.IntOffset

/** Cross-fade + horizontal slide between months, direction by sign of the delta. */
internal object MonthTransition : (AnimatedContentTransitionScope<Int>) -> ContentTransform {
    override fun invoke(it: AnimatedContentTransitionScope<Int>): ContentTransform {
        // Equal target and initial offsets, such as 3 to 3, count as forward.
        val forward = it.targetState >= it.initialState
        val spring = spring<IntOffset>(
            dampingRatio = 0.85f,
            stiffness = 500f,
        )
        // Forward, e.g. offset 0 to 1, enters from the right and exits left; backward mirrors
        // both.
        val transform = if (forward) {
            (slideInHorizontally(spring, ForwardEnterOffset) +
                fadeIn()).togetherWith(
                slideOutHorizontally(spring, ForwardExitOffset) +
                    fadeOut(),
            )
        } else {
            (slideInHorizontally(spring, BackwardEnterOffset) +
                fadeIn()).togetherWith(
                slideOutHorizontally(spring, BackwardExitOffset) +
                    fadeOut(),
            )
        }
        // with(it) supplies the transition scope that using needs; an unclipped SizeTransform lets
        // content draw past the bounds while the size animates.
        return with(it) { transform.using(SizeTransform(clip = false)) }
    }
}
