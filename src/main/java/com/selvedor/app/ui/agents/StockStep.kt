package com.selvedor.app.ui.agents

/** Paso de la captura de inventario. */
enum class StockStep { Camera, Comment, Confirm, Saved }
