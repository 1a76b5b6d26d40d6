package com.selvedor.app.ui.components.kit

/**
 * Estados de procedencia que muestra [AiProvenanceMarker].
 */
enum class AiProvenanceState {
    /** Mensaje del usuario. */
    Human,
    /** La IA propone. */
    AiSuggested,
    /** La IA ya aplicó el cambio. */
    AiApplied,
}
