package com.selvedor.app.ui.agents

/**
 * El borrador del agente tracker; `missing` lista los campos que aún faltan.
 */
data class TrackerDraft(
    val playback: String,
    val missing: List<String> = emptyList(),
)
