package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/**
 * The SKU-reconcile receipt: per-outcome counts of the reconciled SKUs, each `0` when absent.
 */
@Serializable
data class SeedResultDto(
    val skus: Int = 0,
    val embedded: Int = 0,
    val unchanged: Int = 0,
    val reactivated: Int = 0,
    val removed: Int = 0,
    val carried: Int = 0,
)
