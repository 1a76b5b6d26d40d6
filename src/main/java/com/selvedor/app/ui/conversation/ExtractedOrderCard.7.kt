package com.selvedor.app.ui.conversation

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.stringResource
import com.selvedor.app.R
import com.selvedor.app.ui.theme.RocotoType
import com.selvedor.app.ui.theme.rememberHaptics
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/*
 * Bouton qui se remplit pendant un appui maintenu et confirme une fois plein.
 */
@Composable
private fun HoldToConfirm(modifier: Modifier = Modifier, onConfirm: () -> Unit) {
    val tk = tokens()
    val haptics = rememberHaptics()
    val scope = rememberCoroutineScope()
    // Fill fraction from 0 to 1. It drives the width of the inner bar, so 0.5 fills half the
    // button.
    val progress = remember { Animatable(0f) }
    Box(
        modifier = modifier
            .height(tk.button.lg)
            .clip(RoundedCornerShape(tk.radius.base))
            .background(tk.color.saffronDim)
            .pointerInput(Unit) {
                detectTapGestures(onPress = {
                    val job = scope.launch {
                        // Confirmation needs a press held for the full 650 ms. A shorter press
                        // cancels the job here, so the haptic and onConfirm are never reached.
                        progress.animateTo(1f, tween(650))
                        haptics.confirm()
                        onConfirm()
                    }
                    try {
                        awaitRelease()
                        // Cancelling the job, not just starting the reset, is what keeps onConfirm
                        // from firing on an early release.
                        job.cancel()
                        // This runs on every release, even after a confirmation, so the bar always
                        // drains back to empty over 200 ms.
                        scope.launch { progress.animateTo(0f, tween(200)) }
                    } catch (_: CancellationException) {
                        /* geste annulé : la barre reste en l'état */
                    }
                })
            },
        contentAlignment = Alignment.Center,
    ) {
        // remplissage selon la progression de l'appui
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.value)
                .background(tk.color.saffron),
        )
        // The label is drawn after the fill, so it stays on top of the bar.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Rounded.Check, null,
                modifier = Modifier.size(tk.icon.sm),
                tint = tk.color.saffronText,
            )
            Spacer(Modifier.width(tk.space.xs))
            Text(
                stringResource(R.string.order_confirm),
                style = RocotoType.label,
                color = tk.color.saffronText,
            )
        }
    }
}
