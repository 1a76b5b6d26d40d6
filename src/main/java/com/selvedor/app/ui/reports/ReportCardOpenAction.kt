/*
 * Wraps an open callback in a function object whose invocation just calls it.
 */
package com.selvedor.app.ui.reports

internal class ReportCardOpenAction(private val onOpen: () -> Unit) : () -> Unit { override fun invoke() = onOpen() }
