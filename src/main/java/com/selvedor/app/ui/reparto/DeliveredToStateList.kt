/*
 * Rebuilds an observable snapshot list from a restored plain list of delivered keys, reversing the
 * save step.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList

private object DeliveredToStateList : (List<String>) -> SnapshotStateList<String> {
    override fun invoke(value: List<String>): SnapshotStateList<String> =
        value.toMutableStateList()
}
