/*
 * Serializable column description with a header, field and order; every property has a default, so
 * missing keys still decode.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable data class ExcelColumnDto(val header: String = "", val field: String = "", val order: Int = 0)
