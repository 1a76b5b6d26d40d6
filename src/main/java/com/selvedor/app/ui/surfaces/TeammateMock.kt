/*
 * Holds three fixed sample seats for the Teammates list, and maps each role to a short display
 * label and a one-line summary of what it permits.
 */
package com.selvedor.app.ui.surfaces

/** Mock seats for the Teammates list. */
object TeammateMock {
    val seats: List<Teammate> = listOf(
        Teammate("You (Maite Serrano)", "maite@shop.example", TeammateRole.Admin, TeammateState.Active, "MS"),
        Teammate("Jorge Pardo", "jorge@shop.example", TeammateRole.Operator, TeammateState.Active, "JP"),
        Teammate("Lola Olmedo", "+34 600 00 00 00", TeammateRole.Operator, TeammateState.Invited, "LO"),
    )

    /**
     * The when covers every TeammateRole without an else, so adding a role fails compilation until
     * this and roleHelp both get a case.
     */
    fun roleLabel(r: TeammateRole): String = when (r) {
        TeammateRole.Admin -> "Admin"
        TeammateRole.Operator -> "Operator"
        TeammateRole.Viewer -> "View only"
    }

    fun roleHelp(r: TeammateRole): String = when (r) {
        TeammateRole.Admin -> "Approves orders, invites teammates, and configures the agent."
        TeammateRole.Operator -> "Approves orders and fixes line items. Can't configure."
        TeammateRole.Viewer -> "Sees the inbox and orders. Can't approve."
    }
}
