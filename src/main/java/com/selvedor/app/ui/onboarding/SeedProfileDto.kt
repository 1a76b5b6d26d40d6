/*
 * Serializable profile record holding identity fields, counts and flags.
 */
package com.selvedor.app.ui.onboarding

import kotlinx.serialization.Serializable

/**
 * Each property has a default, so keys missing from the input decode to these values.
 */
@Serializable
data class SeedProfileDto(
	val id: String = "",
	val name: String = "",
	val business: String = "",
	val origin: String = "own",
	val editable: Boolean = false,
	val skus: Int = 0,
	val contacts: Int = 0,
	val active: Boolean = false,
)
