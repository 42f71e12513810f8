// Stand-in for MPAndroidChart (not served by any registry): only the bar-chart members this app calls.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.ComponentBase
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.github.mikephil.charting.highlight.Highlight
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Draws the data sets' bars between the axes, the legend above them, and the marker over a tapped bar.
 * This stand-in doesn't zoom, so the whole x range always fits the view.
 */
class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var data: BarData? = null
        set(value) {
            field = value
            highlighted = null
            invalidate()
        }
    var marker: MarkerView? = null
    /**
     * A plain string in this stub, drawn at the bottom right; MPAndroidChart's description is a
     * Description component with its own text, font and position.
     */
    var description: String? = null
    /**
     * Stored but never read here, as this stub never pans; in MPAndroidChart it lets a drag move a
     * zoomed chart.
     */
    var isDragEnabled = true
    val legend = Legend()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val offsets = FloatArray(4)
    private var drawBarShadow = false
    private var drawGridBackground = false
    private var drawBorders = false
    private var fitBars = false
    private var noDataText = "No chart data available."
    private var noDataTextColor = Color.DKGRAY
    private var noDataTypeface: Typeface? = null
    private var phaseY = 1f
    private var highlighted: Highlight? = null
    private var barColumns = listOf<Pair<RectF, Highlight>>()

    /**
     * This and the next three calls do nothing in this stub, unlike MPAndroidChart, where they set
     * pinch, double-tap and scale zooming, and fitScreen resets the zoom.
     */
    fun setPinchZoom(enabled: Boolean) {}

    fun setDoubleTapToZoomEnabled(enabled: Boolean) {}

    fun setScaleEnabled(enabled: Boolean) {}

    fun fitScreen() {}

    fun setDrawBarShadow(enabled: Boolean) {
        drawBarShadow = enabled
    }

    fun setDrawGridBackground(enabled: Boolean) {
        drawGridBackground = enabled
    }

    fun setDrawBorders(enabled: Boolean) {
        drawBorders = enabled
    }

    fun setFitBars(enabled: Boolean) {
        fitBars = enabled
    }

    /** Extra space around the chart, in dp. */
    fun setExtraOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        floatArrayOf(left, top, right, bottom).copyInto(offsets)
    }

    fun setNoDataText(text: String) {
        noDataText = text
    }

    fun setNoDataTextColor(color: Int) {
        noDataTextColor = color
    }

    fun setNoDataTextTypeface(typeface: Typeface?) {
        noDataTypeface = typeface
    }

    fun highlightValue(highlight: Highlight?) {
        highlighted = highlight
        invalidate()
    }

    fun animateY(durationMillis: Int) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis.toLong()
            addUpdateListener {
                phaseY = it.animatedValue as Float
                invalidate()
            }
        }.start()
    }

    fun notifyDataSetChanged() = invalidate()

    fun clear() {
        data = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            // Tapping the highlighted bar again keeps it highlighted here; MPAndroidChart clears
            // the highlight on that second tap.
            highlightValue(barColumns.firstOrNull { it.first.contains(event.x, event.y) }?.second)
        }
        return true
    }

    private fun textPaint(component: ComponentBase, align: Paint.Align) = paint.apply {
        style = Paint.Style.FILL
        color = component.textColor
        textSize = component.textSize * density
        typeface = component.typeface
        textAlign = align
    }

    override fun onDraw(canvas: Canvas) {
        val data = data?.takeIf { set -> set.dataSets.any { it.entries.isNotEmpty() } }
        if (data == null) {
            paint.color = noDataTextColor
            paint.typeface = noDataTypeface
            paint.textSize = 12 * density
            paint.textAlign = Paint.Align.CENTER
            canvas.drawText(noDataText, width / 2f, height / 2f, paint)
            return
        }
        val entries = data.dataSets.flatMap { it.entries }
        val pad = if (fitBars) data.barWidth / 2 else 0f
        val xMin = xAxis.axisMinimum.takeUnless { it.isNaN() } ?: (entries.minOf { it.x } - pad)
        val xMax = entries.maxOf { it.x } + pad
        val yMin = listOf(axisLeft, axisRight).map { it.axisMinimum }.firstOrNull { !it.isNaN() } ?: minOf(0f, entries.minOf { it.y })
        val yMax = maxOf(entries.maxOf { it.y }, yMin + 1)
        val yStep = ((yMax - yMin) / 5).let { step ->
            val granularity = axisRight.granularity.takeIf { axisRight.isGranularityEnabled } ?: return@let step
            ceil(step / granularity) * granularity
        }
        val yValues = generateSequence(yMin) { it + yStep }.takeWhile { it <= yMax }.toList()
        // Both y axes use the right axis's formatter and granularity in this stub; in
        // MPAndroidChart each YAxis uses its own.
        val yFormatter = axisRight.valueFormatter ?: ValueFormatter()
        val yLabelWidth = textPaint(axisRight, Paint.Align.LEFT).let { p -> yValues.maxOf { p.measureText(yFormatter.getFormattedValue(it)) } }

        var left = offsets[0] * density
        var top = offsets[1] * density
        var right = width - offsets[2] * density
        var bottom = height - offsets[3] * density
        val legendTop = top
        if (legend.isEnabled && !legend.drawsInside) top += 2 * legend.textSize * density
        if (xAxis.isEnabled) bottom -= (xAxis.textSize + xAxis.yOffset) * density
        if (axisRight.isEnabled) right -= yLabelWidth + axisRight.xOffset * density
        if (axisLeft.isEnabled) left += yLabelWidth + axisLeft.xOffset * density
        val xSpan = (xMax - xMin).takeIf { it > 0 } ?: 1f
        fun x(value: Float) = left + (value - xMin) / xSpan * (right - left)
        fun y(value: Float) = bottom - (value - yMin) / (yMax - yMin) * (bottom - top)

        paint.style = Paint.Style.FILL
        if (drawGridBackground) {
            paint.color = Color.rgb(240, 240, 240)
            canvas.drawRect(left, top, right, bottom, paint)
        }
        if (drawBorders) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.BLACK
            canvas.drawRect(left, top, right, bottom, paint)
        }

        barColumns = data.dataSets.flatMapIndexed { set, dataSet ->
            dataSet.entries.map { entry ->
                val column = RectF(x(entry.x - data.barWidth / 2), top, x(entry.x + data.barWidth / 2), bottom)
                paint.style = Paint.Style.FILL
                if (drawBarShadow) {
                    paint.color = dataSet.barShadowColor
                    canvas.drawRect(column, paint)
                }
                paint.color = dataSet.color
                canvas.drawRect(column.left, y(entry.y * phaseY), column.right, y(0f.coerceIn(yMin, yMax)), paint)
                column to Highlight(entry.x, set)
            }
        }
        if (data.drawsValues) {
            data.dataSets.flatMap { it.entries }.forEach { entry ->
                canvas.drawText(data.valueFormatter.getFormattedValue(entry.y), x(entry.x), y(entry.y * phaseY) - 4 * density, textPaint(axisRight, Paint.Align.CENTER))
            }
        }

        if (xAxis.isEnabled) {
            // Labels sit at labelCount even steps from xMin in this stub; MPAndroidChart rounds
            // the steps to tidy values and honours granularity.
            val spacing = (xMax - xMin) / xAxis.labelCount
            val formatter = xAxis.valueFormatter ?: ValueFormatter()
            for (i in 0 until xAxis.labelCount) {
                val value = xMin + i * spacing
                if (xAxis.drawsGridLines) canvas.drawLine(x(value), top, x(value), bottom, paint.apply { color = Color.LTGRAY })
                val position = if (xAxis.centersLabels) value + spacing / 2 else value
                canvas.drawText(formatter.getFormattedValue(value), x(position), bottom + (xAxis.yOffset + xAxis.textSize) * density, textPaint(xAxis, Paint.Align.CENTER))
            }
            if (xAxis.drawsAxisLine) canvas.drawLine(left, bottom, right, bottom, paint.apply { color = xAxis.axisLineColor })
        }
        listOf(axisLeft to left, axisRight to right).filter { it.first.isEnabled }.forEach { (axis, edge) ->
            yValues.forEach { value ->
                if (axis.drawsGridLines) canvas.drawLine(left, y(value), right, y(value), paint.apply { color = Color.LTGRAY })
                val labelX = if (axis === axisLeft) edge - axis.xOffset * density else edge + axis.xOffset * density
                val align = if (axis === axisLeft) Paint.Align.RIGHT else Paint.Align.LEFT
                canvas.drawText(yFormatter.getFormattedValue(value), labelX, y(value) + axis.textSize * density / 3, textPaint(axis, align))
            }
            if (axis.drawsAxisLine) canvas.drawLine(edge, top, edge, bottom, paint.apply { color = axis.axisLineColor })
        }

        // The legend's alignment and form are not read here, so it is always a row of circles at
        // the top left; MPAndroidChart places it by those settings.
        if (legend.isEnabled) {
            val legendPaint = textPaint(legend, Paint.Align.LEFT)
            val size = legendPaint.textSize
            val baseline = (if (legend.drawsInside) top else legendTop) + size * 1.5f
            var legendX = left + legend.xOffset * density
            data.dataSets.forEach { dataSet ->
                canvas.drawCircle(legendX + size / 2, baseline - size / 3, size / 2, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = dataSet.color })
                canvas.drawText(dataSet.label, legendX + size * 1.5f, baseline, legendPaint)
                legendX += size * 3 + legendPaint.measureText(dataSet.label)
            }
        }
        description?.let { canvas.drawText(it, right, height - 4 * density, textPaint(xAxis, Paint.Align.RIGHT)) }

        val highlight = highlighted ?: return
        val entry: Entry = data.dataSets.getOrNull(highlight.dataSetIndex)?.entries?.minByOrNull { abs(it.x - highlight.x) } ?: return
        marker?.let { marker ->
            marker.refreshContent(entry, highlight)
            val offset = marker.getOffset()
            canvas.save()
            // The marker is not kept inside the view here; MPAndroidChart's MarkerView shifts it
            // back within the chart.
            canvas.translate(x(entry.x) + offset.x, y(entry.y * phaseY) + offset.y)
            marker.draw(canvas)
            canvas.restore()
        }
    }
}
