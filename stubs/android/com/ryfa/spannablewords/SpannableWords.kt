// Stand-in for SpannableWords (not served by Maven Central): only the members Rooritm calls.
package com.ryfa.spannablewords

import android.text.SpannableStringBuilder
import android.text.Spanned

/** Text built piece by piece, each piece carrying its own spans; a TextView takes it as is. */
class SpannableWords private constructor(private val builder: SpannableStringBuilder) : Spanned by builder {

    constructor() : this(SpannableStringBuilder())

    fun append(text: CharSequence?, vararg spans: Any): SpannableWords {
        val start = builder.length
        builder.append(text ?: "")
        spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return this
    }

    override fun toString() = builder.toString()
}
