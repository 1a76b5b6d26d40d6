package com.selvedor.app.ui.importflow

/** Click handler of the topbar trailing action; forwards to [onTrailing]. */
internal fun topBarTrailingAction(onTrailing: () -> Unit): () -> Unit = { onTrailing() }
