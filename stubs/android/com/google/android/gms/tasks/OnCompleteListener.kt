// Stand-in for Google Play services Tasks (not served by Maven Central): only the members Rooritm calls.
package com.google.android.gms.tasks

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}
