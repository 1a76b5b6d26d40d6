package com.selvedor.app.ui.agents

/** Callback que no hace nada. */
private object StockCaptureScreenNoOp1 : () -> Unit { override fun invoke() {} }
