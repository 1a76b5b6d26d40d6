package com.selvedor.app.ui.agents

/** Callback que no hace nada. */
private object StockCaptureScreenNoOp2 : () -> Unit { override fun invoke() {} }
