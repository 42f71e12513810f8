/*
 * Builds the header as a horizontal row. The cancel text is weighted to take the free width, which
 * pushes the export text to the end. Clicks go through fields read at tap time, so listeners may
 * be set before or after the view is created.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation.export

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ActionProvider

import eu.soldebex.android.app.R

/**
 * The export screen header: a cancel action and the export action.
 */
class ExportSleepReportHeaderActionProvider(context: Context) : ActionProvider(context) {

    /**
     * No-op defaults until the owner sets the listeners.
     */
    private var onCancelClicked: () -> Unit = {}
    private var onExportClicked: () -> Unit = {}

    override fun onCreateActionView(): View = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
        addView(TextView(context).apply {
            setText(R.string.cancel)
            setTextColor(context.getColor(R.color.primaryTextColorDark))
            setOnClickListener { onCancelClicked() }
        }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        addView(TextView(context).apply {
            setText(R.string.export_sleep_report_action)
            setTextColor(context.getColor(R.color.blueRegular))
            setOnClickListener { onExportClicked() }
        })
    }

    fun setOnCancelClicked(listener: () -> Unit) {
        onCancelClicked = listener
    }

    fun setOnExportClicked(listener: () -> Unit) {
        onExportClicked = listener
    }
}
