package com.selvedor.app.data

/**
 * Vuelve a pedir el estado del acceso a [AuthClient], con los valores
 * predeterminados de la llamada.
 */
suspend fun refreshGate(): GateDto = AuthClient.gate()
