/*
 * Saved statement tied to one customer id, tagged with its MemorySource and label.
 */
package com.selvedor.app.data.mock

data class MemoryFact(
    val id: String,
    val statement: String,
    val source: MemorySource,
    val sourceLabel: String,
    val customerId: String,
    val savedAtMillis: Long,
)
