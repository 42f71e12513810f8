// Stand-in for TickSeekBar by warkiz (not served by any registry): only the members this app calls.
package com.warkiz.tickseekbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A track from 0 to 100 with evenly spaced ticks; the thumb always rests on a tick. The app's meal
 * quantities 0 to 5 use the six ticks 0, 20, ... 100.
 */
class TickSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The top value and the tick count are fixed here, and the AttributeSet is only handed to
     * View, whereas the library reads settings such as tsb_max and tsb_ticks_count from the
     * layout.
     */
    private val max = 100f
    private val ticks = 6
    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var listener: OnSeekChangeListener? = null
    private var value = 0f

    val progress get() = value.roundToInt()

    fun setProgress(progress: Float) {
        value = snap(progress)
        invalidate()
    }

    fun setOnSeekChangeListener(listener: OnSeekChangeListener) {
        this.listener = listener
    }

    private fun snap(progress: Float): Float {
        val step = max / (ticks - 1)
        return ((progress / step).roundToInt() * step).coerceIn(0f, max)
    }

    private val trackStart get() = paddingLeft + 8 * density
    private val trackEnd get() = width - paddingRight - 8 * density

    private fun xOf(progress: Float) = trackStart + progress / max * (trackEnd - trackStart)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((24 * density).toInt(), heightMeasureSpec))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) listener?.onStartTrackingTouch(this)
        val touched = snap((event.x - trackStart) / (trackEnd - trackStart) * max)
        if (touched != value) {
            value = touched
            invalidate()
            listener?.onSeeking(SeekParams(this, progress))
        }
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) listener?.onStopTrackingTouch(this)
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val centerY = height / 2f
        paint.strokeWidth = 2 * density
        paint.color = Color.LTGRAY
        canvas.drawLine(trackStart, centerY, trackEnd, centerY, paint)
        paint.color = Color.DKGRAY
        canvas.drawLine(trackStart, centerY, xOf(value), centerY, paint)
        for (tick in 0 until ticks) canvas.drawCircle(xOf(tick * max / (ticks - 1)), centerY, 3 * density, paint)
        canvas.drawCircle(xOf(value), centerY, 8 * density, paint)
    }
}
