// Stand-in for MapLibre Android's MapLibre.getInstance(context).
@file:Suppress("unused", "UNUSED_PARAMETER")
package org.maplibre.android

import android.content.Context

class MapLibre private constructor() {
    companion object {
        private val instance = MapLibre()
        /**
         * Ignores the context, which MapLibre uses to initialize.
         */
        @JvmStatic fun getInstance(context: Context): MapLibre = instance
    }
}
