// Stand-in for xtooltip (it.sephiroth.android.library.xtooltip, not served by any registry): only the members this
// app calls. The text shows in a PopupWindow beside the anchor (no arrow or overlay is drawn).
package it.sephiroth.android.library.xtooltip

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

class Tooltip private constructor(private val builder: Builder) {
    private var popup: PopupWindow? = null

    enum class Gravity { LEFT, RIGHT, TOP, BOTTOM, CENTER }

    /** Shows the text on the given side of the anchor (the parent when no anchor was set). */
    fun show(parent: View, gravity: Gravity) {
        val anchor = builder.anchor ?: parent
        val content = TextView(builder.context, null, 0, builder.styleId).apply { text = builder.text }
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val location = IntArray(2).also { anchor.getLocationOnScreen(it) }
        val x = location[0] + when (gravity) {
            Gravity.LEFT -> -content.measuredWidth
            Gravity.RIGHT -> anchor.width
            else -> (anchor.width - content.measuredWidth) / 2
        }
        val y = location[1] + when (gravity) {
            Gravity.TOP -> -content.measuredHeight
            Gravity.BOTTOM -> anchor.height
            else -> (anchor.height - content.measuredHeight) / 2
        }
        val policy = builder.closePolicy
        popup = PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setBackgroundDrawable(ColorDrawable())
            isOutsideTouchable = policy.outside
            isFocusable = policy.consume
            if (policy.inside) content.setOnClickListener { dismiss() }
            showAtLocation(parent, android.view.Gravity.NO_GRAVITY, x, y)
        }
    }

    fun dismiss() {
        popup?.dismiss()
    }

    class Builder(internal val context: Context) {
        internal var text: CharSequence = ""
        internal var anchor: View? = null
        internal var closePolicy = ClosePolicy.TOUCH_ANYWHERE_CONSUME
        internal var styleId = 0

        fun text(text: CharSequence) = apply { this.text = text }

        fun anchor(view: View) = apply { anchor = view }

        fun closePolicy(policy: ClosePolicy) = apply { closePolicy = policy }

        /** A style for the tooltip's TextView. */
        fun styleId(styleId: Int) = apply { this.styleId = styleId }

        /** Accepted for the callers; this stand-in draws no overlay. */
        fun overlay(value: Boolean) = this

        /** Accepted for the callers; this stand-in draws no arrow. */
        fun arrow(value: Boolean) = this

        fun create() = Tooltip(this)
    }
}
