package com.selvedor.app.ui.importflow

/** Click handler of the topbar back button; forwards to [onBack]. */
internal fun topBarBackAction(onBack: () -> Unit): () -> Unit = { onBack() }
