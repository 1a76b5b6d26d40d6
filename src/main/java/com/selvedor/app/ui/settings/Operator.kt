package com.selvedor.app.ui.settings

/** The person using the app: name and role. */
data class Operator(val name: String, val role: String)
