/*
 * Backs five data interfaces with one in-memory object: customers and products are fixed lists,
 * while orders, ingest items and memory facts each sit in a MutableStateFlow seeded once when the
 * object is created. Every change builds a new list and assigns it to the flow's value, so anyone
 * collecting the exposed flows sees the new state. Committing an order waits, invents a
 * delivery-note id and moves the order to SentToSage through setStatus. Graph lookups read the
 * fixed lists and the current order list, so order nodes and edges follow every update.
 */
package com.selvedor.app.data.mock

import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * In-memory backend. The Sage gateway, the order pipeline, the ingest
 * stream, agent memory and the entity graph all live here behind their
 * interfaces, backed by [delay] calls and a [StateFlow].
 */
object MockData :
    SageGateway,
    OrderRepo,
    IngestSource,
    MemoryRepo,
    EntityGraph {

    // ── Reference data ────────────────────────────────────────────────────
    private val catalogue = listOf(
        Product("JAM-IB-BEL", "Jamón ibérico de bellota", Unit.Kg, 89.50, listOf("el ibérico", "el de bellota", "pata negra")),
        Product("JAM-SERR-GR", "Jamón serrano gran reserva", Unit.Kg, 18.90, listOf("serrano", "el de siempre")),
        Product("CHOR-IB-250", "Chorizo ibérico de sarta", Unit.Kg, 14.20, listOf("chorizo", "el picante", "chorizo de sarta")),
        Product("CHOR-CULAR", "Chorizo cular extra", Unit.Kg, 16.80, listOf("cular", "chorizo gordo")),
        Product("LOMO-IB-CAB", "Lomo ibérico de cebo", Unit.Kg, 32.00, listOf("lomo", "caña de lomo")),
        Product("SALCH-IB", "Salchichón ibérico", Unit.Kg, 19.40, listOf("salchichón", "el salchichón bueno")),
        Product("MORC-BURG", "Morcilla de Burgos", Unit.Ud, 2.30, listOf("morcilla", "morcilla de arroz")),
        Product("FUET-EXTRA", "Fuet extra (atado)", Unit.Ud, 3.10, listOf("fuet", "el fuet")),
    )

    /**
     * Each customer names a catalogue product id that edgesFrom links to as its top product; the
     * other numeric fields are not read anywhere in this object.
     */
    private val roster = listOf(
        Customer("cust-gil", "Cárnicas Aldonza", "Alcalá de Henares", "+34 918 12 04 55", 2017, 7, 23, "CHOR-IB-250", 48320.00),
        Customer("cust-ruiz", "Casa Bermejo", "Getafe", "+34 916 80 21 33", 2019, 10, 11, "JAM-SERR-GR", 27910.00),
        Customer("cust-moreno", "Mesón Peral", "Móstoles", "+34 916 64 70 12", 2015, 5, 41, "LOMO-IB-CAB", 71540.00),
        Customer("cust-sanjose", "Taberna Ruano", "Aranjuez", "+34 918 91 33 27", 2021, 14, 6, "SALCH-IB", 9120.00),
    )

    /**
     * Both calls return the same fixed list instances; nothing here ever changes them.
     */
    override fun customers(): List<Customer> = roster
    override fun products(): List<Product> = catalogue

    // ═══ SageGateway ══════════════════════════════════════════════════════
    override suspend fun commit(order: Order): SageResult {
        // If the calling coroutine is cancelled during this wait, delay throws
        // CancellationException and the order's status is left as it was.
        delay(1100) // simulated network latency
        // nextInt(500, 999) yields 500 to 998, and %04d pads to four digits, so 732 gives
        // "ALB-2024-0732"; the seeded note 0461 falls below this range.
        val id = "ALB-2024-%04d".format(Random.nextInt(500, 999))
        // A non-null note replaces any existing deliveryNote. If no order has this id, the list
        // stays the same and Ok is still returned.
        setStatus(order.id, OrderStatus.SentToSage, id)
        return SageResult.Ok(id)
    }

    // ═══ OrderRepo ════════════════════════════════════════════════════════
    // Seeded board: four orders awaiting review, one approved, one already sent.
    private val _orders = MutableStateFlow(seedOrders())

    /**
     * These are compile-time constants, so seedOrders can use them when _orders is initialised
     * above them. Seed timestamps are offsets from the fixed NOW rather than the device clock, so
     * NOW - 25 * 60_000L is always 25 minutes before that instant.
     */
    private const val HOUR = 3_600_000L
    private const val DAY = 86_400_000L
    private const val NOW = 1_718_000_000_000L

    /**
     * Each sourceId matches an id in seedIngest. Line names and prices are copied from the
     * catalogue by hand, not looked up, so a catalogue change does not reach these lines.
     */
    private fun seedOrders(): List<Order> = listOf(
        Order(
            id = "ord-1001",
            customerId = "cust-gil",
            customerName = "Cárnicas Aldonza",
            status = OrderStatus.NeedsReview,
            sourceId = "ing-vn-1",
            receivedAtMillis = NOW - 25 * 60_000L,
            lines = listOf(
                OrderLine("CHOR-IB-250", "Chorizo ibérico de sarta", 12.0, Unit.Kg, 14.20),
                OrderLine("LOMO-IB-CAB", "Lomo ibérico de cebo", 3.5, Unit.Kg, 32.00),
                OrderLine("SALCH-IB", "Salchichón ibérico", 250.0, Unit.Kg, 19.40,
                    confidence = Confidence.Low, query = "¿250 g o 2,5 kg?"),
            ),
        ),
        Order(
            id = "ord-1002",
            customerId = "cust-moreno",
            customerName = "Mesón Peral",
            status = OrderStatus.NeedsReview,
            sourceId = "ing-ph-1",
            receivedAtMillis = NOW - 2 * HOUR,
            lines = listOf(
                OrderLine("JAM-IB-BEL", "Jamón ibérico de bellota", 2.0, Unit.Kg, 89.50),
                OrderLine("MORC-BURG", "Morcilla de Burgos", 24.0, Unit.Ud, 2.30,
                    confidence = Confidence.Medium, query = "¿una docena o 24 unidades?"),
                OrderLine("FUET-EXTRA", "Fuet extra (atado)", 15.0, Unit.Ud, 3.10),
            ),
        ),
        Order(
            id = "ord-1003",
            customerId = "cust-gil",
            customerName = "Cárnicas Aldonza",
            status = OrderStatus.NeedsReview,
            sourceId = "ing-vn-4",
            receivedAtMillis = NOW - 40 * 60_000L,
            lines = listOf(
                OrderLine("CHOR-IB-250", "Chorizo ibérico de sarta", 10.0, Unit.Kg, 14.20),
                OrderLine("SALCH-IB", "Salchichón ibérico", 4.0, Unit.Kg, 19.40),
            ),
        ),
        Order(
            id = "ord-1004",
            customerId = "cust-ruiz",
            customerName = "Casa Bermejo",
            status = OrderStatus.NeedsReview,
            sourceId = "ing-vn-5",
            receivedAtMillis = NOW - 55 * 60_000L,
            lines = listOf(
                OrderLine("JAM-SERR-GR", "Jamón serrano gran reserva", 6.0, Unit.Kg, 18.90),
            ),
        ),
        Order(
            id = "ord-1000",
            customerId = "cust-ruiz",
            customerName = "Casa Bermejo",
            status = OrderStatus.Approved,
            sourceId = "ing-vn-2",
            receivedAtMillis = NOW - 5 * HOUR,
            lines = listOf(
                OrderLine("JAM-SERR-GR", "Jamón serrano gran reserva", 8.0, Unit.Kg, 18.90),
                OrderLine("CHOR-CULAR", "Chorizo cular extra", 4.0, Unit.Kg, 16.80),
            ),
        ),
        Order(
            id = "ord-0998",
            customerId = "cust-sanjose",
            customerName = "Taberna Ruano",
            status = OrderStatus.SentToSage,
            sourceId = "ing-vn-3",
            receivedAtMillis = NOW - DAY,
            deliveryNote = "ALB-2024-0461",
            lines = listOf(
                OrderLine("SALCH-IB", "Salchichón ibérico", 6.0, Unit.Kg, 19.40),
                OrderLine("LOMO-IB-CAB", "Lomo ibérico de cebo", 2.0, Unit.Kg, 32.00),
                OrderLine("MORC-BURG", "Morcilla de Burgos", 12.0, Unit.Ud, 2.30),
            ),
        ),
    )

    /**
     * The read-only view hands a new collector the current list at once, then every later
     * assignment to _orders.value.
     */
    override fun orders(): Flow<List<Order>> = _orders.asStateFlow()
    /**
     * Reads the list synchronously and returns null when no order has the id.
     */
    override fun order(id: String): Order? = _orders.value.firstOrNull { it.id == id }

    /**
     * Not part of any interface; it returns whatever list _orders holds at the moment of the call.
     */
    fun orderSnapshot(): List<Order> = _orders.value

    /**
     * Only the order whose id matches is replaced, and the rest are kept as the same objects. For
     * that order, an index outside its lines throws IndexOutOfBoundsException. An unknown orderId
     * leaves an equal list, and StateFlow does not emit a value equal to the current one.
     */
    override fun updateLine(orderId: String, lineIndex: Int, line: OrderLine) {
        _orders.value = _orders.value.map { o ->
            if (o.id != orderId) return@map o
            // toMutableList copies the lines, so the list held by the old Order value is not
            // altered.
            val newLines = o.lines.toMutableList().also { it[lineIndex] = line }
            o.copy(lines = newLines)
        }
    }

    /**
     * A null deliveryNote keeps the existing one, so setStatus(id, Approved, null) on ord-0998
     * would keep "ALB-2024-0461".
     */
    override fun setStatus(orderId: String, status: OrderStatus, deliveryNote: String?) {
        _orders.value = _orders.value.map { o ->
            if (o.id != orderId) o
            else o.copy(status = status, deliveryNote = deliveryNote ?: o.deliveryNote)
        }
    }

    // ═══ IngestSource ═════════════════════════════════════════════════════
    private val _ingest = MutableStateFlow(seedIngest())

    /**
     * Ids here are the sourceIds of the seeded orders. Fixed waveform seeds give the same bars on
     * every run. uncertainTokens marks the spoken or written phrases behind the Low and Medium
     * confidence lines in ord-1001 and ord-1002.
     */
    private fun seedIngest(): List<IngestItem> = listOf(
        IngestItem("ing-vn-1", IngestKind.VoiceNote, "Cárnicas Aldonza",
            "Buenas, soy de Aldonza. Ponme doce kilos de chorizo de sarta, tres kilos y medio de lomo y… ponme también salchichón, unos doscientos cincuenta. Para mañana a primera hora si puede ser. Gracias.",
            NOW - 25 * 60_000L, 17, fakeWaveform(64, 11), uncertainTokens = listOf("doscientos cincuenta")),
        IngestItem("ing-ph-1", IngestKind.Photo, "Mesón Peral",
            "Albarán a mano: 2 kg de jamón de bellota · 24 morcillas · 15 fuets", NOW - 2 * HOUR,
            uncertainTokens = listOf("24")),
        IngestItem("ing-vn-2", IngestKind.VoiceNote, "Casa Bermejo",
            "Hola, lo de siempre: ocho kilos de serrano y cuatro de chorizo cular. Un saludo.", NOW - 5 * HOUR, 9, fakeWaveform(48, 7)),
        IngestItem("ing-vn-3", IngestKind.VoiceNote, "Taberna Ruano",
            "Para la taberna: seis de salchichón, dos de lomo y una docena de morcillas.", NOW - DAY, 8, fakeWaveform(48, 3)),
        IngestItem("ing-vn-4", IngestKind.VoiceNote, "Cárnicas Aldonza",
            "Hola, lo de siempre para Aldonza: diez kilos de chorizo de sarta y cuatro de salchichón. Para mañana temprano. Gracias, hasta luego.",
            NOW - 40 * 60_000L, 12, fakeWaveform(56, 19)),
        IngestItem("ing-vn-5", IngestKind.VoiceNote, "Casa Bermejo",
            "Hola, ponme seis kilos de serrano gran reserva y ya está por hoy. Un saludo.",
            NOW - 55 * 60_000L, 7, fakeWaveform(44, 23)),
    )

    /**
     * Same pattern as orders(): the current list first, then each replacement.
     */
    override fun items(): Flow<List<IngestItem>> = _ingest.asStateFlow()
    /**
     * Returns null when no ingest item has the id.
     */
    override fun item(id: String): IngestItem? = _ingest.value.firstOrNull { it.id == id }

    // ═══ MemoryRepo ═══════════════════════════════════════════════════════
    private val _memory = MutableStateFlow(seedMemory())

    /**
     * customerId values refer to roster ids, which is how factsForCustomer groups them.
     */
    private fun seedMemory(): List<MemoryFact> = listOf(
        MemoryFact("mem-1", "Aldonza siempre pide chorizo de sarta, nunca cular.", MemorySource.Order,
            "Pedidos · últimas 8 semanas", customerId = "cust-gil", savedAtMillis = NOW - 3 * DAY),
        MemoryFact("mem-2", "Aldonza quiere la entrega a primera hora, antes de las 9:00.", MemorySource.VoiceNote,
            "Nota de voz · 14 may", customerId = "cust-gil", savedAtMillis = NOW - 9 * DAY),
        MemoryFact("mem-3", "Peral paga a 30 días; no le mandes aviso antes.", MemorySource.Manual,
            "Lo apuntaste tú · 2 abr", customerId = "cust-moreno", savedAtMillis = NOW - 40 * DAY),
        MemoryFact("mem-4", "Para Bermejo «lo de siempre» es serrano + chorizo cular.", MemorySource.VoiceNote,
            "Nota de voz · 21 may", customerId = "cust-ruiz", savedAtMillis = NOW - 5 * HOUR),
        MemoryFact("mem-5", "Ruano sube el pedido un 40 % en Semana Santa.", MemorySource.Order,
            "Pedidos · histórico del año", customerId = "cust-sanjose", savedAtMillis = NOW - 60 * DAY),
    )

    override fun facts(): Flow<List<MemoryFact>> = _memory.asStateFlow()
    /**
     * Returns a one-off filtered list rather than a flow, so callers do not see later forget or
     * edit calls unless they ask again.
     */
    override fun factsForCustomer(customerId: String): List<MemoryFact> =
        _memory.value.filter { it.customerId == customerId }

    /**
     * An unknown id leaves an equal list, so nothing is emitted.
     */
    override fun forget(factId: String) { _memory.value = _memory.value.filterNot { it.id == factId } }
    /**
     * Only the statement changes; id, source, label, customer and saved time stay as they were. An
     * unknown id leaves the list unchanged.
     */
    override fun edit(factId: String, statement: String) {
        _memory.value = _memory.value.map { if (it.id == factId) it.copy(statement = statement) else it }
    }

    // ═══ EntityGraph ══════════════════════════════════════════════════════
    override fun customer(id: String) = roster.firstOrNull { it.id == id }
    /**
     * Plain lookups over the fixed lists; an unknown id gives null.
     */
    override fun product(id: String) = catalogue.firstOrNull { it.id == id }

    /**
     * Searches customers, then products, then current orders, and returns the first match. In the
     * seeded data the id shapes ("cust-…", product codes, "ord-…") do not overlap, so the order of
     * the checks does not change any result.
     */
    override fun entity(id: String): Entity? {
        roster.firstOrNull { it.id == id }?.let { return Entity(it.id, EntityType.Customer, it.name) }
        catalogue.firstOrNull { it.id == id }?.let { return Entity(it.id, EntityType.Product, it.name) }
        _orders.value.firstOrNull { it.id == id }?.let {
            // The label uses the last four characters of the id, so "ord-1001" becomes "Pedido
            // 1001".
            return Entity(it.id, EntityType.Order, "Pedido ${it.id.takeLast(4)}")
        }
        return null
    }

    /**
     * For a customer, it returns one "ordered" edge for each current order with that customerId.
     * For an order, it returns one "contains" edge for each line, and a product appearing on two
     * lines yields two edges.
     */
    override fun edgesFrom(entityId: String): List<GraphEdge> {
        // customer → top product + orders
        roster.firstOrNull { it.id == entityId }?.let { c ->
            val orderEdges = _orders.value.filter { it.customerId == c.id }
                .map { GraphEdge(c.id, "ordered", it.id) }
            // The top-product edge is always added after the order edges, so cust-gil gives
            // ord-1001, ord-1003, then CHOR-IB-250.
            return orderEdges + GraphEdge(c.id, "siempre compra", c.topProductId)
        }
        // order → products
        _orders.value.firstOrNull { it.id == entityId }?.let { o ->
            return o.lines.map { GraphEdge(o.id, "contains", it.productId) }
        }
        // Products and unknown ids have no outgoing edges.
        return emptyList()
    }

    /**
     * Builds n bar heights between 0.1 and 1.0. A random amplitude in [0.25, 1) is scaled by an
     * envelope 0.4 + 0.6·sin(iπ/n), which is 0.4 at i = 0 and reaches 1.0 in the middle, as at i =
     * 32 for n = 64.
     */
    private fun fakeWaveform(n: Int, seed: Int): List<Float> {
        // A seeded Random gives the same sequence for the same seed, so each item's waveform is
        // stable.
        val r = Random(seed)
        return (0 until n).map { i ->
            val sine = kotlin.math.sin(i * Math.PI / n).toFloat()
            (0.25f + r.nextFloat() * 0.75f) * (0.4f + 0.6f * sine)
        }
    }
}
