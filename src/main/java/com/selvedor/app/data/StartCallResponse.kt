package com.selvedor.app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A missing call id decodes as empty. */
@Serializable
data class StartCallResponse(@SerialName("call_id") val callId: String = "")
