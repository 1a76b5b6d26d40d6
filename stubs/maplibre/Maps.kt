// Stand-in for MapLibre Android's MapView (a View that draws nothing), MapLibreMap (keeps style,
// sources, layers, markers and camera), UiSettings and Style.
@file:Suppress("unused", "UNUSED_PARAMETER")
package org.maplibre.android.maps

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import org.maplibre.android.annotations.MarkerOptions
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.sources.Source

class MapView(context: Context) : View(context) {
    private val map = MapLibreMap()
    /**
     * These lifecycle calls do nothing, while MapLibre's MapView needs them to run its renderer.
     */
    fun onCreate(state: Bundle?) {}
    fun onStart() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun getMapAsync(callback: OnMapReadyCallback) { Handler(Looper.getMainLooper()).post { callback.onMapReady(map) } }
}

fun interface OnMapReadyCallback { fun onMapReady(map: MapLibreMap) }

class UiSettings {
    var isAttributionEnabled = true
    var isLogoEnabled = true
    var allGesturesEnabled = true; private set
    fun setAllGesturesEnabled(enabled: Boolean) { allGesturesEnabled = enabled }
}

class MapLibreMap internal constructor() {
    val uiSettings = UiSettings()
    var style: Style? = null; private set
    val markers = mutableListOf<MarkerOptions>()
    private val idle = mutableListOf<OnCameraIdleListener>()

    @get:JvmName("getCameraPosition") @set:JvmName("setCameraPositionProperty")
    var cameraPosition: CameraPosition = CameraPosition.Builder().build()
        set(value) { field = value; idle.forEach { it.onCameraIdle() } }

    fun setCameraPosition(position: CameraPosition) { cameraPosition = position }
    /**
     * Ignores the duration: the camera jumps at once and idle listeners fire synchronously, while
     * MapLibre animates first.
     */
    fun animateCamera(update: CameraUpdate, durationMs: Int) { cameraPosition = update.position }
    /**
     * Ignores the padding and the view size, unlike MapLibre, which fits the bounds to the
     * viewport.
     */
    fun getCameraForLatLngBounds(bounds: LatLngBounds, padding: IntArray): CameraPosition? = bounds.center?.let {
        CameraPosition.Builder().target(it).zoom(Math.max(0.0, Math.log(360.0 / Math.max(bounds.span, 1e-6)) / Math.log(2.0))).build()
    }
    fun addOnCameraIdleListener(listener: OnCameraIdleListener) { idle += listener }
    fun addMarker(options: MarkerOptions): MarkerOptions = options.also { markers += it }
    fun setStyle(uri: String, loaded: Style.OnStyleLoaded) = setStyle(Style.Builder().fromUri(uri), loaded)
    /**
     * Runs the callback synchronously, while MapLibre loads styles asynchronously.
     */
    fun setStyle(builder: Style.Builder, loaded: Style.OnStyleLoaded) { style = Style(builder.uri, builder.json).also(loaded::onStyleLoaded) }

    fun interface OnCameraIdleListener { fun onCameraIdle() }
}

class Style internal constructor(val uri: String?, val json: String?) {
    val sources = LinkedHashMap<String, Source>()
    val layers = mutableListOf<Layer>()
    /**
     * A duplicate id silently replaces the source, while MapLibre throws.
     */
    fun addSource(source: Source) { sources[source.id] = source }
    fun addLayer(layer: Layer) { layers += layer }

    fun interface OnStyleLoaded { fun onStyleLoaded(style: Style) }

    class Builder {
        var uri: String? = null; private set
        var json: String? = null; private set
        fun fromUri(uri: String) = apply { this.uri = uri }
        fun fromJson(json: String) = apply { this.json = json }
    }
}
