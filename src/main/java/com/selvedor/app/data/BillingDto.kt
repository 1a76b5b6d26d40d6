package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Cartera de crédito del tenant: período vigente, próximo cobro y datos del
 * último período facturado.
 */
@Serializable
data class BillingDto(
    val tenant: String = "",
    val period: String = "",
    val credit_cents: Long = 0,
    val period_gmv_cents: Long = 0,
    val period_commission_cents: Long = 0,
    val next_charge_cents: Long = 0,
    val unsnapshotted: Int = 0,
    val last_billed_period: String = "",
    val last_state: String = "",
    val last_gmv_cents: Long = 0,
    val last_commission_cents: Long = 0,
    val last_credit_debited_cents: Long = 0,
    val last_invoiced_cents: Long = 0
)
