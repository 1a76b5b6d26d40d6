/*
 * Fixed, in-memory list of agent templates for the surfaces UI.
 */
package com.selvedor.app.ui.surfaces

// The catalogue of agent roles a company could switch on.
object AgentMock {
  /**
   * Built once when the object is first accessed; only the first entry, Rocoto, starts enabled,
   * the other two are off.
   */
  val agents = listOf(
    AgentTemplate(
      "Rocoto",
      "Reads voice, email, and EDI orders; structures them for you to approve.",
      reads = "WhatsApp · Email · EDI",
      enabled = true,
    ),
    AgentTemplate(
      "Collections",
      "Flags when a delivery note goes 30 days unpaid.",
      reads = "Sage 50",
      enabled = false,
    ),
    AgentTemplate(
      "Stock",
      "Flags when an item on the order is low in the warehouse.",
      reads = "Sage 50 · Inventory",
      enabled = false,
    ),
  )
}
