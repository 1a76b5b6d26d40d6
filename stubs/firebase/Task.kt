// Stand-in for Google Play services' Task/OnCompleteListener: a task that is already complete.
package com.google.android.gms.tasks

class Task<T>(val result: T?) {
    val isSuccessful get() = result != null
    /**
     * Calls the listener at once, unlike Play services.
     */
    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> = apply { listener.onComplete(this) }
}

fun interface OnCompleteListener<T> { fun onComplete(task: Task<T>) }
