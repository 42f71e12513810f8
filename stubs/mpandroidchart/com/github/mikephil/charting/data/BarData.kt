// Stand-in for MPAndroidChart (not served by any registry): only the bar-chart members this app calls.
package com.github.mikephil.charting.data

import android.graphics.Color
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

open class Entry(var x: Float, val y: Float, val data: Any?)

class BarEntry(x: Float, y: Float, data: Any?) : Entry(x, y, data)

class BarDataSet(override val entries: List<BarEntry>, override val label: String) : IBarDataSet {
    override var color = Color.GRAY
    override var barShadowColor = Color.LTGRAY
}

class BarData(val dataSets: MutableList<IBarDataSet>) {
    var barWidth = 0.85f
    internal var valueFormatter = ValueFormatter()
    internal var drawsValues = true

    fun setValueFormatter(formatter: ValueFormatter) {
        valueFormatter = formatter
    }

    fun setDrawValues(enabled: Boolean) {
        drawsValues = enabled
    }

    fun clearValues() = dataSets.clear()

    /**
     * Puts the i-th entry of every data set side by side in group i, groups starting at fromX and each
     * one wide: data sets * (barWidth + barSpace) + groupSpace.
     */
    fun groupBars(fromX: Float, groupSpace: Float, barSpace: Float) {
        val groupWidth = dataSets.size * (barWidth + barSpace) + groupSpace
        dataSets.forEachIndexed { set, dataSet ->
            dataSet.entries.forEachIndexed { group, entry ->
                entry.x = fromX + group * groupWidth + (groupSpace + barSpace) / 2 + set * (barWidth + barSpace) + barWidth / 2
            }
        }
    }
}
