/*
 * Supplies ingest items as a Flow of whole lists, plus nullable lookup by id.
 */
package com.selvedor.app.data.mock

import kotlinx.coroutines.flow.Flow

interface IngestSource {
    fun items(): Flow<List<IngestItem>>
    fun item(id: String): IngestItem?
}
