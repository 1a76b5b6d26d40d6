/*
 * Click callback that starts an "orders" inventory_link agent action in the background, tagged
 * with the given label, and then turns on the email link flag.
 */
package com.selvedor.app.ui.agents

import androidx.compose.runtime.MutableState
import com.selvedor.app.data.RocotoRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class InventoryLinkClick(private val scope: CoroutineScope, private val inventoryActionLabel: String, private val showEmailLink: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        // Fire-and-forget: the reply is ignored and failures are swallowed.
        scope.launch { runCatching { RocotoRepository.getInstance().agentAction(agent = "orders", kind = "inventory_link", detail = "", label = inventoryActionLabel) } }
        // The flag is set right after launch, without waiting, so the email link shows even if the
        // request is still pending or fails.
        showEmailLink.value = true
    }
}
