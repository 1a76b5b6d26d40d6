/*
 * Callback object whose invoke does nothing; an empty no-argument handler.
 */
package com.selvedor.app.ui.agents

internal object StockCaptureScreenNoOp5 : () -> Unit { override fun invoke() {} }
