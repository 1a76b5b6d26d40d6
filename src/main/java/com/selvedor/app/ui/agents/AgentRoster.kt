package com.selvedor.app.ui.agents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ReceiptLong
import com.selvedor.app.R

/** Rocoto, the orders agent. */
private val rocotoSpec =
    AgentSpec("orders", "Rocoto", "Rocoto", R.string.ag_role_orders, Icons.AutoMirrored.Rounded.ReceiptLong, R.drawable.emp_orders)

/**
 * Getter returns the same shared spec each time; agentSpec ignores its id and always returns it,
 * so unknown ids never fail.
 */
val ROCOTO: AgentSpec
    get() = rocotoSpec

/** Every agent id resolves to Rocoto. */
fun agentSpec(id: String): AgentSpec = ROCOTO
