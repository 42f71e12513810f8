/*
 * Switches one overlay between three states: hidden, spinner, and success text, with both children
 * centred in the frame. setLoading and setSuccess each set the visibility of the children and of
 * the view itself.
 */
package eu.soldebex.android.app.common.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import eu.soldebex.android.app.R

/**
 * A spinner shown while loading. [setSuccess] replaces it with a success message; with
 * setHideLoadingOnFinish(false) the view stays shown when loading ends.
 */
class LoadingIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val progressBar = ProgressBar(context)
    private val successTextView = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(context.getColor(R.color.primaryTextColor))
    }
    private var hideLoadingOnFinish = true

    init {
        addView(progressBar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(successTextView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        successTextView.visibility = GONE
        // Starts hidden until setLoading(true) or setSuccess is called.
        visibility = GONE
    }

    fun setLoading(loading: Boolean) {
        if (loading) {
            // A success text left from before is hidden when a new load starts.
            successTextView.visibility = GONE
            progressBar.visibility = VISIBLE
            visibility = VISIBLE
        } else if (hideLoadingOnFinish) {
            visibility = GONE
        } else {
            // Only the spinner goes; the view stays visible and empty unless setSuccess then shows
            // a message.
            progressBar.visibility = GONE
        }
    }

    fun setHideLoadingOnFinish(hide: Boolean) {
        hideLoadingOnFinish = hide
    }

    fun setSuccess(message: String) {
        // Shows the view even when it was hidden, so it works without a prior setLoading(true).
        progressBar.visibility = GONE
        successTextView.text = message
        successTextView.visibility = VISIBLE
        visibility = VISIBLE
    }
}
