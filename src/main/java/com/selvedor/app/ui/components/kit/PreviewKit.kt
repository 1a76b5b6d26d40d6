package com.selvedor.app.ui.components.kit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview

/** Vista previa del kit a ancho de móvil. */
@Preview(widthDp = 360)
annotation class PreviewLo

/** Fondo de la vista previa. */
@Composable
fun PreviewBg(bg: Color, content: @Composable () -> Unit) {
    Box(Modifier.background(bg)) { content() }
}
