package com.selvedor.app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.selvedor.app.R

/** The app's notification channel, where customer messages arrive as pushes. */
object Notify {
    /**
     * Channel id; a different id makes a new channel, and user settings stay on the old one.
     */
    const val CHANNEL = "mensajes"

    /** Creates the channel once; creating it again only refreshes its name and description. */
    fun ensureChannel(context: Context) {
        // Channels exist from Android 8; before that notifications need none.
        if (Build.VERSION.SDK_INT < 26) return
        // The importance applies only when the channel is first created; later calls leave it
        // unchanged.
        val channel = NotificationChannel(CHANNEL, context.getString(R.string.notif_channel_name), NotificationManager.IMPORTANCE_HIGH)
        channel.description = context.getString(R.string.notif_channel_desc)
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}
