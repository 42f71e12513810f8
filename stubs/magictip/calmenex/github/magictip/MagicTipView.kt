// Stand-in for MagicTip (not served by any registry): only what OneMagicTip in src/main/java calls.
package calmenex.github.magictip

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

/**
 * Dims the window except around the anchor. A click hands the tip to [clickDelegate], which by
 * default takes the tip away.
 */
@SuppressLint("ViewConstructor")
class MagicTipView(private val anchorView: View) : View(anchorView.context) {

    fun interface ClickDelegate {
        fun onClick(tipView: MagicTipView, decorView: ViewGroup)
    }

    var clickDelegate: ClickDelegate? = ClickDelegate { tipView, decorView -> decorView.removeView(tipView) }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setOnClickListener { clickDelegate?.onClick(this, parent as ViewGroup) }
    }

    override fun onDraw(canvas: Canvas) {
        val anchorAt = IntArray(2).also { anchorView.getLocationInWindow(it) }
        val at = IntArray(2).also { getLocationInWindow(it) }
        val anchor = Rect(0, 0, anchorView.width, anchorView.height).apply { offset(anchorAt[0] - at[0], anchorAt[1] - at[1]) }
        paint.color = Color.argb(160, 0, 0, 0)
        canvas.drawRect(0f, 0f, width.toFloat(), anchor.top.toFloat(), paint)
        canvas.drawRect(0f, anchor.bottom.toFloat(), width.toFloat(), height.toFloat(), paint)
        canvas.drawRect(0f, anchor.top.toFloat(), anchor.left.toFloat(), anchor.bottom.toFloat(), paint)
        canvas.drawRect(anchor.right.toFloat(), anchor.top.toFloat(), width.toFloat(), anchor.bottom.toFloat(), paint)
    }
}
