/*
 * Supplies a tool bar action view made of a title that fills the free width and a close icon. The
 * title may be set before or after the view is created. It is kept in a field the view reads when
 * built, and it is also pushed to the text view once that exists.
 */
package eu.soldebex.android.app.holiday.revamp.replies.days.presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ActionProvider
import eu.soldebex.android.app.R

/**
 * The tool bar header of the children coming on a holiday day: the day's title and a close button.
 */
class HolidayChildrenActionProvider(context: Context) : ActionProvider(context) {

    private var title: String = ""
    private var onCloseClicked: () -> Unit = {}
    private var titleTextView: TextView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        titleTextView = TextView(context).apply {
            text = title
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            // The click calls whatever listener is current, so a listener set after the view is
            // created still takes effect.
            setOnClickListener { onCloseClicked() }
        })
    }

    fun setTitle(title: String) {
        this.title = title
        titleTextView?.text = title
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }
}
