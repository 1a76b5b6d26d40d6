// Stand-in for MapLibre Android's MarkerOptions (position only).
package org.maplibre.android.annotations

import org.maplibre.android.geometry.LatLng

class MarkerOptions {
    var position: LatLng? = null; private set
    fun position(latLng: LatLng) = apply { position = latLng }
}
