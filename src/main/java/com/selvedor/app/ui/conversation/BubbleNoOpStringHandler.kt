/*
 * A singleton handler accepting a nullable String; invoking it does nothing.
 */
package com.selvedor.app.ui.conversation

@Suppress("ClassName", "FunctionName")
private object BubbleNoOpStringHandler : (String?) -> Unit { override fun invoke(s: String?) { } }
