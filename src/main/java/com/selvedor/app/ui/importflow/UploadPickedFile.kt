package com.selvedor.app.ui.importflow

/**
 * Uploads the file [read] returned by the chooser with its original bytes, name and MIME.
 *
 * Returns the `IntakeStartDto` of the session created.
 */
internal suspend fun uploadPickedFile(read: PickedFile): IntakeStartDto =
    CatalogueIntake.upload(read.name, read.bytes, read.mime)
