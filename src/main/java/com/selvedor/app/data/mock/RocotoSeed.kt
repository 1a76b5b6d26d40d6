package com.selvedor.app.data.mock

import com.selvedor.app.data.DeliveryRangeDto
import com.selvedor.app.data.RepartoStopDto
import com.selvedor.app.data.ReviewItemDto
import com.selvedor.app.data.StockCaptureDto
import com.selvedor.app.data.StockLevelDto
import com.selvedor.app.data.StockReadLineDto
import java.time.LocalDate

/**
 * Datos de prueba de los modos Inventario del día y Reparto.
 */
object RocotoSeed {

    /**
     * These are the depot coordinates used as the centre of the 30 km radius in deliveryRange.
     * Keep both constants in step with any distance checks made against that radius.
     */
    private const val DEPOT_LAT = 40.3697
    private const val DEPOT_LON = -3.6537

    /** Área de reparto ya configurada: radio de 30 km alrededor del almacén. */
    fun deliveryRange() = DeliveryRangeDto(
        range_kind = "radius", range_km = 30.0,
        depot_lat = DEPOT_LAT, depot_lon = DEPOT_LON,
        depot_label = "Cárnicas Aldonza · Mercamadrid, nave 12", set = true,
    )

    /** Área de reparto aún sin configurar. */
    fun deliveryRangeUnset() = DeliveryRangeDto(
        set = false,
    )

    /**
     * Builds an ISO-8601 timestamp from the local date minus daysAgo and the given "HH:mm". The
     * offset is always +02:00, whatever the device zone. For example, stamp("06:12", 1) gives
     * yesterday's date followed by "T06:12+02:00".
     */
    private fun stamp(hhmm: String, daysAgo: Long = 0): String =
        "${LocalDate.now().minusDays(daysAgo)}T$hhmm+02:00"

    /**
     * This is a getter rather than a stored value, so the date is worked out on each read. Seed
     * data built after midnight therefore carries the new day instead of the date the object was
     * first loaded.
     */
    private val CAPTURED_AT: String get() = stamp("06:12")

    /** Inventario guardado de hoy. */
    fun stockLevels() = listOf(
        StockLevelDto("CHOR-IB-SART", "Chorizo ibérico de sarta", 48.0, "kg", 25.0, CAPTURED_AT),
        StockLevelDto("SALCH-IB", "Salchichón ibérico", 31.5, "kg", 20.0, CAPTURED_AT),
        StockLevelDto("LOMO-IB-CEB", "Lomo ibérico de cebo", 9.5, "kg", 12.0, CAPTURED_AT),
        StockLevelDto("JAM-SERR-GR", "Jamón serrano gran reserva", 14.0, "ud", 6.0, CAPTURED_AT),
        StockLevelDto("MORC-BURG", "Morcilla de Burgos", 6.0, "cajas", 6.0, CAPTURED_AT),
        StockLevelDto("FUET-EXT", "Fuet extra", 22.0, "cajas", 8.0, CAPTURED_AT),
        StockLevelDto("PANC-CUR", "Panceta curada", 17.0, "kg", null, CAPTURED_AT),
    )

    /** Resultado de la última captura de stock. La panceta llega sin producto asociado
     *  (id vacío). */
    fun stockCapture() = StockCaptureDto(
        capture_id = 4118,
        read = listOf(
            StockReadLineDto("CHOR-IB-SART", "Chorizo ibérico de sarta", 6.0, "cajas"),
            StockReadLineDto("SALCH-IB", "Salchichón ibérico", 4.0, "cajas"),
            StockReadLineDto("LOMO-IB-CEB", "Lomo ibérico de cebo", 12.5, "kg"),
            StockReadLineDto("", "Panceta curada", 2.0, "cajas"),
        ),
    )

    /** Paradas de reparto de un día. [dayIso] = "YYYY-MM-DD" y prefija el id de cada parada. */
    fun reparto(dayIso: String) = listOf(
        RepartoStopDto(
            "$dayIso-01", "ord-7741", "Bar Lumbre", "+34 699 00 00 12",
            "C/ de Miguel Servet 12, 28012 Madrid", "07:30", "09:00",
            lat = 40.4064, lon = -3.7010,
            note = "Entrar por el patio, el timbre de la calle no va.",
        ),
        RepartoStopDto(
            "$dayIso-02", "ord-7742", "Mesón Peral", "+34 699 00 00 18",
            "Av. de la Albufera 154, 28038 Madrid", "08:00", "10:00",
            lat = 40.3891, lon = -3.6551,
        ),
        RepartoStopDto(
            "$dayIso-03", "ord-7744", "Café Sotillo", "+34 699 00 00 23",
            "C/ del General Ricardos 88, 28019 Madrid", "09:00", "10:30",
            lat = 40.3897, lon = -3.7269,
            note = "Dejar en barra y preguntar por Rosa.",
        ),
        RepartoStopDto(
            "$dayIso-04", "ord-7745", "Casa Bermejo", "+34 699 00 00 31",
            "C/ Madrid 24, 28901 Getafe", "10:00", "12:00",
            lat = 40.3075, lon = -3.7320,
            note = "Zona de descarga solo hasta las 12:00.",
        ),
        RepartoStopDto(
            "$dayIso-05", "ord-7748", "Taberna Ruano", "+34 699 00 00 37",
            "Av. de José Gárate 9, 28820 Coslada", "12:00", "",
            lat = 40.4238, lon = -3.5625,
        ),
    )

    /** Transcripción de ejemplo de una captura de stock por voz: el operario dicta lo
     *  que acaba de bajar del camión. */
    const val CAPTURE_TRANSCRIPT =
        "Acaban de bajar del camión seis cajas de chorizo de sarta, cuatro de salchichón, " +
        "lo que queda de lomo que son unos doce kilos y medio, y dos cajas de panceta."

    /** Incidencias del día pendientes de revisión manual. [ts] = hora de la incidencia;
     *  [scope] identifica la conversación del cliente. */
    fun reviewSheet() = listOf(
        ReviewItemDto(7751, "No hay lomo suficiente: quedan 9,5 kg y te piden 15.", null,
            flag = "low_stock", resolved = false, ts = stamp("06:41"),
            scope = "t.aldonza.c.wa.34699000012",
            "FICHA - Bar Lumbre", true, "ord-7751"),
        ReviewItemDto(7752, "Le preguntamos si eran 2 cajas o 2 docenas de morcilla y no ha contestado.", null,
            flag = "timeout", resolved = false, ts = stamp("06:12"),
            scope = "t.aldonza.c.wa.34699000021",
            "FICHA - Mesón Peral", true, "ord-7752"),
        ReviewItemDto(7753, "Fuera de tu radio de reparto: ~34 km.", null,
            flag = "flag", resolved = true, ts = stamp("05:58"),
            scope = "t.aldonza.c.wa.34699000041",
            "", true, "ord-7753"),
    )
}
