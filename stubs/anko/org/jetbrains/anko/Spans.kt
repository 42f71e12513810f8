// Stand-in for Anko (org.jetbrains.anko, not served by any registry): only the members this app calls.
package org.jetbrains.anko

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned

inline fun buildSpanned(f: SpannableStringBuilder.() -> Unit): Spanned = SpannableStringBuilder().apply(f)

/** Appends the text with the spans over it. */
fun SpannableStringBuilder.append(text: CharSequence, vararg spans: Any) {
    val start = length
    append(text)
    spans.forEach { setSpan(it, start, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
}
