/*
 * Builds the tool bar header as a horizontal row of title, done text and close icon. Title,
 * visibilities and close listener live in fields. Each setter stores its value and calls
 * applyState, which writes the fields into the views. The views stay null until onCreateActionView
 * runs, so setters called earlier only store values, and creation applies them through its own
 * applyState call.
 */
package eu.soldebex.android.app.apetito

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R

/**
 * The meal details screen's tool bar header: the title (the day), an optional done action and an
 * optional close button. Settings made before the header is shown are applied when it is created.
 */
class ApetitoHeaderActionProvider(context: Context) : ActionProvider(context) {

    /**
     * Defaults: empty title, close shown, done hidden.
     */
    private var title = ""
    private var closeVisible = true
    private var doneVisible = false
    /**
     * Read at click time, so a listener set after the view exists still takes effect without
     * applyState.
     */
    private var onCloseClicked: () -> Unit = {}

    private var titleTextView: TextView? = null
    private var doneTextView: TextView? = null
    private var closeImageView: ImageView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        titleTextView = TextView(context).apply {
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        doneTextView = TextView(context).apply {
            setText(R.string.done_action)
            setTextColor(context.getColor(R.color.blueRegular))
        }.also { addView(it) }
        closeImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            setOnClickListener { onCloseClicked() }
        }.also { addView(it) }
        // Applies any state set before the view existed.
        applyState()
    }

    fun setTitle(title: String) {
        this.title = title
        applyState()
    }

    fun setCloseVisibility(visible: Boolean) {
        closeVisible = visible
        applyState()
    }

    fun setDoneActionVisibility(visible: Boolean) {
        doneVisible = visible
        applyState()
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }

    /**
     * Null views make every line here a no-op, which is what lets the setters run before creation.
     */
    private fun applyState() {
        titleTextView?.text = title
        doneTextView?.visibility = if (doneVisible) View.VISIBLE else View.GONE
        closeImageView?.visibility = if (closeVisible) View.VISIBLE else View.GONE
    }
}
