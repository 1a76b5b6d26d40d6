/*
 * One cadence choice: a String id plus Int title and hint.
 */
package com.selvedor.app.ui.agents

internal data class Cadence(val id: String, val title: Int, val hint: Int)
