/*
 * Shows a title, a time-and-comment widget and two buttons, all working on one
 * ReportStatusCustomData read from the arguments in onCreate. The widget's callbacks write
 * straight into that object, so either button hands back the edited object and then dismisses the
 * dialog. The listeners live only in fields set through setEventListener, not in the arguments. If
 * the fragment is recreated they fall back to no-ops until they are set again.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.entities.ReportStatusCustomData
import eu.soldebex.android.app.status.customviews.TimeCommentWidget

/**
 * Edits the time and comment of a status report, for all children (type ALL) or for one child
 * (type SINGLE). Save hands the edited data back; reset hands back the data to reset.
 */
class SleepWakeupCustomDataDialog : DialogFragment() {

    /**
     * Assigned in onCreate, which runs before onCreateView reads it.
     */
    private lateinit var data: ReportStatusCustomData
    /**
     * No-op defaults, so a click before setEventListener only dismisses the dialog.
     */
    private var onSave: (ReportStatusCustomData) -> Unit = {}
    private var onReset: (ReportStatusCustomData) -> Unit = {}

    fun setEventListener(onSave: (ReportStatusCustomData) -> Unit, onReset: (ReportStatusCustomData) -> Unit) {
        this.onSave = onSave
        this.onReset = onReset
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to fresh default data when no argument was passed.
        data = arguments?.getParcelable(ARG_DATA) ?: ReportStatusCustomData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val timeCommentWidget = TimeCommentWidget(context).apply {
            setFragment(this@SleepWakeupCustomDataDialog)
            enableTime(data.timeEnabled)
            enableComment(data.commentEnabled)
            // A time of zero or less counts as unset, so the widget keeps its own default time.
            if (data.time > 0) setTime(data.time)
            setComment(data.comment)
            setOnTimeEnabled { data.timeEnabled = it }
            setOnTimeSelected { data.time = it }
            setOnCommentEnabled { data.commentEnabled = it }
            setOnCommentChanged { data.comment = it }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = data.title })
            addView(timeCommentWidget)
            addView(LinearLayout(context).apply {
                addView(Button(context).apply {
                    setText(R.string.remove_all)
                    setOnClickListener {
                        // Reset receives the same object, including any edits made in the widget
                        // before the tap.
                        onReset(data)
                        dismiss()
                    }
                })
                addView(Button(context).apply {
                    setText(R.string.save)
                    setOnClickListener {
                        onSave(data)
                        dismiss()
                    }
                })
            })
        }
    }

    companion object {
        private const val ARG_DATA = "custom_data"

        /**
         * The data travels in the arguments so it is restored with the fragment; the listeners are
         * not, and must be set again after recreation.
         */
        fun newInstance(data: ReportStatusCustomData) = SleepWakeupCustomDataDialog().apply {
            setArgs(ARG_DATA to data)
        }
    }
}
