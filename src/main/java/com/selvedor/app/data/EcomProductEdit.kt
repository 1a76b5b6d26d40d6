package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Product edit body — every field is optional. */
@Serializable
data class EcomProductEdit(
    val live_on_ecom: Boolean? = null,
    val image_url: String? = null,
    val customizations: List<CustomizationDto>? = null,
    val asap_envelope: AsapEnvelopeDto? = null,
)
