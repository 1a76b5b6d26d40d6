/*
 * Customer record whose equality, hashing and copy cover all nine constructor fields.
 */
package com.selvedor.app.data.mock

data class Customer(
    val id: String,
    val name: String,
    val town: String,
    val phone: String,
    val since: Int,
    val cadenceDays: Int,
    val streakWeeks: Int,
    val topProductId: String,
    val lifetimeEur: Double,
)
