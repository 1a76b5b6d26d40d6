package com.selvedor.app.ui.agents

/**
 * Empty () -> Unit callback; invoking it has no effect.
 */
private object StockCaptureScreenNoOp5 : () -> Unit { override fun invoke() {} }
