/*
 * Wraps a resolve callback in a function object whose invocation calls it directly.
 */
package com.selvedor.app.ui.reports

internal class ReportCardResolveAction(private val onResolve: () -> Unit) : () -> Unit { override fun invoke() = onResolve() }
