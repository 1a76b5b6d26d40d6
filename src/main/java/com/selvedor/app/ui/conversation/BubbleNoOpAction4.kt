/*
 * A shared singleton no-argument function whose invoke does nothing at all.
 */
package com.selvedor.app.ui.conversation

@Suppress("ClassName", "FunctionName")
private object BubbleNoOpAction4 : () -> Unit { override fun invoke() { } }
