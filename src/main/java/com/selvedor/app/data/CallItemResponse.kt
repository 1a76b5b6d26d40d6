/*
 * One call, under an "item" key that the reply must carry.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CallItemResponse(val item: CallDto)
