/*
 * Chart marker for a highlighted leave entry. refreshContent reads a LeaveView from the entry data
 * and shows its name and day count with a background chosen by leave type, or hides the content
 * when there is no leave. getOffset centres the marker above the point.
 */
package eu.soldebex.android.app.children.leaves.presentation

import android.content.Context
import android.view.View
import android.widget.TextView

import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.huawei.location.core.R

import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.LeaveView

class CountMarker(context: Context, layoutResource: Int) : MarkerView(context, layoutResource) {

    private val contentLayout = findViewById<View>(R.id.content_layout)
    private val countTextView = findViewById<TextView>(eu.soldebex.android.app.R.id.marker_content_text_view)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        val view = e?.data as LeaveView?

        if (view != null) {
            val value = view.value
            val name = view.name

            countTextView?.text = "$name: $value ${context.getString(eu.soldebex.android.app.R.string.days)}"
            getBackgroundForType(view.type)?.let {
                countTextView?.setBackgroundResource(it)
            }
            contentLayout?.visible(true)
        } else {
            contentLayout?.visible(false)
        }

        // The base call remeasures and lays out the marker, so it has to come after the text and
        // visibility changes.
        super.refreshContent(e, highlight)
    }

    override fun getOffset(): MPPointF {
        // With width 200 and height 80 the offset is (-100, -80), which centres the marker
        // horizontally with its bottom edge at the point.
        return MPPointF(-(width / 2f), -height.toFloat())
    }

    /**
     * Only "sick" and "vacation" map to a drawable. Any other type keeps the text view's current
     * background, which may come from an earlier entry.
     */
    private fun getBackgroundForType(type: String): Int? {
        return when (type) {
            "sick", "vacation" -> eu.soldebex.android.app.R.drawable.child_leaves_marker_background
            else -> null
        }
    }
}
