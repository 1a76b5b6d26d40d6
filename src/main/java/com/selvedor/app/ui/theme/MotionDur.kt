package com.selvedor.app.ui.theme

/**
 * Motion duration tokens.
 */
object MotionDur {
  /**
   * Durations are plain Int values, read as milliseconds by Compose animation specs.
   */
  const val MICRO = 220

  const val SURFACE = 320
}
