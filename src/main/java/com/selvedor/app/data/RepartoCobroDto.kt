package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Una fila de un reparto sugerido: a un cliente le toca pagar ESTE monto.
 *
 *  - [cents] es lo que al deudor le toca pagar en esta ronda.
 *  - [items] son las cuentas concretas de esa parte.
 *  - [breached]/[by_time]/[by_amount] explican POR QUE esta parte quedo por encima de
 *    su % base: cobro inmediato por tope de dias o por tope de monto.
 *  - [unvalued] cuenta las cuentas a las que les falta desglose.
 *  - [reason] es el motivo de cobro ya redactado.
 */
@Serializable
data class RepartoCobroDto(
    val phone_number: String = "",
    val customer: String = "",
    val count: Int = 0,
    val cents: Long = 0L,
    val label: String = "",
    val oldest_days: Int = 0,
    val age_label: String = "",
    val unvalued: Int = 0,
    val items: List<CobroItemDto> = emptyList(),
    val breached: Boolean = false,
    val by_time: Boolean = false,
    val by_amount: Boolean = false,
    val reason: String = "",
    val terms: CobroTermsDto = CobroTermsDto(),
    val methods: List<CobroChoiceDto> = emptyList(),
    val credit_kinds: List<CobroChoiceDto> = emptyList(),
)
