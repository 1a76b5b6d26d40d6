package com.selvedor.app.ui.order

// Ignores the given text.
private object NoOpStringHandler : (String) -> Unit {
    /**
     * Used where a text callback is required but the input should have no effect.
     */
    override fun invoke(text: String) { }
}
