/*
 * Wraps order lines in one serializable object, so they encode under a single lines field.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class OrderLinesRequest(val lines: List<OrderLineDto>)
