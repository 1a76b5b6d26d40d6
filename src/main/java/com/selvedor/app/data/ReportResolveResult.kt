/*
 * Serializable result of resolving a report; a missing ok key decodes as false.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class ReportResolveResult(
    val ok: Boolean = false,
)
