/*
 * Serializable holder of an aviso, an optional raised aviso and a flag, all with defaults.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class AvisoResolutionDto(
    val aviso: AvisoDto = AvisoDto(),
    val raised: AvisoDto? = null,
    val already: Boolean = false,
)
