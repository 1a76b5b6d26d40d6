package com.selvedor.app.ui.importflow

import kotlinx.serialization.Serializable

/**
 * The answer that opens an intake (paste or file): its id, with which [CatalogueIntake.get] reads
 * the preview. Other keys of the answer are not read.
 */
@Serializable
data class IntakeStartDto(val id: String = "")
