/*
 * Received item of an IngestKind; duration, amplitudes and uncertain tokens default to zero or
 * empty.
 */
package com.selvedor.app.data.mock

data class IngestItem(
    val id: String,
    val kind: IngestKind,
    val customerName: String,
    val text: String,
    val receivedAtMillis: Long,
    val durationSec: Int = 0,
    val amplitudes: List<Float> = emptyList(),
    val uncertainTokens: List<String> = emptyList(),
)
