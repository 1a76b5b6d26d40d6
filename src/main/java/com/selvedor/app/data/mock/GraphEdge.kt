/*
 * Directed edge from fromId to toId, with the relation as a plain string.
 */
package com.selvedor.app.data.mock

data class GraphEdge(val fromId: String, val relation: String, val toId: String)
