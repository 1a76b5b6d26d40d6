package com.selvedor.app.ui.importflow

/** The import screen's five states. */
internal enum class Stage { Doors, Paste, Working, Preview, Done }
