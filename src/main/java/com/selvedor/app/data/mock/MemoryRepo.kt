/*
 * Exposes all facts as a Flow, per-customer facts synchronously, and edit or forget by id.
 */
package com.selvedor.app.data.mock

import kotlinx.coroutines.flow.Flow

interface MemoryRepo {
    fun facts(): Flow<List<MemoryFact>>
    fun factsForCustomer(customerId: String): List<MemoryFact>
    fun edit(factId: String, statement: String)
    fun forget(factId: String)
}
