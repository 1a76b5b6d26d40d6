package com.selvedor.app.ui.onboarding.steps

/**
 * Holder for the picked file's name, bytes and MIME type.
 */
internal data class PickedFile(
    val name: String,
    val bytes: ByteArray,
    val mime: String,
)
