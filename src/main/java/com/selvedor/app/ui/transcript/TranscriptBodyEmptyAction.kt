package com.selvedor.app.ui.transcript

/** No-op action passed from [TranscriptBody]. */
internal val TranscriptBodyEmptyAction: () -> Unit = {}
