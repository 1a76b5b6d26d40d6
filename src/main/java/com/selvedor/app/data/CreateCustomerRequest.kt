/*
 * Request body holding the one required phone of a new customer.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CreateCustomerRequest(val phone: String)
