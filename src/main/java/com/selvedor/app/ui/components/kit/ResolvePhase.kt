package com.selvedor.app.ui.components.kit

/**
 * The phases of the "resolve" reveal, in order.
 */
enum class ResolvePhase {
    /**
     * Declaration order is the reveal order, so adding or moving a phase changes the sequence.
     */
    Waveform,

    Words,

    Lines,
}
