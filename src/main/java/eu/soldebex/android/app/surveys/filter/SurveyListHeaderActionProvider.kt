/*
 * Builds the survey list header row and keeps references to its title and its two filter icons so
 * the owner can change them later. Both icons start hidden, and a caller shows them through the
 * two show methods once the callback passed to setOnViewInflated has fired.
 */
package eu.soldebex.android.app.surveys.filter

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
 * The survey list header: the title and a filter button with a dot that shows while a filter is
 * applied. [setOnViewInflated] is told once the views exist.
 */
class SurveyListHeaderActionProvider(context: Context) : ActionProvider(context) {

    private var onViewInflated: () -> Unit = {}
    private var onFilterClicked: () -> Unit = {}
    /**
     * These references stay null until onCreateActionView runs, so setTitle and the show methods
     * do nothing before then; a later onCreateActionView call points them at the newest views.
     */
    private var titleTextView: TextView? = null
    private var filterImageView: ImageView? = null
    private var filterIndicatorView: View? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        titleTextView = TextView(context).apply {
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        filterImageView = ImageView(context).apply {
            setImageResource(R.drawable.ic_survey_filter)
            setOnClickListener { onFilterClicked() }
            visible(false)
        }.also { addView(it) }
        filterIndicatorView = ImageView(context).apply {
            setImageResource(R.drawable.ic_survey_filter_indicator)
            visible(false)
        }.also { addView(it) }
        // Posted rather than called directly, so the callback runs later, after this method has
        // returned the row and the row is attached.
        post { onViewInflated() }
    }

    fun setOnViewInflated(listener: () -> Unit) {
        onViewInflated = listener
    }

    fun setOnFilterClicked(listener: () -> Unit) {
        onFilterClicked = listener
    }

    fun setTitle(title: String) {
        titleTextView?.text = title
    }

    fun shouldShowFilter(show: Boolean) {
        filterImageView?.visible(show)
    }

    fun shouldShowFilterIndicator(show: Boolean) {
        filterIndicatorView?.visible(show)
    }
}
