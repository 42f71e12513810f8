// Stand-in for Anko (org.jetbrains.anko, not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.View

/** Density-independent pixels to pixels. */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

fun View.dip(value: Int): Int = context.dip(value.toFloat())

/** A dimension resource in whole pixels. */
fun Context.dimen(resource: Int): Int = resources.getDimensionPixelSize(resource)
