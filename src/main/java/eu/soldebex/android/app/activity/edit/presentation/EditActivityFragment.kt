/*
 * Lets the user edit an existing activity. In onCreate it builds the view model from the injected
 * factory, reads the activity id from the arguments and registers every LiveData observer with the
 * fragment as owner. It then calls viewModel.start() and, for a non-empty id, loads the activity's
 * details. Loaded details fill the form and seed the view model's date, start and end millis,
 * which the pickers later overwrite. Save sends the form values to the view model. Validation
 * errors are shown on the matching fields, and success shows a snackbar and pops the back stack.
 */
package eu.soldebex.android.app.activity.edit.presentation

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.RecipientsSearchType
import eu.soldebex.android.app.R
import eu.soldebex.android.app.activity.create.presentation.ActivityDetailsModelView
import eu.soldebex.android.app.activity.flow.ActivityFlow
import eu.soldebex.android.app.activity.flow.ActivityFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.date.now
import kotlinx.android.synthetic.main.fragment_edit_activity.*
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class EditActivityFragment : BaseFragment() {

    private val dateFormatter: DateFormatter by instance()
    /**
     * Kodein factory that takes this fragment and returns the view model; it is called once in
     * onCreate.
     */
    private val viewModelProvider: ((BaseFragment) -> EditActivityViewModel) by factory()

    private lateinit var activityFlow: ActivityFlow

    /**
     * Assigned in onCreate, so calling getBaseViewModel or any observer helper before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: EditActivityViewModel
    /**
     * Stays empty until onCreate reads the argument; an empty id skips the details load and is
     * passed unchanged to onSaveClicked.
     */
    private var activityID: String = ""

    companion object {
        private const val ACTIVITY_ID = "activity_id"

        /**
         * The id goes into the fragment arguments under ACTIVITY_ID so that onCreate can read it
         * back, including after the framework recreates the fragment.
         */
        fun newInstance(
            activityID: String
        ): EditActivityFragment {
            val fragment = EditActivityFragment()
            fragment.setArgs(
                ACTIVITY_ID to activityID
            )
            return fragment
        }
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Casts the host to BaseActivity, so hosting this fragment in any other activity throws
        // ClassCastException.
        activityFlow = ActivityFlowController((activity as BaseActivity))
        // The !! throws if there are no arguments or the key is absent; an empty string passes
        // here but skips the load below.
        activityID = arguments?.getString(ACTIVITY_ID)!!

        observeToShowDate()
        observeToShowEndTime()
        observeToShowStartTime()
        observeValidationErrors(viewModel, this)
        observeCreateActivitySuccess()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeLoadActivityDetails()

        viewModel.start()
        if (activityID.isNotEmpty())
            viewModel.loadActivityDetails(activityID)
    }

    /**
     * The millis are copied into the view model alongside the form text, so saving without
     * touching a picker sends the loaded date and times.
     */
    private fun observeLoadActivityDetails() {
        viewModel.loadActivityDetailsSuccessLiveData.observe(this, Observer {
            populateForm(it)
            viewModel.date = it.dateMillis
            viewModel.startTime = it.startTimeMillis
            viewModel.endTime = it.endTimeMillis
        })
    }

    override fun initView(view: View) {
        super.initView(view)

        save_button.setOnClickListener {
            onSaveClicked()
        }

        date_text_view.setOnClickListener {
            // Both picker arguments are the current time; the callback stores only the picked
            // millis on the view model.
            showDatePicker(now(),
                now(), callback = { _, _, _, millis ->
                    viewModel.date = millis
                })
        }

        start_time_text_view.setOnClickListener {
            showTimePicker(onTimePicked = { _, _, time ->
                viewModel.startTime = time
            }, is24Hour = dateFormatter.is24Hours())
        }

        end_time_text_view.setOnClickListener {
            showTimePicker(onTimePicked = { _, _, time ->
                viewModel.endTime = time
            }, is24Hour = dateFormatter.is24Hours())
        }

        recipients_view.setSearchType(RecipientsSearchType.ACTIVITIES)
        recipients_view.setOnRecipientsChangedListener {
            recipients_view.error(null)
            viewModel.setRecipientsList(it)
        }

        // Clears a shown validation error as soon as the user edits the field.
        title_edit_text.textChanges().subscribe {
            title_edit_text.error = null
        }

        start_time_text_view.textChanges().subscribe {
            start_time_text_view.error = null
        }

        end_time_text_view.textChanges().subscribe {
            end_time_text_view.error = null
        }

        // Not focusable, so a tap runs the click listener and opens the time picker instead of the
        // keyboard.
        start_time_text_view.isFocusable = false
        start_time_text_view.isClickable = true

        end_time_text_view.isFocusable = false
        end_time_text_view.isClickable = true
    }

    private fun onSaveClicked() {

        // Sends the raw millis together with the displayed date and time strings, so the view
        // model receives both; the recipients are copied into a new mutable list.
        val title = title_edit_text.text.toString()
        val description = description_edit_text.text.toString()
        viewModel.onSaveClicked(
            activityID,
            title,
            description,
            viewModel.date,
            viewModel.startTime,
            viewModel.endTime,
            date_text_view.text.toString(),
            start_time_text_view.text.toString(),
            end_time_text_view.text.toString(),
            recipients_view.getSelectedRecipients().toMutableList(),
            reminder_switch.isChecked
        )
    }

    override fun getLayoutResId(): Int = R.layout.fragment_edit_activity

    /**
     * Fills the views only; the caller sets the millis fields separately.
     */
    private fun populateForm(activityDetailsModelView: ActivityDetailsModelView) {
        title_edit_text.setText(activityDetailsModelView.title)
        description_edit_text.setText(activityDetailsModelView.description)
        start_time_text_view.setText(activityDetailsModelView.startDateDisplay)
        end_time_text_view.setText(activityDetailsModelView.endDateDisplay)
        date_text_view.text = activityDetailsModelView.date
        recipients_view.setSelectedRecipients(activityDetailsModelView.recipients)
        reminder_switch.isChecked = activityDetailsModelView.rsvp
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeCreateActivitySuccess() {
        viewModel.editActivitySuccessLiveData.observe(this, Observer {
            editActivitySuccess(it)
        })
    }

    /**
     * The snackbar is shown on the host activity; the back navigation is skipped when
     * navigationManager is null.
     */
    private fun editActivitySuccess(message: String) {
        activity?.showSnackbar(message)
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
    }

    private fun observeToShowDate() {
        viewModel.dateLiveData.observe(this, Observer {
            date_text_view.text = it
        })
    }

    private fun observeToShowStartTime() {
        viewModel.startTimeLiveData.observe(this, Observer {
            start_time_text_view.setText(it)
        })
    }

    private fun observeToShowEndTime() {
        viewModel.endTimeLiveData.observe(this, Observer {
            end_time_text_view.setText(it)
        })
    }

    /**
     * Delegates the loading state to the layout's loading indicator view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
    }

    /**
     * Each error is matched by name to one view, and names not listed here are ignored. Both
     * "end_time" and "end_time_before_start" target the end field, so if both are present, the
     * later item in the list decides the shown message.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        super.onValidationErrors(errors)

        for (item in errors) {
            when (item.name) {
                "title" -> title_edit_text.error = item.error
                "date" -> date_text_view.error = item.error
                "start_time" -> start_time_text_view.error = item.error
                "end_time" -> end_time_text_view.error = item.error
                "end_time_before_start" -> end_time_text_view.error = item.error
                "recipients" -> recipients_view.error(item.error)
            }
        }
    }
}
