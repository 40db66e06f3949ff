// Stand-in for FragNav (not served by Maven Central): only the members Rooritm calls.
package com.ncapdevi.fragnav

import android.view.View

/** Extras for one push: the shared elements of its transition. */
class FragNavTransactionOptions private constructor(val sharedElements: List<Pair<View, String>>) {

    class Builder {
        private val sharedElements = mutableListOf<Pair<View, String>>()

        fun addSharedElement(element: Pair<View, String>): Builder = apply { sharedElements += element }

        fun build() = FragNavTransactionOptions(sharedElements.toList())
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}
