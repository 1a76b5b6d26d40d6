/*
 * Three node kinds an Entity can carry: Customer, Product and Order.
 */
package com.selvedor.app.data.mock

enum class EntityType { Customer, Product, Order }
