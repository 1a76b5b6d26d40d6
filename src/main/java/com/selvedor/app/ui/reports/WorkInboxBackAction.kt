/*
 * Wraps a back callback in a function object whose invocation just calls it.
 */
package com.selvedor.app.ui.reports

internal class WorkInboxBackAction(private val onBack: () -> Unit) : () -> Unit { override fun invoke() = onBack() }
