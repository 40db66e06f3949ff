// Stand-in for Google Play services Tasks (not served by Maven Central): only the members Rooritm calls.
package com.google.android.gms.tasks

/** A task that is already complete and successful with [result]. */
class Task<TResult>(val result: TResult) {

    val isSuccessful: Boolean
        get() = true

    /** Calls [listener] at once, the task being complete. */
    fun addOnCompleteListener(listener: OnCompleteListener<TResult>): Task<TResult> {
        listener.onComplete(this)
        return this
    }
}
