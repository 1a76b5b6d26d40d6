/*
 * Pairs a titled value with an ok flag; a ChatTurn may carry one.
 */
package com.selvedor.app.ui.agents

internal data class AppliedConfig(val title: String, val value: String, val ok: Boolean)
