// Stand-in for MPAndroidChart (not served by any registry): only the bar-chart members this app calls.
package com.github.mikephil.charting.formatter

import java.text.DecimalFormat
import kotlin.math.abs
import kotlin.math.roundToInt

open class ValueFormatter {
    open fun getFormattedValue(value: Float): String = DecimalFormat("#.#").format(value)
}

/** Names axis position i with values[i]. */
class IndexAxisValueFormatter(private val values: List<String>) : ValueFormatter() {
    override fun getFormattedValue(value: Float) = values.getOrNull(value.roundToInt()) ?: ""
}

/** Shortens thousands and up: 1500 gives "1.5k", 2000000 gives "2m". */
class LargeValueFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        val (unit, suffix) = listOf(1e9f to "b", 1e6f to "m", 1e3f to "k").firstOrNull { abs(value) >= it.first } ?: (1f to "")
        return super.getFormattedValue(value / unit) + suffix
    }
}
