package com.selvedor.app.ui.surfaces

// An agent in the catalogue: its name, what it does, the sources it reads, and whether it is on.
data class AgentTemplate(
  val name: String,
  val role: String,
  val reads: String,
  val enabled: Boolean,
)
