/*
 * One chat message; chips, widget HTML and the applied config stay empty or null unless given.
 */
package com.selvedor.app.ui.agents

import com.selvedor.app.data.AgentChip

internal data class ChatTurn(
    val role: String,
    val text: String,
    val chips: List<AgentChip> = emptyList(),
    val widgetHtml: String? = null,
    val applied: AppliedConfig? = null,
)
