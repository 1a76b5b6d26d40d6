package com.selvedor.app.ui.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import com.selvedor.app.ui.theme.tokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Milliseconds between hiding the document and calling onClose; it is meant to span the exit
 * animation.
 */
private const val DISMISS_DELAY_MS = 260L
private val GRABBER_WIDTH = 36.dp
private val GRABBER_HEIGHT = 4.dp

// Oculta el documento y, tras la pausa de la animación de salida, cierra de verdad.
private fun dismiss(scope: CoroutineScope, visible: MutableState<Boolean>, onClose: () -> Unit) {
    visible.value = false
    // If scope is cancelled during the 260 ms wait, delay throws and onClose never runs.
    scope.launch { delay(DISMISS_DELAY_MS); onClose() }
}

@Composable
private fun Grabber() {
    val tokens = tokens()
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = tokens.space.sm),
        contentAlignment = Alignment.Center
    ) {
        // The 36×4 dp bar is centred, with pill-radius corners.
        Box(
            modifier = Modifier
                .size(GRABBER_WIDTH, GRABBER_HEIGHT)
                .clip(RoundedCornerShape(tokens.radius.pill))
                .background(tokens.color.borderStrong)
        )
    }
}
