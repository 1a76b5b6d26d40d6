/*
 * A singleton no-argument function object whose invoke body is empty.
 */
package com.selvedor.app.ui.conversation

@Suppress("ClassName", "FunctionName")
private object BubbleNoOpAction3 : () -> Unit { override fun invoke(){ } }
