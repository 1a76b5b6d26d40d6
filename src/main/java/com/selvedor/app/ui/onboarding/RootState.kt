/*
 * Represents the root component as one of four states; Stuck carries a message, Gated a GateDto.
 */
package com.selvedor.app.ui.onboarding

import com.selvedor.app.data.GateDto

/**
 * States of the root component.
 */
sealed interface RootState {
	data object Warming : RootState
	data class Stuck(val message: String) : RootState
	data object Door : RootState
	data class Gated(val gate: GateDto) : RootState
}
