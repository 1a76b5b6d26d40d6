/*
 * Read-only lookups over customers, products and edges between entity ids; single-item lookups
 * return nullable results.
 */
package com.selvedor.app.data.mock

interface EntityGraph {
    fun customers(): List<Customer>
    fun customer(id: String): Customer?
    fun products(): List<Product>
    fun product(id: String): Product?
    fun edgesFrom(entityId: String): List<GraphEdge>
    fun entity(id: String): Entity?
}
