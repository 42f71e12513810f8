/*
 * Builds the header row of a menu item in code and sends close taps to a callback the owner
 * supplies. The click listener reads the callback field on every tap, so setOnCloseClicked can be
 * called before or after the action view is created.
 */
package eu.soldebex.android.app.group.manage.presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R

/**
 * The manage group members header: a title and a close button.
 */
class ManageGroupHeaderActionProvider(context: Context) : ActionProvider(context) {

    /**
     * Starts as a no-op, so a tap before any listener is set does nothing.
     */
    private var onCloseClicked: () -> Unit = {}

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        // A width of 0 with weight 1 makes the title take all free width, which pushes the close
        // icon to the row's end.
        addView(TextView(context).apply {
            text = context.getString(R.string.members)
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            setOnClickListener { onCloseClicked() }
        })
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }
}
