package com.selvedor.app.data

/** Estados posibles de una parada. */
object StopState { const val Pendiente = "pendiente"; const val Entregada = "entregada"; const val NoEntregada = "no_entregada"; const val Descartada = "descartada" }
