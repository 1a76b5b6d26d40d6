package com.selvedor.app.ui.importflow

/** Qué pasó al fallar, con el mensaje que se muestra al usuario. */
sealed class IntakeProblem(val message: String) {
    /**
     * Singleton with a fixed message; compare by identity.
     */
    object Expired : IntakeProblem("Tu sesión ha caducado. Entra otra vez.")
    object Offline : IntakeProblem("No hay conexión. Inténtalo otra vez.")
    /**
     * Carries a caller-supplied message, shown to the user as given.
     */
    class Said(msg: String) : IntakeProblem(msg)
}
