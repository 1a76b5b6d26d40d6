/*
 * Serializable record of one day's delivery data, built from the route, depot, stop, totals,
 * failure-reason and notice-option types.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so decoding input that lacks any key still succeeds with empty
 * values.
 */
@Serializable
data class RepartoDayDto(
    val day: String = "",
    val route: RepartoRouteDto = RepartoRouteDto(),
    val depot: RepartoDepotDto = RepartoDepotDto(),
    val stops: List<RepartoStopDto> = emptyList(),
    val totals: RepartoTotalsDto = RepartoTotalsDto(),
    val unassigned: List<String> = emptyList(),
    val motivos_fallo: List<RepartoFailReasonDto> = emptyList(),
    val opciones_aviso: List<AvisoOptionDto> = emptyList()
)
