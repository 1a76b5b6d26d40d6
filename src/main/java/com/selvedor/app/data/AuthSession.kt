package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** The signed-in session. */
@Serializable
data class AuthSession(
    val accessToken: String,
    val refreshToken: String = "",
    val expiresAt: Long = 0L,
    val userId: String = "",
    val email: String = "",
)
