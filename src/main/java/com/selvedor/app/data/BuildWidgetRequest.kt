package com.selvedor.app.data

import kotlinx.serialization.Serializable

/**
 * Request asking an agent to build a widget from the given spec.
 */
@Serializable
data class BuildWidgetRequest(val agent: String, val spec: String)
