/*
 * Body that starts a call, holding only the required phone.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class StartCallRequest(val phone: String)
