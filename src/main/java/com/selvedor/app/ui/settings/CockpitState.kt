package com.selvedor.app.ui.settings

/** What the cockpit is set to do. */
data class CockpitState(
    val autonomy: Autonomy = Autonomy.AutoReview,
    val askWhenUnsure: Boolean = true,
    val reads: Set<ReadSource> = ReadSource.entries.toSet(),
    val unsure: Unsure = Unsure.Ask,
)
