/*
 * Builds the recipients screen's header row: a stretched title and a done text at the end. The
 * done tap calls a replaceable callback that is read at tap time, so setOnDoneClicked works before
 * or after the row is created. Until it is set, the tap does nothing.
 */
package eu.soldebex.android.app.surveys.recipients

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ActionProvider
import eu.soldebex.android.app.R

/**
 * The survey recipients header: the title and a done action.
 */
class SurveyRecipientsHeaderActionProvider(context: Context) : ActionProvider(context) {

    private var onDoneClicked: () -> Unit = {}

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply {
            setText(R.string.recipients_title)
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            setText(R.string.done_action)
            setTextColor(context.getColor(R.color.blueRegular))
            setOnClickListener { onDoneClicked() }
        })
    }

    fun setOnDoneClicked(listener: () -> Unit) {
        onDoneClicked = listener
    }
}
