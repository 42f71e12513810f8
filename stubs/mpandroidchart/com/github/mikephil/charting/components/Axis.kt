// Stand-in for MPAndroidChart (not served by any registry): only the bar-chart members this app calls.
package com.github.mikephil.charting.components

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter

/** axisMinimum is NaN until set, and then the chart starts the axis there. */
abstract class AxisBase : ComponentBase() {
    var axisMinimum = Float.NaN
    var axisLineColor = Color.GRAY
    var granularity = 1f
    var isGranularityEnabled = false
    var labelCount = 6
    var valueFormatter: ValueFormatter? = null
    internal var drawsGridLines = true
    internal var drawsAxisLine = true
    internal var centersLabels = false

    fun resetAxisMinimum() {
        axisMinimum = Float.NaN
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawsGridLines = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawsAxisLine = enabled
    }

    fun setCenterAxisLabels(enabled: Boolean) {
        centersLabels = enabled
    }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { BOTTOM }

    var position = XAxisPosition.BOTTOM
}

class YAxis : AxisBase()
