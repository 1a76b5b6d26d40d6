/*
 * Serializable tab entry; due_at and timer may be null, and every field has a default when absent.
 */
package com.selvedor.app.data

import kotlinx.serialization.Serializable

@Serializable
data class CustomerTabDto(
    val id: Long = 0,
    val kind: String = "",
    val text: String = "",
    val due_at: String? = null,
    val timer: String? = null
)
