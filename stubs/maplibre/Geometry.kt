// Stand-in for MapLibre Android's LatLng and LatLngBounds (only the members the app calls).
@file:Suppress("unused")
package org.maplibre.android.geometry

class LatLng(val latitude: Double, val longitude: Double)

class LatLngBounds internal constructor(private val points: List<LatLng>) {
    val center: LatLng? get() = if (points.isEmpty()) null else LatLng(points.map { it.latitude }.average(), points.map { it.longitude }.average())
    /** The larger of the latitude and longitude extents, in degrees. */
    val span: Double get() = if (points.isEmpty()) 0.0 else maxOf(points.maxOf { it.latitude } - points.minOf { it.latitude }, points.maxOf { it.longitude } - points.minOf { it.longitude })

    class Builder {
        private val points = mutableListOf<LatLng>()
        fun include(point: LatLng) = apply { points += point }
        // Builds from any number of points, unlike MapLibre, which throws below two.
        fun build() = LatLngBounds(points.toList())
    }
}
