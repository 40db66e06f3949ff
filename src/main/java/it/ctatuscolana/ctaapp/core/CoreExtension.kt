/*
 * Lambda shorthands for a click listener and a ViewStub inflate listener. onInflate also passes
 * the stub's inflatedId.
 */
package it.ctatuscolana.ctaapp.core

import android.view.View
import android.view.ViewStub

fun View.onClick(onClick: (View) -> Unit) = setOnClickListener(onClick)

fun ViewStub.onInflate(onInflate: (stub: ViewStub?, inflatedId: Int, inflated: View?) -> Unit) =
    setOnInflateListener { stub, inflated -> onInflate(stub, stub.inflatedId, inflated) }
