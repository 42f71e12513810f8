/*
 * Builds a toolbar header row on demand and keeps its settings in plain fields. Each setter stores
 * its value and calls applyState, which writes the values into the views only if they exist.
 * onCreateActionView builds the views and calls applyState once, so values set earlier appear at
 * creation. Click listeners are looked up when the click happens, so they can be set before or
 * after the views are built.
 */
package eu.soldebex.android.app.common.presentation.fragments

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ActionProvider
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage

/**
 * A screen header in the tool bar: an optional icon, the title, an optional done action and a
 * close button. Settings made before the header is shown are applied when it is created.
 */
class HeaderActionProvider(context: Context) : ActionProvider(context) {

    /**
     * The state lives in fields rather than in the views because the views stay null until
     * onCreateActionView runs.
     */
    private var title = ""
    private var closeVisible = true
    private var doneVisible = false
    private var iconRes = 0
    private var iconUrl: String? = null
    private var onCloseClicked: () -> Unit = {}
    private var onDoneClicked: () -> Unit = {}

    /**
     * These references stay null until onCreateActionView, so applyState updates them with safe
     * calls.
     */
    private var iconImageView: ImageView? = null
    private var titleTextView: TextView? = null
    private var doneTextView: TextView? = null
    private var closeImageView: ImageView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        iconImageView = ImageView(context).also { addView(it) }
        titleTextView = TextView(context).apply {
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        doneTextView = TextView(context).apply {
            setText(R.string.done_action)
            setTextColor(context.getColor(R.color.blueRegular))
            // The lambda reads onDoneClicked at click time, so a later setOnDoneClicked takes
            // effect without rebuilding the view.
            setOnClickListener { onDoneClicked() }
        }.also { addView(it) }
        closeImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            setOnClickListener { onCloseClicked() }
        }.also { addView(it) }
        // Applies every setting made before the header was created.
        applyState()
    }

    fun setTitle(title: String) {
        this.title = title
        applyState()
    }

    fun setCloseVisibility(visibile: Boolean) {
        closeVisible = visibile
        applyState()
    }

    fun setDoneActionVisibility(visibile: Boolean) {
        doneVisible = visibile
        applyState()
    }

    fun setOnCloseClicked(listener: () -> Unit) {
        onCloseClicked = listener
    }

    fun setOnDoneClicked(listener: () -> Unit) {
        onDoneClicked = listener
    }

    /**
     * Clears iconUrl because applyState gives a url precedence over a resource.
     */
    fun setIconDrawableRef(iconRes: Int) {
        this.iconRes = iconRes
        iconUrl = null
        applyState()
    }

    /**
     * iconRes is kept but is ignored while a url is set.
     */
    fun setIconUrl(url: String) {
        iconUrl = url
        applyState()
    }

    private fun applyState() {
        titleTextView?.text = title
        doneTextView?.visibility = if (doneVisible) View.VISIBLE else View.GONE
        closeImageView?.visibility = if (closeVisible) View.VISIBLE else View.GONE
        iconImageView?.apply {
            when {
                // The url wins over iconRes, and every applyState call, such as one from setTitle,
                // loads the image again.
                iconUrl != null -> loadCircleCroppedImage(iconUrl)
                iconRes != 0 -> setImageResource(iconRes)
            }
            // The icon is hidden when neither a url nor a resource is set.
            visibility = if (iconUrl != null || iconRes != 0) View.VISIBLE else View.GONE
        }
    }
}
