package com.selvedor.app.ui.importflow

/** A picked file, fully read into memory. */
internal data class PickedFile(val name: String, val bytes: ByteArray, val mime: String)
