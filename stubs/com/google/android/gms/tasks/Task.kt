/*
 * Stand-in for Google Play services' Task (com.google.android.gms.tasks), as the Firebase Remote
 * Config stand-in returns it. Every task here is already complete when it is handed out, so a
 * listener runs at once.
 */
package com.google.android.gms.tasks

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}

class Task<T>(val result: T?, val exception: Exception? = null) {

    val isSuccessful: Boolean get() = exception == null

    fun addOnCompleteListener(listener: OnCompleteListener<T>): Task<T> {
        listener.onComplete(this)
        return this
    }
}
