/*
 * Presents a dialog for editing an existing leave entry: the user can change its date and notes,
 * then submit. The leave model comes in through the fragment arguments, and an
 * EditStaffLeaveViewModel built by a dependency-injection factory handles validation and saving.
 * The fragment passes clicks and picked dates to the view model and reacts to the view model's
 * observables. onCreate has to run before onViewCreated and onResume, because both read the
 * lateinit model and view model. A picked date goes to setDate, comes back on dateObservable, and
 * is then copied into the label, the picker's starting date, the model and the view model.
 */
package eu.soldebex.android.app.status.leave.sick

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.view.clicks
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.android.app.status.leave.EditStaffLeaveViewModel
import eu.soldebex.core.domain.date.now
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class EditStaffLeaveDialogFragment: BaseDialogFragment() {
    companion object {
        const val EDIT_LEAVE_MODEL = "edit_leave_model"

        /**
         * Stores the model in the arguments under EDIT_LEAVE_MODEL, which is the same key onCreate
         * reads it back from.
         */
        fun newInstance(editLeaveModelView: EditLeaveModelView): EditStaffLeaveDialogFragment{
            return EditStaffLeaveDialogFragment().apply { setArgs(EDIT_LEAVE_MODEL to editLeaveModelView) }
        }
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Factory that takes the host activity; it is called once in onCreate.
     */
    private val viewModelProvider: (BaseActivity) -> EditStaffLeaveViewModel by factory()
    internal lateinit var editLeaveModelView: EditLeaveModelView
    internal lateinit var viewModel: EditStaffLeaveViewModel
    /**
     * Starts at the current time and is replaced by every date that dateObservable emits, so the
     * picker reopens on the last chosen date.
     */
    private var dateTime: Long = now()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the fragment to be built through newInstance; if the argument is missing, the
        // cast of null to a non-null type throws.
        editLeaveModelView = arguments?.get(EDIT_LEAVE_MODEL) as EditLeaveModelView
        // The host activity must be a BaseActivity, otherwise this cast throws.
        viewModel = viewModelProvider(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val dialogView = inflater.inflate(R.layout.dialog_fragment_edit_leave, container, false)

        // The dialog width is fixed to the popup_width dimension and the height wraps the content;
        // the window background is transparent, so only the inflated layout's own background
        // shows.
        val width = resources.getDimensionPixelSize(R.dimen.popup_width)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialogView?.layoutParams = ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)

        return dialogView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val avatar = requireView().findViewById<ImageView>(R.id.child_avatar)
        avatar.loadCircleCroppedImage(editLeaveModelView.avatar, size = "150x150")

        val infoContainer = requireView().findViewById<RelativeLayout>(R.id.info_container)
        infoContainer.visible(true)

        val title = requireView().findViewById<TextView>(R.id.report_vacation_for)
        title.text = getText(editLeaveModelView.type)

        val imageView = requireView().findViewById<ImageView>(R.id.state_image_view)
        imageView.setBackgroundResource(getIconBackground(editLeaveModelView.type))
        imageView.setImageResource(getIconForType(editLeaveModelView.type))


        val editNotes = requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text)
        editNotes.setText(editLeaveModelView.notes)

        val submitButton = requireView().findViewById<MaterialButton>(R.id.submit_button)
        // Clicks on submit copy the current notes into the model and send it to the view model;
        // the result arrives later on the success, validation or overlap streams.
        submitButton.clicks().subscribe { editChildVacation() }

        val cancelButton = requireView().findViewById<MaterialButton>(R.id.cancel_button)
        cancelButton.clicks().subscribe { dialog?.dismiss() }

        val dateContainer = requireView().findViewById<RelativeLayout>(R.id.date_container)
        dateContainer.clicks().subscribe {
            // The chosen date is not shown here; it goes to setDate and comes back through
            // dateObservable, which subscribeDate handles.
            showDatePicker(dateTime, now()) { year, month, dayOfMonth, _ ->
                viewModel.setDate(year, month, dayOfMonth)
            }
        }
    }

    private fun editChildVacation() {
        // The notes are read at submit time so any typed edits reach the model; the date was
        // already written into the model by subscribeDate.
        editLeaveModelView.notes = requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text).text.toString()
        viewModel.editLeave(editLeaveModelView)
    }

    override fun onResume() {
        super.onResume()
        // The streams are subscribed before start is called, so whatever start emits in response
        // finds listeners here.
        subscribeEditChildVacationSuccess(viewModel)
        subscribeValidationErrors(viewModel)
        subscribeDate(viewModel)
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeShowOverLappingConfirm(viewModel)
        // The existing leave date is passed under the key "leave_date" as the starting value for
        // the view model.
        viewModel.start(mapOf("leave_date" to editLeaveModelView.date))
    }

    private fun subscribeEditChildVacationSuccess(viewModel: EditStaffLeaveViewModel) {
        // Each success emission carries a message, which is shown before the dialog closes.
        addDisposable(viewModel.editLeaveSuccessObservable.subscribeBy(onNext = {
            reportChildVacationSuccess(it)
        }))
    }

    private fun subscribeValidationErrors(viewModel: EditStaffLeaveViewModel) {
        addDisposable(viewModel.inputFieldsValidationObservable.subscribeBy(onNext = {
            when (it.first) {
                // Only the date field is handled; both the error marker and the visible text of
                // date_error are set to the message.
                EditStaffLeaveViewModel.InputField.LEAVE_DATE -> {
                    requireView().findViewById<TextView>(R.id.date_error).error = it.second
                    requireView().findViewById<TextView>(R.id.date_error).text = it.second
                }
            }
        }))
    }

    private fun subscribeDate(viewModel: EditStaffLeaveViewModel) {
        // A single emission updates four places: the visible label, the picker's starting date in
        // millis, the server-format date on the model that submit will send, and the view model's
        // own timeInMillis.
        addDisposable(viewModel.dateObservable.subscribeBy(onNext = {
            requireView().findViewById<TextView>(R.id.vacation_new_date).text = it.dateDisplay
            dateTime = it.date
            editLeaveModelView.date = it.serverDate
            viewModel.timeInMillis = it.date
        }))
    }

    private fun reportChildVacationSuccess(message: String) {
        // The snackbar is shown on the host activity rather than the dialog, so the message stays
        // visible after the dialog is dismissed.
        activity?.let {
            it.showSnackbar(message)
        }
        dialog?.dismiss()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Hook from the base dialog, driven by subscribeLoadingVisible, that toggles the layout's
        // loading indicator.
        val loadingIndicatorView = requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
        loadingIndicatorView.setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * Types the when does not match fall back to empty_drawable; for example, "child_sick" gets
     * the temperature icon here but an empty background, since getIconBackground has no case for
     * it.
     */
    private fun getIconForType(type: String): Int {
        when (type) {
            "sick", "child_sick" -> return R.drawable.ic_temperature
            "vacation", "child_vacation" -> return R.drawable.ic_holiday_sun
            "has_child_sick" -> return R.drawable.ic_status_has_child_sick
        }
        return R.drawable.empty_drawable
    }

    /**
     * Red is used for sick and has_child_sick and yellow for both vacation types; any other type
     * falls back to empty_drawable.
     */
    private fun getIconBackground(type: String): Int {
        when (type) {
            "sick", "has_child_sick" -> return R.drawable.custom_circle__bg_red_white_borders
            "vacation", "child_vacation" -> return R.drawable.custom_circle__bg_yellow_white_borders
        }
        return R.drawable.empty_drawable
    }

    // Dialog title for the leave type, with the person's name filled in
    private fun getText(type: String): String {
        // Only three types have a title; any other type, such as "child_vacation", leaves the
        // title empty.
        when (type) {
            "sick" -> return getString(R.string.edit_reported_sick_title).replacePlaceHolderWithText(listOf("{{name}}"), listOf(editLeaveModelView.fullName))
            "vacation" -> return getString(R.string.edit_reported_vacation_title).replacePlaceHolderWithText(listOf("{{name}}"), listOf(editLeaveModelView.fullName))
            "has_child_sick" -> return getString(R.string.edit_reported_has_child_sick_title).replacePlaceHolderWithText(listOf("{{name}}"), listOf(editLeaveModelView.fullName))
            else -> return ""
        }
    }

    private fun subscribeShowOverLappingConfirm(viewModel: EditStaffLeaveViewModel) {
        // Each emission is a string of names that is put into the confirmation text in place of
        // {{strNames}}.
        addDisposable(viewModel.vacationOverlappingSuccessObservable.subscribeBy(onNext = {
            val confirmMessage = getString(R.string.vacation_overlapping_confirmation_msg).replacePlaceHolderWithText(listOf("{{strNames}}"), listOf(it))
            val confirmDialog = ConfirmDialog.newInstance(confirmMessage,
                    { viewModel.editLeave(editLeaveModelView) },
                    { dialog?.dismiss() })
            confirmDialog.show(childFragmentManager, "confirm_dialog")
        }))
    }
}
