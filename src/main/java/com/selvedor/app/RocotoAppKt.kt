@file:JvmName("RocotoAppKt")

package com.selvedor.app

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

/** Español-España para toda la app. */
val ES: Locale = Locale.forLanguageTag("es-ES")

/** Fuerza el locale es-ES sobre una copia de la configuración. */
fun Configuration.spanish(): Configuration = Configuration(this).apply {
    // setLocale alone leaves other locales in the list; setLocales makes es-ES the only one.
    setLocale(ES)
    setLocales(LocaleList(ES))
}

/** Envuelve un Context con la configuración en español (para attachBaseContext). */
fun Context.spanish(): Context = createConfigurationContext(resources.configuration.spanish())
