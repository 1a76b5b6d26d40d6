package com.selvedor.app.ui.settings

/** How much the agent may do on its own. */
enum class Autonomy(val label: String, val explainer: String) {
    /**
     * Entries run from least to most independent; the label and explainer strings are shown to the
     * operator as written.
     */
    Suggest("Suggest", "Prepares every order and waits. You approve everything before anything moves."),
    AutoReview("Auto with review", "Does the routine work and leaves it ready for you. You confirm before sending to Sage."),
    Auto("Auto", "Handles the clear cases end to end. Only the doubtful ones reach you."),
}
