/*
 * A singleton String-taking handler that ignores its argument and does nothing.
 */
package com.selvedor.app.ui.conversation

@Suppress("ClassName", "FunctionName")
private object BubbleNoOpStringClickHandler : (String) -> Unit { override fun invoke(it: String){ } }
