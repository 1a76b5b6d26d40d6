package com.selvedor.app.ui.agents

/** Trabajo en curso durante la captura. */
enum class StockWork { None, Transcribing, Reading, Saving }
