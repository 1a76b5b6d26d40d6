/*
 * Holds one status string for kotlinx serialization.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Encodes as an object with one status field.
 */
@Serializable
data class OrderStatusRequest(val status: String)
