package com.selvedor.app.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Medidas do conteúdo do chat. */
data class RocotoChatTokens(
    /** Largura-máxima da bolha. */
    val bubbleMaxWidth: Dp = 250.dp,
    /** Largura-máxima do conteúdo de uma imagem. */
    val imageMaxWidth: Dp = 290.dp,
    /** Altura-máxima do conteúdo de uma imagem. */
    val imageMaxHeight: Dp = 360.dp,
    /** Largura do player de voice-note. */
    val vnWidth: Dp = 250.dp,
    /** Largura das ondas do player de voice-note. */
    val vnWaveWidth: Dp = 132.dp,
    /** Altura das ondas do player. */
    val waveHeight: Dp = 24.dp,
    /** Tamanho do avatar. */
    val avatar: Dp = 42.dp,
    /** Círculo do botão play do player. */
    val play: Dp = 34.dp,
    /** Raio de canto da bolha. */
    val bubbleRadius: Dp = 7.5.dp,
)
