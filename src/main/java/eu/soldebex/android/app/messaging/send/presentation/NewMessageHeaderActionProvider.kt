/*
 * Builds the header view on demand and keeps the close button's listener and visibility in fields,
 * so both can be set before or after the view exists.
 */
package eu.soldebex.android.app.messaging.send.presentation

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.visible

/**
 * The new message screen's tool bar header: the title and a close button.
 */
class NewMessageHeaderActionProvider(context: Context) : ActionProvider(context) {

    private var onCloseClicked: () -> Unit = {}
    /**
     * Remembered so that a visibility set before onCreateActionView still applies when the button
     * is built; closeImageView stays null until then.
     */
    private var exitVisible = true
    private var closeImageView: ImageView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply {
            setText(R.string.new_message)
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        closeImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            // Reads the field at click time, so a listener set later still takes effect.
            setOnClickListener { onCloseClicked() }
            visible(exitVisible)
        }.also { addView(it) }
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }

    fun exitBtnVisibility(visible: Boolean) {
        exitVisible = visible
        closeImageView?.visible(visible)
    }
}
