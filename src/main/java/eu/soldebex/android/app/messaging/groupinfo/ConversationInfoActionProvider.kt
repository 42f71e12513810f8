/*
 * Builds a toolbar action view with a close icon and a title, and keeps their state in fields.
 * Setters can be called before or after the view exists. Each one stores its value and calls
 * applyState, which updates only views already created. onCreateActionView applies the stored
 * state once it has built the views.
 */
package eu.soldebex.android.app.messaging.groupinfo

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
 * The tool bar header of the group and contact info screens: a close button and the title.
 */
class ConversationInfoActionProvider(context: Context) : ActionProvider(context) {

    private var onInitialized: () -> Unit = {}
    private var onCloseClicked: () -> Unit = {}
    private var title = context.getString(R.string.group_info)
    private var exitVisible = true

    private var closeImageView: ImageView? = null
    private var titleTextView: TextView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        closeImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            setOnClickListener { onCloseClicked() }
        }.also { addView(it) }
        titleTextView = TextView(context).apply {
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        applyState()
        // Posted so that the listener runs on a later main-thread turn, after the action view has
        // been returned.
        post { onInitialized() }
    }

    fun setOnInitialized(listener: () -> Unit) {
        onInitialized = listener
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }

    fun setTitleText(title: String) {
        this.title = title
        applyState()
    }

    fun exitBtnVisibility(visible: Boolean) {
        exitVisible = visible
        applyState()
    }

    private fun applyState() {
        titleTextView?.text = title
        closeImageView?.visible(exitVisible)
    }
}
