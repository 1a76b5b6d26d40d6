package com.selvedor.app.ui.components

/**
 * Estado de la grabación de voz.
 */
enum class RecPhase { IDLE, RECORDING, LOCKED }
