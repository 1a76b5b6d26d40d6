/*
 * Applies es-ES both to the application's base context and to the JVM default locale, and sets the
 * default again on every configuration change, so code that relies on the default locale stays
 * Spanish.
 */
package com.selvedor.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

class RocotoApp : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base.spanish())
    }

    override fun onCreate() {
        super.onCreate()
        Locale.setDefault(ES)
    }

    // Mantiene es-ES como locale por defecto cuando cambia la configuración.
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Locale.setDefault(ES)
    }
}
