package com.selvedor.app.ui.onboarding

import kotlinx.serialization.json.JsonObject

/** A step's value plus whether it counts as answered. */
data class StepAnswer(val value: JsonObject, val answered: Boolean)
