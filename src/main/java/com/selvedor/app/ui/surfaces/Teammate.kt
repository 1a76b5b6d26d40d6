package com.selvedor.app.ui.surfaces

/**
 * Model for the Teammates seats list.
 */
data class Teammate(
    val name: String,
    val handle: String,
    val role: TeammateRole,
    val state: TeammateState,
    val initials: String,
)
