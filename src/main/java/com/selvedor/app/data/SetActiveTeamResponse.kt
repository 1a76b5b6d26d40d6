package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** The active team's slug after a switch. */
@Serializable
data class SetActiveTeamResponse(val active: String = "")
