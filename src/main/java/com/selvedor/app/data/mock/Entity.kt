/*
 * Graph node record pairing a string id with an EntityType and label.
 */
package com.selvedor.app.data.mock

data class Entity(val id: String, val type: EntityType, val label: String)
