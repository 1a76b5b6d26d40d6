package com.selvedor.app.ui.agents.feature

import androidx.compose.ui.graphics.Color

/**
 * Los tonos del acento de un agente: base, su variante profunda, la atenuada
 * y el color para el contenido encima.
 */
data class AgentAccent(
    val base: Color,
    val deep: Color,
    val dim: Color,
    val on: Color,
)
