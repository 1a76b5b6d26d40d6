// Stand-in for org.maplibre.geojson Point and Polygon.
@file:Suppress("unused")
package org.maplibre.geojson

/**
 * Empty here, unlike MapLibre's Geometry, which declares type() and toJson().
 */
interface Geometry

class Point private constructor(private val lon: Double, private val lat: Double) : Geometry {
    fun longitude() = lon
    fun latitude() = lat
    companion object { @JvmStatic fun fromLngLat(longitude: Double, latitude: Double) = Point(longitude, latitude) }
}

class Polygon private constructor(val rings: List<List<Point>>) : Geometry {
    companion object { @JvmStatic fun fromLngLats(rings: List<List<Point>>) = Polygon(rings) }
}
