package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** Reply to a contact update: the autopilot state that was stored. */
@Serializable
data class ContactPutResp(val autopilot: Boolean = false)
