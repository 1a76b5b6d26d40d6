/*
 * Serializable reason, headline, body and call to action; defaults let any absent key decode to an
 * empty value.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class WaitingDto(
    val reason: String = "",
    val headline: String = "",
    val body: String = "",
    val cta: WaitingCtaDto = WaitingCtaDto(),
)
