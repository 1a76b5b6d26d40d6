package com.selvedor.app.ui.agents

/**
 * Empty () -> Unit callback; invoking it has no effect.
 */
private object StockCaptureScreenNoOp8 : () -> Unit { override fun invoke() {} }
