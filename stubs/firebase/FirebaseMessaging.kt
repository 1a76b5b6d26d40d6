// Stand-in for Firebase Cloud Messaging: FirebaseMessaging.getInstance().token gives this install a
// token (a random UUID kept for the process) through an already complete Task.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * The token task is already complete here, unlike Firebase, which delivers it asynchronously.
     */
    val token: Task<String> = Task(TOKEN)

    companion object {
        private val TOKEN = "stub-fcm-" + UUID.randomUUID()
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance() = instance
    }
}
