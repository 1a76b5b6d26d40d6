package com.selvedor.app.data

import kotlinx.serialization.Serializable

/** The demo-seed flag after a change; absent reads as off. */
@Serializable
data class DemoSeedEnabledDto(val enabled: Boolean = false)
