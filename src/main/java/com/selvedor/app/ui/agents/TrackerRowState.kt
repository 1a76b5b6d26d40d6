package com.selvedor.app.ui.agents

/** Lo que se muestra de cada fila: título y meta. */
data class TrackerRowState(
    val title: String,
    val meta: String,
)
