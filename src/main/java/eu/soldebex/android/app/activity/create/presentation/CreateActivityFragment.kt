/*
 * Runs a form for creating or editing a strip of activities, which is shown in a horizontal list
 * driven by an adapter and a view model. Each add, create or selection first reads the form into a
 * model through getActivityToCreate. populateForm goes the other way: it pushes a chosen activity
 * into the fields and the view model's millisecond values. The shared activityToEdit field decides
 * whether the form is editing an existing activity (non-blank id) or building a new one. onCreate
 * registers every LiveData observer before calling viewModel.start(), and initView later builds
 * the adapter those observers use.
 */
package eu.soldebex.android.app.activity.create.presentation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.RecipientsSearchType
import eu.soldebex.android.app.R
import eu.soldebex.android.app.activity.flow.ActivityFlow
import eu.soldebex.android.app.activity.flow.ActivityFlowController
import eu.soldebex.android.app.boarding.HelpWidget
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.dialogs.showTimePicker
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.recipients.search.presentation.RecipientsSearchView
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView
import eu.soldebex.core.domain.date.now
import it.sephiroth.android.library.xtooltip.Tooltip
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import java.util.Calendar

class CreateActivityFragment : BaseFragment() {

    /**
     * Factory that builds the view model for a given fragment; it is invoked once in onCreate with
     * this fragment.
     */
    private val viewModelProvider: (BaseFragment) -> CreateActivityViewModel by factory()
    private val dateFormatter: DateFormatter by instance()
    /**
     * Set only in initView, so the addMoreActivity and notifyActivityChangedLiveData observers
     * need initView to have run before they fire, since reading an unset lateinit throws.
     */
    private lateinit var activitiesAdapter: ActivitiesAdapter
    private lateinit var activityFlow: ActivityFlow

    private lateinit var viewModel: CreateActivityViewModel
    /**
     * Starts with a blank id, meaning a new activity; populateForm replaces it with whatever is
     * shown, and its id decides edit versus create in getActivityToCreate and in the delete-image
     * click.
     */
    private var activityToEdit: ActivityDetailsModelView = ActivityDetailsModelView()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be created first because every observe call below and start() read this field.
        viewModel = viewModelProvider(this)
        activityFlow = ActivityFlowController((activity as BaseActivity))
        observeToShowDate()
        observeToShowEndTime()
        observeToShowStartTime()
        observeCreateActivitySuccess()
        observeToAddMoreActivity()
        observeToNotifyDataChanged()
        observeToShowDeleteImage()
        observeToPopulate()
        observeValidationErrors(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        // Called last, so anything the view model emits on start already has an observer.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        // Delete lets the view model change the list, then refills the form with the latest
        // remaining activity. Add-new hands the current form contents to the view model. Selection
        // fills the form first, so activityToEdit points at the selected item before the view
        // model marks it.
        activitiesAdapter = ActivitiesAdapter(
            viewModel.getAddItem(),
            onDeleteClicked = {
                viewModel.onDeleteClicked(it, activitiesAdapter.getData())
                populateForm(viewModel.getLatestActivity(activitiesAdapter.getData()))
            },
            onAddNewClicked = {
                viewModel.onAddNewClicked(getActivityToCreate())
            },
            onItemSelected = {
                populateForm(it)
                viewModel.setItemSelected(it, activitiesAdapter.getData())
            }
        )

        // Sends the form's current activity together with the whole adapter list, so the view
        // model sees every activity at once.
        requireView().findViewById<MaterialButton>(R.id.create_button).setOnClickListener {
            viewModel.onCreateClicked(getActivityToCreate(), activitiesAdapter.getData())
        }
        requireView().findViewById<RecyclerView>(R.id.activities_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = activitiesAdapter
        }
        
        requireView().findViewById<TextView>(R.id.date_text_view).setOnClickListener {
            // The callback keeps the current time of day and replaces only year, month and day;
            // month is zero-based as in Calendar, so picking 5 March passes month 2.
            showDatePicker(
                now(),
                now(),
                callback = { year, month, dayOfMonth, _ ->
                    val calendar = Calendar.getInstance()
                    calendar.set(year, month, dayOfMonth)
                    viewModel.date = calendar.timeInMillis
                }
            )
        }

        // Any text change, including one written by an observer or populateForm, clears a shown
        // validation error.
        requireView().findViewById<TextView>(R.id.date_text_view)
            .textChanges()
            .subscribe {
                requireView().findViewById<TextView>(R.id.date_text_view).error = null
            }

        requireView().findViewById<EditText>(R.id.start_time_text_view).setOnClickListener {
            // Builds today's date with only hour and minute replaced, so picking 14:30 gives today
            // at 14:30 with the current seconds and milliseconds left in the value.
            showTimePicker(is24Hour = dateFormatter.is24Hours(), onTimePicked = { hourOfDay, minute, _ ->
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                viewModel.startTime = calendar.timeInMillis
            })
        }

        // Same conversion as the start time, stored as the end time; the picker uses the
        // formatter's 12/24-hour setting.
        requireView().findViewById<EditText>(R.id.end_time_text_view).setOnClickListener {
            showTimePicker(is24Hour = dateFormatter.is24Hours(), onTimePicked = { hourOfDay, minute, _ ->
                val calendar = Calendar.getInstance()
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
                calendar.set(Calendar.MINUTE, minute)
                viewModel.endTime = calendar.timeInMillis
            })
        }

        // The recipient search starts with an empty filtered list.
        requireView().findViewById<RecipientsSearchView>(R.id.search_recipients_view).setFilteredRecipients(emptyList())

        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .setSearchType(RecipientsSearchType.ACTIVITIES)

        // Every recipient change clears the recipients error and replaces the view model's list
        // with the new one.
        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .setOnRecipientsChangedListener { list ->
                requireView().findViewById<SelectRecipientsView>(R.id.recipients_view).error(null)
                viewModel.recipientsList = list
            }

        requireView().findViewById<TextInputEditText>(R.id.title_edit_text)
            .textChanges()
            .subscribe {
                requireView().findViewById<TextInputEditText>(R.id.title_edit_text).error = null
            }

        requireView().findViewById<EditText>(R.id.start_time_text_view)
            .textChanges()
            .subscribe {
                requireView().findViewById<EditText>(R.id.start_time_text_view).error = null
            }

        requireView().findViewById<EditText>(R.id.end_time_text_view)
            .textChanges()
            .subscribe {
                requireView().findViewById<EditText>(R.id.end_time_text_view).error = null
            }

        // The time fields are made non-focusable so a tap fires the click listener and opens the
        // picker instead of the keyboard; staying clickable keeps that listener working.
        requireView().findViewById<EditText>(R.id.start_time_text_view).isFocusable = false
        requireView().findViewById<EditText>(R.id.start_time_text_view).isClickable = true
        requireView().findViewById<EditText>(R.id.end_time_text_view).isFocusable = false
        requireView().findViewById<EditText>(R.id.end_time_text_view).isClickable = true

        requireView().findViewById<ImageView>(R.id.delete_image_view).setOnClickListener {
            // Only an activity with an id is sent for deletion; for an unsaved form the button
            // just resets the form to the latest activity in the adapter.
            val isEdit = activityToEdit.id.isNotBlank()

            if (isEdit) {
                viewModel.onDeleteClicked(activityToEdit, activitiesAdapter.getData())
            }

            populateForm(viewModel.getLatestActivity(activitiesAdapter.getData()))
        }

        requireView().findViewById<ImageView>(R.id.tool_tip_image_view).setOnClickListener {
            context?.let {
                requireView().findViewById<ImageView>(R.id.tool_tip_image_view)
                    .showToolTip(it, getString(R.string.create_activity_description), Tooltip.Gravity.LEFT)
            }
        }

        // Defaults the date to now; populateForm later overwrites it with the shown activity's
        // dateMillis.
        viewModel.date = now()
        // Loads help links for the page key passed here.
        requireView().findViewById<HelpWidget>(R.id.help_widget).loadPageLinks("weekly_schedule")
    }

    /**
     * The two branches pass the same form values; only the edit branch adds activityToEdit, so the
     * view model can update that activity instead of making a new one.
     */
    private fun getActivityToCreate(): ActivityDetailsModelView {
        val isEdit = activityToEdit.id.isNotBlank()

        return if (isEdit) {
            viewModel.updateCreateActivity(
                title = requireView().findViewById<TextInputEditText>(R.id.title_edit_text).text.toString(),
                description = requireView().findViewById<TextInputEditText>(R.id.description_edit_text).text.toString(),
                date = viewModel.date,
                startTime = viewModel.startTime,
                endTime = viewModel.endTime,
                dateDisplay = requireView().findViewById<TextView>(R.id.date_text_view).text.toString(),
                startTimeDisplay = requireView().findViewById<EditText>(R.id.start_time_text_view).text.toString(),
                endTimeDisplay = requireView().findViewById<EditText>(R.id.end_time_text_view).text.toString(),
                recipients = requireView().findViewById<SelectRecipientsView>(R.id.recipients_view).getSelectedRecipients().toMutableList(),
                    isReminder = requireView().findViewById<SwitchCompat>(R.id.reminder_switch).isChecked,
                activityToEdit = activityToEdit
            )
        } else {
            viewModel.updateCreateActivity(
                title = requireView().findViewById<TextInputEditText>(R.id.title_edit_text).text.toString(),
                description = requireView().findViewById<TextInputEditText>(R.id.description_edit_text).text.toString(),
                date = viewModel.date,
                startTime = viewModel.startTime,
                endTime = viewModel.endTime,
                dateDisplay = requireView().findViewById<TextView>(R.id.date_text_view).text.toString(),
                startTimeDisplay = requireView().findViewById<EditText>(R.id.start_time_text_view).text.toString(),
                endTimeDisplay = requireView().findViewById<EditText>(R.id.end_time_text_view).text.toString(),
                recipients = requireView().findViewById<SelectRecipientsView>(R.id.recipients_view).getSelectedRecipients().toMutableList(),
                isReminder = requireView().findViewById<SwitchCompat>(R.id.reminder_switch).isChecked
            )
        }
    }

    /**
     * Writes the display strings into the fields and the millisecond values into the view model,
     * so a later getActivityToCreate reads the stored times rather than earlier picker values. The
     * reminder switch takes the activity's rsvp flag.
     */
    private fun populateForm(activityDetailsModelView: ActivityDetailsModelView) {
        requireView().findViewById<TextInputEditText>(R.id.title_edit_text).setText(activityDetailsModelView.title)
        requireView().findViewById<TextInputEditText>(R.id.description_edit_text).setText(
            activityDetailsModelView.description
        )
        requireView().findViewById<EditText>(R.id.start_time_text_view)
            .setText(activityDetailsModelView.startDateDisplay)
        requireView().findViewById<EditText>(R.id.end_time_text_view).setText(activityDetailsModelView.endDateDisplay)
        requireView().findViewById<TextView>(R.id.date_text_view).setText(activityDetailsModelView.date)
        requireView().findViewById<SelectRecipientsView>(R.id.recipients_view)
            .setSelectedRecipients(activityDetailsModelView.recipients)
        requireView().findViewById<SwitchCompat>(R.id.reminder_switch).setChecked(activityDetailsModelView.rsvp)

        viewModel.date = activityDetailsModelView.dateMillis
        viewModel.startTime = activityDetailsModelView.startTimeMillis
        viewModel.endTime = activityDetailsModelView.endTimeMillis

        // Assigned last, so this activity's id now decides the edit and delete behaviour.
        activityToEdit = activityDetailsModelView
    }

    override fun showError(error: String) {
        // Shows the error in a dialog whose dismiss callback does nothing.
        errorDialog(error) { }
    }

    private fun observeCreateActivitySuccess() {
        viewModel.createActivitySuccessLiveData.observe(this) { message ->
            createActivitySuccess(message)
        }
    }

    /**
     * Shows the message, then goes back one step in the back stack; if navigationManager is null,
     * nothing navigates.
     */
    private fun createActivitySuccess(message: String) {
        activity?.showSnackbar(message)
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
    }

    /**
     * Shows the view model's formatted date text in the date field.
     */
    private fun observeToShowDate() {
        viewModel.dateLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.date_text_view).text = it
        }
    }

    /**
     * Shows the formatted start time; setText also fires the field's text-change listener, which
     * clears its error.
     */
    private fun observeToShowStartTime() {
        viewModel.startTimeLiveData.observe(this) {
            requireView().findViewById<EditText>(R.id.start_time_text_view).setText(it)
        }
    }

    /**
     * Shows the formatted end time, with the same error-clearing side effect as the start time.
     */
    private fun observeToShowEndTime() {
        viewModel.endTimeLiveData.observe(this) {
            requireView().findViewById<EditText>(R.id.end_time_text_view).setText(it)
        }
    }

    /**
     * With three items in the adapter the new one goes to index 2, so the item that was last stays
     * last.
     */
    private fun observeToAddMoreActivity() {
        viewModel.addMoreActivity.observe(this) {
            // Inserted in front of the last adapter item
            activitiesAdapter.addData(activitiesAdapter.getData().size - 1, it)
        }
    }

    /**
     * Redraws the whole list, then asks the view model to work out again, from the current data,
     * whether the delete image should show.
     */
    private fun observeToNotifyDataChanged() {
        viewModel.notifyActivityChangedLiveData.observe(this) {
            activitiesAdapter.notifyDataSetChanged()
            viewModel.checkToShowHideDeleteImage(activitiesAdapter.getData())
        }
    }

    private fun observeToShowDeleteImage() {
        // Shows or hides the delete image as the view model decides.
        viewModel.showDeleteFormLiveData.observe(this) {
            requireView().findViewById<ImageView>(R.id.delete_image_view).visible(it)
        }
    }

    /**
     * Forwards the loading state to the indicator view in this layout.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * After the base handling, each error is matched to its field by name; names not listed are
     * ignored here. Both "end_time" and "end_time_before_start" target the end field, so when both
     * arrive the later one in the list is the one shown.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        super.onValidationErrors(errors)

        errors.forEach { validationError ->
            when (validationError.name) {
                "start_time" -> {
                    requireView().findViewById<EditText>(R.id.start_time_text_view).error = validationError.error
                }
                "end_time" -> {
                    requireView().findViewById<EditText>(R.id.end_time_text_view).error = validationError.error
                }
                "title" -> {
                    requireView().findViewById<TextInputEditText>(R.id.title_edit_text).error = validationError.error
                }
                "end_time_before_start" -> {
                    requireView().findViewById<EditText>(R.id.end_time_text_view).error = validationError.error
                }
                "date" -> {
                    requireView().findViewById<TextView>(R.id.date_text_view).error = validationError.error
                }
                "recipients" -> {
                    requireView().findViewById<SelectRecipientsView>(R.id.recipients_view).error(validationError.error)
                }
            }
        }
    }

    /**
     * Lets the view model load an activity into the form through the same path a selection uses,
     * which also updates activityToEdit.
     */
    private fun observeToPopulate() {
        viewModel.populateActivity.observe(this) {
            populateForm(it)
        }
    }

    /**
     * Gives the base fragment this view model, presumably for its shared handling.
     */
    override fun getBaseViewModel(): BaseViewModel? = viewModel

    /**
     * Supplies the layout that holds every view id looked up in this fragment.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_create_weekly

    companion object {
        /**
         * Takes no arguments; the form's starting state comes from the view model's start() and
         * from initView.
         */
        fun newInstance(): CreateActivityFragment {
            return CreateActivityFragment()
        }
    }
}
