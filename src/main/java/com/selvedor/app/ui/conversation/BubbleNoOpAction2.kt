/*
 * A singleton no-argument function; calling invoke has no effect at all.
 */
package com.selvedor.app.ui.conversation

@Suppress("ClassName", "FunctionName")
private object BubbleNoOpAction2 : () -> Unit { override fun invoke(){ } }
