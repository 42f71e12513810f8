/*
 * Builds a header row in code: a close icon, a title stretched over the spare width, and an action
 * text with no initial text. The title and action texts are not stored, so setupTitleText and
 * setupActionText only work once onInitLiveData has fired. Click handlers default to no-ops and
 * are read at click time.
 */
package eu.soldebex.android.app.common.actionProviders

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ActionProvider
import androidx.lifecycle.MutableLiveData
import eu.soldebex.android.app.R

/**
 * A tool bar header with a close button, a title and an action text. [onInitLiveData] emits once
 * the header's views exist; set the header up after that.
 */
class TitleCloseTextActionProvider(context: Context) : ActionProvider(context) {

    val onInitLiveData = MutableLiveData<Boolean>()

    /**
     * Invoked by the close icon's click listener.
     */
    private var onCancelClicked: () -> Unit = {}
    private var onActionClicked: () -> Unit = {}
    private var titleTextView: TextView? = null
    private var actionTextView: TextView? = null

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(ImageView(context).apply {
            setImageResource(R.drawable.ic_close_nav)
            setOnClickListener { onCancelClicked() }
        })
        titleTextView = TextView(context).apply {
            setTextColor(context.getColor(R.color.primaryTextColorDark))
        }.also { addView(it, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)) }
        actionTextView = TextView(context).apply {
            setTextColor(context.getColor(R.color.blueRegular))
            setOnClickListener { onActionClicked() }
        }.also { addView(it) }
        // Posted rather than set, so observers get it on the main thread after this view is
        // returned and the text view fields are filled.
        onInitLiveData.postValue(true)
    }

    fun setupTitleText(title: String) {
        titleTextView?.text = title
    }

    fun setupActionText(text: String) {
        actionTextView?.text = text
    }

    fun setOnCancelClicked(listener: () -> Unit) {
        onCancelClicked = listener
    }

    fun setOnActionClicked(listener: () -> Unit) {
        onActionClicked = listener
    }
}
