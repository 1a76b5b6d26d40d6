package com.selvedor.app.ui.agents

/** Una vibra: su clave, título y explicación. */
internal data class Vibe(val key: String, val title: Int, val explainer: Int)
