/*
 * Header action of the filter screen: a single done text whose click runs the listener set through
 * setOnDoneClicked.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export.filter

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R

/**
 * The filter screen header: a done action that hands the picked recipients back.
 */
class ExportFilterHeaderActionProvider(context: Context) : ActionProvider(context) {

    /**
     * Read at click time and a no-op until set, so a listener set after the view exists still
     * takes effect.
     */
    private var onDoneClicked: () -> Unit = {}

    override fun onCreateActionView(): View = TextView(context).apply {
        setText(R.string.done_action)
        setTextColor(context.getColor(R.color.blueRegular))
        setOnClickListener { onDoneClicked() }
    }

    fun setOnDoneClicked(listener: () -> Unit) {
        onDoneClicked = listener
    }
}
