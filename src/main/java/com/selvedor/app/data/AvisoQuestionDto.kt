/*
 * Pairs one aviso with its options for serialization, and fields missing from the input fall back
 * to their defaults.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AvisoQuestionDto(
    val aviso: AvisoDto = AvisoDto(),
    val opciones: List<AvisoOptionDto> = emptyList()
)
