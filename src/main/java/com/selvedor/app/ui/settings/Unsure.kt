package com.selvedor.app.ui.settings

// What Rocoto does when it isn't confident about what an order wants: stop and ask, or guess and
// flag.
enum class Unsure(val label: String, val explainer: String) {
  /**
   * Entry order sets values() order, which any option list built from it follows.
   */
  Ask("Always ask me", "When in doubt, it stops and checks with you. Nothing doubtful gets through without you."),
  BestGuess("Best guess, flagged", "Goes with its best guess and flags it for you to review."),
}
