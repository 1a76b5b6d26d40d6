// Stand-in for MapLibre Android's CameraPosition, CameraUpdate and CameraUpdateFactory.
@file:Suppress("unused")
package org.maplibre.android.camera

import org.maplibre.android.geometry.LatLng

/**
 * Keeps only target and zoom, while MapLibre's CameraPosition also has bearing and tilt.
 */
class CameraPosition internal constructor(@JvmField val target: LatLng?, @JvmField val zoom: Double) {
    class Builder {
        private var target: LatLng? = null
        private var zoom = 0.0
        fun target(target: LatLng?) = apply { this.target = target }
        fun zoom(zoom: Double) = apply { this.zoom = zoom }
        fun build() = CameraPosition(target, zoom)
    }
}

class CameraUpdate internal constructor(val position: CameraPosition)

object CameraUpdateFactory {
    @JvmStatic fun newCameraPosition(position: CameraPosition) = CameraUpdate(position)
}
