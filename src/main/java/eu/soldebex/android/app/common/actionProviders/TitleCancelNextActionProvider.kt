/*
 * Builds a header row in code with a cancel text stretched across the left and a next text on the
 * right. The enabled state is kept in actionEnabled, so calling enableActionButton before the view
 * exists still takes effect when the view is built. No LiveData signals that the view was created.
 */
package eu.soldebex.android.app.common.actionProviders

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ActionProvider
import eu.soldebex.android.app.R

/**
 * A tool bar header with a cancel text on the left and a next action on the right, which can be
 * disabled.
 */
class TitleCancelNextActionProvider(context: Context) : ActionProvider(context) {

    private var onCancelClicked: () -> Unit = {}
    private var onActionClicked: () -> Unit = {}
    /**
     * Starts false, so the next action stays disabled until enableActionButton(true) is called.
     */
    private var actionEnabled = false
    private var actionTextView: TextView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply {
            setText(R.string.cancel)
            setOnClickListener { onCancelClicked() }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        actionTextView = TextView(context).apply {
            setText(R.string.next_action)
            setTextColor(context.getColor(R.color.blueRegular))
            // Picks up a state set through enableActionButton before this view was built.
            isEnabled = actionEnabled
            setOnClickListener { onActionClicked() }
        }.also { addView(it) }
    }

    fun setOnCancelClicked(listener: () -> Unit) {
        onCancelClicked = listener
    }

    fun setOnActionClicked(listener: () -> Unit) {
        onActionClicked = listener
    }

    fun enableActionButton(enabled: Boolean) {
        actionEnabled = enabled
        actionTextView?.apply {
            isEnabled = enabled
            alpha = if (enabled) 1f else 0.5f
        }
    }
}
