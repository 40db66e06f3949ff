// Stand-in for FragNav (not served by Maven Central): only the members Rooritm calls.
package com.ncapdevi.fragnav

/** Receives the fragment transactions that could not be committed. */
interface FragNavLogger {
    fun error(message: String, throwable: Throwable)
}
