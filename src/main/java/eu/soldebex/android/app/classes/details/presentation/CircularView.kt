/*
 * setStatuses turns statuses into a list of arc colours and requests a redraw. onDraw then splits
 * the circle evenly among those colours, starting at the top.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.soldebex.domain.entities.Status

import eu.soldebex.android.app.status.presentation.widget.StatusIconHelper

/**
 * A ring drawn around an avatar, split into one arc per status in the status colour. A sleep
 * status shows one arc per sleep check instead.
 */
class CircularView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        // Three dp converted to pixels for this screen.
        strokeWidth = STROKE_WIDTH_DP * resources.displayMetrics.density
    }
    private val bounds = RectF()
    private var colors: List<Int> = emptyList()

    fun setStatuses(statuses: List<Status>) {
        colors = statuses.flatMap { status ->
            val color = StatusIconHelper.getStatusColor(status.type)
            // A status without a colour adds no arc. A sleep count of 0 still gives one arc, and a
            // count of 3 gives three arcs of the same colour.
            if (color == 0) emptyList() else List(maxOf(1, status.sleepCheckCount)) { ContextCompat.getColor(context, color) }
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (colors.isEmpty()) return
        val inset = paint.strokeWidth / 2
        // Insetting by half the stroke keeps the ring inside the view.
        bounds.set(inset, inset, width - inset, height - inset)
        val sweep = FULL_CIRCLE / colors.size
        colors.forEachIndexed { index, color ->
            paint.color = color
            // With three colours each sweep is 120 degrees, and the arcs start at -90, 30 and 150.
            // Each is drawn 116 degrees long to leave a 4 degree gap, while a single colour draws
            // the full circle.
            canvas.drawArc(bounds, START_ANGLE + index * sweep, sweep - if (colors.size > 1) GAP else 0f, false, paint)
        }
    }

    companion object {
        private const val STROKE_WIDTH_DP = 3f
        private const val FULL_CIRCLE = 360f
        private const val START_ANGLE = -90f
        private const val GAP = 4f
    }
}
