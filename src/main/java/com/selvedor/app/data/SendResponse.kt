/*
 * Reply to a send; an absent "ok" reads as false.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SendResponse(val ok: Boolean = false)
