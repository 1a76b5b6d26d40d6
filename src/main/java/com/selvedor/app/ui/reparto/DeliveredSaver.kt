/*
 * Copies the observable list of delivered keys into a plain List, the form a Compose Saver's save
 * step returns.
 */
package com.selvedor.app.ui.reparto

import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.SnapshotStateList

private object DeliveredSaver : (SaverScope, SnapshotStateList<String>) -> List<String> {
    override fun invoke(scope: SaverScope, value: SnapshotStateList<String>) =
        value.toList()
}
