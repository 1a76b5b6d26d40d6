/*
 * Binds a delivered list and one stop key into a no-argument callback that calls markDelivered
 * with them.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.snapshots.SnapshotStateList

internal class MarkDeliveredAction(
    private val delivered: SnapshotStateList<String>,
    private val key: String,
) : () -> Unit {
    override fun invoke() = delivered.markDelivered(key)
}
