/*
 * Body of a send: the target phone and the message text.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class SendRequest(val phone: String, val text: String)
