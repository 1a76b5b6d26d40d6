/*
 * Describes one agent by id, first and full name, an Int role, an icon and an avatar that defaults
 * to R.drawable.emp_orders.
 */
package com.selvedor.app.ui.agents

import androidx.compose.ui.graphics.vector.ImageVector

import com.selvedor.app.R

data class AgentSpec(val id: String, val firstName: String, val name: String, val role: Int, val icon: ImageVector, val avatar: Int = R.drawable.emp_orders)
