/*
 * Custom View that uses the single geometry function rectOf for both drawing and hit-testing, so a
 * tap lands on the same bar that is drawn under it. setData stores the data and asks for a new
 * layout and redraw. onMeasure sizes the height by the number of levels, and onDraw paints every
 * item. onTouchEvent passes the first bar under a lifted finger, with the touch point, to the
 * click listener.
 */
package com.welvirex.android.widgets.timelineview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * Draws the items of a TimeLineData as coloured bars across the width, which spans the data's start
 * to end; each level is one row, so overlapping items sit in separate rows. A bar shows its icon and
 * label at its left end.
 */
class TimeLineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * The setter only redraws; onDraw applies the typeface to the shared paint, and null means the
     * default typeface.
     */
    var labelTypeFace: Typeface? = null
        set(value) {
            field = value
            invalidate()
        }

    private var data: TimeLineData? = null
    private var onItemClick: ((TimeLineItem, PointF) -> Unit)? = null
    /**
     * density converts the dp values below to pixels: 24 dp rows, 1 dp row gaps, 3 dp corners and
     * 4 dp insets.
     */
    private val density = resources.displayMetrics.density
    /**
     * One Paint serves every bar and label, which is why each bar sets its colour again before
     * drawing.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setData(data: TimeLineData) {
        this.data = data
        // requestLayout is needed because the measured height depends on the data's level count.
        requestLayout()
        invalidate()
    }

    fun setOnItemClickListener(listener: (item: TimeLineItem, point: PointF) -> Unit) {
        onItemClick = listener
    }

    private fun rectOf(item: TimeLineItem, data: TimeLineData): RectF {
        // Maps time linearly onto the padded width. coerceAtLeast(1) keeps a zero span or zero
        // levels from causing a division by zero. For example, with start 0, end 100 and width 500
        // without padding, an item from 25 to 50 covers x 125 to 250, and each row is inset 1 dp
        // at top and bottom.
        val span = (data.end - data.start).coerceAtLeast(1)
        val rowHeight = height.toFloat() / data.levelsCount.coerceAtLeast(1)
        return RectF(
            paddingLeft + (item.start - data.start) * (width - paddingLeft - paddingRight).toFloat() / span,
            item.level * rowHeight + density,
            paddingLeft + (item.end - data.start) * (width - paddingLeft - paddingRight).toFloat() / span,
            (item.level + 1) * rowHeight - density
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 24 dp per row with at least one row; for example, 3 levels at density 2 ask for
        // 144 px, which resolveSize limits by the parent's spec.
        val rows = data?.levelsCount?.coerceAtLeast(1) ?: 1
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((rows * 24 * density).toInt(), heightMeasureSpec)
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without data, no touch is consumed.
        val data = data ?: return false
        if (event.action == MotionEvent.ACTION_UP) {
            // Only ACTION_UP selects an item; the first item in list order whose bar contains the
            // point is chosen.
            data.items.firstOrNull { rectOf(it, data).contains(event.x, event.y) }?.let { item ->
                onItemClick?.invoke(item, PointF(event.x, event.y))
            }
        }
        // Returning true only when a listener is set lets the view receive the rest of the
        // gesture, including ACTION_UP. Without a listener, the ACTION_DOWN is refused and the
        // touches go elsewhere.
        return onItemClick != null
    }

    override fun onDraw(canvas: Canvas) {
        val data = data ?: return
        data.items.forEach { item ->
            val rect = rectOf(item, data)
            paint.color = item.color
            canvas.drawRoundRect(rect, 3 * density, 3 * density, paint)

            // The clip keeps the icon and label inside the bar, and restore removes it before the
            // next item.
            canvas.save()
            canvas.clipRect(rect)
            var textStart = rect.left + 4 * density
            item.icon?.let { icon ->
                val size = (rect.height() - 4 * density).toInt()
                icon.setBounds(textStart.toInt(), (rect.centerY() - size / 2).toInt(), textStart.toInt() + size, (rect.centerY() + size / 2).toInt())
                icon.draw(canvas)
                // The label then starts 4 dp after the icon.
                textStart += size + 4 * density
            }
            item.label?.let { label ->
                paint.color = Color.WHITE
                paint.typeface = labelTypeFace
                // Text height is half the bar. The baseline sits a third of the text size below
                // the centre so the text looks vertically centred.
                paint.textSize = rect.height() / 2
                canvas.drawText(label, 0, label.length, textStart, rect.centerY() + paint.textSize / 3, paint)
            }
            canvas.restore()
        }
    }
}
