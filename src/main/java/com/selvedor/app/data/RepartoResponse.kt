/*
 * Holds the list of stops decoded from a reparto response.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * If the stops field is absent, decoding gives an empty list.
 */
@Serializable
data class RepartoResponse(
    val stops: List<RepartoStopDto> = emptyList(),
)
