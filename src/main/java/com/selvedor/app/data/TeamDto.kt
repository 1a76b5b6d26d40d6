/*
 * Serializable team record in which only slug must be present when decoding; the other properties
 * fall back to empty strings.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable data class TeamDto(val slug: String, val name: String = "", val role: String = "", val status: String = "", val city: String = "")
