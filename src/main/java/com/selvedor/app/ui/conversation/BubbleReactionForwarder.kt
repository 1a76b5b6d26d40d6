/*
 * Wraps a reaction callback, passing each received String straight through unchanged.
 */
package com.selvedor.app.ui.conversation

@Suppress("ClassName")
private class BubbleReactionForwarder(private val onReact: (String) -> Unit) : (String) -> Unit {
    override fun invoke(it: String) { onReact(it) }
}
