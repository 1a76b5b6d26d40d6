/*
 * Extension helpers that classify avisos by kind and state, and filter a reparto day's stops and
 * unassigned orders and a cobro's items.
 */
package com.selvedor.app.data

fun AvisoDto.isMoney() = kind == "auto"
fun AvisoDto.isResolvable() = kind == "nota" && state == "abierto"

val RepartoDayDto.unfittedStops: List<RepartoStopDto> get() = stops.filter { it.unfitted }
// Pedidos sin asignar que no tienen ninguna parada en la ruta.
val RepartoDayDto.unfittedUnnamed: List<String>
    get() {
        // A set gives fast lookups while filtering unassigned ids against every stop's order.
        val ids = stops.map { it.order_id }.toSet()
        return unassigned.filter { it !in ids }
    }
fun RepartoDayDto.isSequenced(): Boolean = route.sequenced

/**
 * Only a positive count counts as outstanding; zero or negative means none.
 */
val RepartoCobroDto.hasOutstanding: Boolean get() = count > 0
val RepartoCobroDto.payableItems: List<CobroItemDto> get() = items.filter { it.known }
