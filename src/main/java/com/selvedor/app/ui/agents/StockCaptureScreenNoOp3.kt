package com.selvedor.app.ui.agents

/** Callback que no hace nada. */
internal object StockCaptureScreenNoOp3 : () -> Unit { override fun invoke() {} }
