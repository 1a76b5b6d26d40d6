package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** The day's stops counted by [StopState]; missing counts decode as zero. */
@Serializable
data class RepartoTotalsDto(
    val pendiente: Int = 0,
    val entregada: Int = 0,
    val no_entregada: Int = 0,
    val descartada: Int = 0,
)
