package com.selvedor.app.ui.agents

/** Callback que no hace nada. */
internal object StockCaptureFlowNoOp : () -> Unit { override fun invoke() {} }
