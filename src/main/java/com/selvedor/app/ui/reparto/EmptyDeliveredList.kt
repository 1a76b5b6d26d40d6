/*
 * Supplies a new observable list of delivered keys that starts with no entries.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

private object EmptyDeliveredList : () -> SnapshotStateList<String> {
    override fun invoke(): SnapshotStateList<String> = mutableStateListOf()
}
