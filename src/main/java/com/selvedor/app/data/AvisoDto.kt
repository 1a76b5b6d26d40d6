package com.selvedor.app.data

import kotlinx.serialization.Serializable

// Wire format of one aviso row; every field has a default, so missing keys still decode.
@Serializable
data class AvisoDto(
    val id: Long = 0,
    val phone_number: String = "",
    val kind: String = AvisoKind.Nota,
    val audience: String = "repartidor",
    val band: String = AvisoKind.Nota,
    val body: String = "",
    val state: String = "abierto",
    val dismissible: Boolean = true,
    val parent_id: Long? = null,
    val created_by: String = "",
    val created_at: String? = null,
    val resolved_choice: String = "",
    val resolved_note: String = "",
    val customer: String = ""
)
