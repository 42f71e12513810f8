// Stand-in for MPAndroidChart (not served by any registry): only the bar-chart members this app calls.
package com.github.mikephil.charting.components

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF

/** The layout shown over a tapped bar; the chart draws it at the bar's top plus [getOffset]. */
open class MarkerView(context: Context, layoutResource: Int) : RelativeLayout(context) {

    init {
        LayoutInflater.from(context).inflate(layoutResource, this)
    }

    open fun refreshContent(e: Entry?, highlight: Highlight?) {
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        measure(unspecified, unspecified)
        layout(0, 0, measuredWidth, measuredHeight)
    }

    open fun getOffset() = MPPointF(0f, 0f)
}
