package com.selvedor.app.ui.order

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.selvedor.app.data.RocotoRepository
import com.selvedor.app.data.SkuDto
import com.selvedor.app.ui.components.squishClick
import com.selvedor.app.ui.theme.tokens

/*
 * Bottom sheet that loads the catalogue and lets the user pick an item.
 */
@Composable
private fun SkuPickerSheet(
    current: String,
    onPick: (SkuDto) -> Unit,
    onDismiss: () -> Unit,
    repository: RocotoRepository = RocotoRepository.getInstance(),
) {
    val tokens = tokens()
    // Starts false and flips to true only after the first composition, so AnimatedVisibility sees
    // a change and plays the enter animations instead of appearing already open.
    var shown by remember { mutableStateOf(false) }
    var skus by remember { mutableStateOf<List<SkuDto>>(emptyList()) }
    var loaded by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once per entry into composition. The sheet starts animating in
    // before the catalogue request begins.
    LaunchedEffect(Unit) {
        shown = true
        // runCatching captures the outcome without throwing; on failure the list stays as it is.
        runCatching { repository.catalogue() }.getOrNull()?.let { skus = it }
        // Set on both success and failure, so the content can tell "still loading" from "loaded
        // but empty"; a failed load ends with an empty list and loaded true.
        loaded = true
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        AnimatedVisibility(
            visible = shown,
            enter = fadeIn(tokens.motion.standardOf()),
            exit = fadeOut(tokens.motion.snappyOf()),
        ) {
            // The scrim is drawn first, so the sheet stacks above it and only taps outside the
            // sheet dismiss.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(tokens.color.scrim)
                    .squishClick(onClick = { onDismiss() }),
            )
        }
        AnimatedVisibility(
            visible = shown,
            enter = slideInVertically(tokens.motion.standardOf()) { it },
            exit = slideOutVertically(tokens.motion.snappyOf()) { it },
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding(),
                shape = RoundedCornerShape(
                    topStart = tokens.radius.sheet,
                    topEnd = tokens.radius.sheet,
                ),
                color = tokens.color.elevated,
                shadowElevation = tokens.elevation.sheet,
            ) {
                SkuPickerContent(
                    tokens = tokens,
                    current = current,
                    skus = skus,
                    loaded = loaded,
                    onPick = onPick,
                )
            }
        }
    }
}
