// Stand-in for MPAndroidChart (not served by any registry): only the bar-chart members this app calls.
package com.github.mikephil.charting.components

/** Lists each data set's colour and label in a row at the top left. */
class Legend : ComponentBase() {
    enum class LegendVerticalAlignment { TOP }
    enum class LegendHorizontalAlignment { LEFT }
    enum class LegendForm { CIRCLE }

    var verticalAlignment = LegendVerticalAlignment.TOP
    var horizontalAlignment = LegendHorizontalAlignment.LEFT
    var form = LegendForm.CIRCLE
    internal var drawsInside = false

    fun setDrawInside(inside: Boolean) {
        drawsInside = inside
    }
}
