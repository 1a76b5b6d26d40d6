package com.selvedor.app.ui.agents

/** Callback que no hace nada. */
private object StockCaptureFlowNoOp : () -> Unit { override fun invoke() {} }
