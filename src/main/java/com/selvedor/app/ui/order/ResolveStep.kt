package com.selvedor.app.ui.order

import com.selvedor.app.ui.components.kit.ResolvePhase

/** One beat in the resolving sequence. */
internal data class ResolveStep(val label: Int, val phase: ResolvePhase)
