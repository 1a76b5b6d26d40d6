/*
 * Callback object whose invoke does nothing; an empty no-argument handler.
 */
package com.selvedor.app.ui.agents

internal object StockCaptureScreenNoOp7 : () -> Unit { override fun invoke() {} }
