// Stand-in for MapLibre Android's GeoJsonSource: keeps the geometry it is given.
@file:Suppress("unused")
package org.maplibre.android.style.sources

import org.maplibre.geojson.Geometry

open class Source(val id: String)

class GeoJsonSource(id: String, geometry: Geometry) : Source(id) {
    var geometry: Geometry = geometry; private set
    fun setGeoJson(geometry: Geometry) { this.geometry = geometry }
}
