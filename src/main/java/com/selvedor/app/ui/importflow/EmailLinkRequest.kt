package com.selvedor.app.ui.importflow

import androidx.compose.runtime.MutableState
import com.selvedor.app.ui.theme.Haptics

/**
 * Solicita el enlace por correo. En error muestra el mensaje del problema devuelto
 * o, si no lo hay, el texto por defecto.
 */
internal suspend fun requestEmailLink(
    haptics: Haptics,
    busy: MutableState<Boolean>,
    sent: MutableState<IntakeLinkDto?>,
    nada: String,
    problem: MutableState<String?>,
) {
    runCatching { CatalogueIntake.requestLink() }
        .onSuccess {
            busy.value = false
            sent.value = it
            // A blank aviso counts as a clean send; any notice text gives a warning haptic
            // instead.
            if (it.aviso.isBlank()) haptics.success() else haptics.warning()
        }.onFailure { error ->
            busy.value = false
            // Falls back to nada when the error is not an IntakeError or carries no problem
            // message.
            problem.value = (error as? IntakeError)?.problem?.message ?: nada
            haptics.error()
        }
}
