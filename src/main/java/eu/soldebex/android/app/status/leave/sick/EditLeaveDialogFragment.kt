/*
 * Edits an existing leave entry in a dialog: it reads the leave passed in its arguments, shows its
 * avatar, title, type icon and notes, and lets the user pick a new date and submit. Date picks and
 * the submit go to EditLeaveViewModel, whose observables send back the formatted date, validation
 * errors, loading state, errors and a success message. Each date the view model emits is written
 * into the shared EditLeaveModelView, and submit adds the typed notes to that same object before
 * calling editLeave. The arguments must hold EDIT_LEAVE_MODEL, which newInstance sets, before
 * onCreate runs.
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
import eu.soldebex.android.app.status.leave.EditLeaveViewModel
import eu.soldebex.core.domain.date.now
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class EditLeaveDialogFragment : BaseDialogFragment() {
    private lateinit var viewModel: EditLeaveViewModel
    /**
     * Kodein factory that builds the view model from a BaseActivity; it is called once, in
     * onCreate, with the hosting activity.
     */
    private val viewModelProvider
            by factory<BaseActivity, EditLeaveViewModel>()
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    private lateinit var editLeaveModelView: EditLeaveModelView

    /**
     * Start date for the date picker: the current time at first, then the date from each
     * dateObservable emission.
     */
    private var dateTime: Long = now()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A hard cast, so creating the fragment without this argument throws instead of showing an
        // empty dialog.
        editLeaveModelView = arguments?.get(EDIT_LEAVE_MODEL) as EditLeaveModelView
        // Throws if the host activity is not a BaseActivity.
        viewModel = viewModelProvider(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_fragment_edit_leave, container, false)

        val dialogWidth = resources.getDimensionPixelSize(R.dimen.popup_width)

        // The title feature has to be requested before the window gets its content, which is why
        // it happens here and not after the view is built.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        // The width is fixed to the popup_width dimension and the height wraps the content.
        view?.layoutParams = ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)

        // A transparent window background lets the layout's own background define the dialog's
        // visible shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Resizes the dialog when the keyboard opens, so the notes field stays reachable.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The avatar is loaded from the leave model as a circle-cropped image.
        requireView().findViewById<ImageView>(R.id.child_avatar).loadCircleCroppedImage(editLeaveModelView.avatar, size = "150x150")

        requireView().findViewById<RelativeLayout>(R.id.info_container).visible(true)

        // Title, icon background and icon are all chosen from the same type string, so an unknown
        // type gives an empty title and empty drawables.
        requireView().findViewById<TextView>(R.id.report_vacation_for).text = getText(editLeaveModelView.type)
        requireView().findViewById<ImageView>(R.id.state_image_view).setBackgroundResource(getIconBackground(editLeaveModelView.type))
        requireView().findViewById<ImageView>(R.id.state_image_view).setImageResource(getIconForType(editLeaveModelView.type))

        requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text).setText(editLeaveModelView.notes)


        // The edit result comes back through editLeaveSuccessObservable, not through this click
        // handler.
        requireView().findViewById<MaterialButton>(R.id.submit_button)
                .clicks()
                .subscribe {
                    editChildVacation()
                }
        requireView().findViewById<MaterialButton>(R.id.cancel_button)
                .clicks()
                .subscribe {
                    dialog?.dismiss()
                }
        requireView().findViewById<RelativeLayout>(R.id.date_container)
                .clicks()
                .subscribe {
                    // The picker opens at the last chosen date. When a date is picked, old date
                    // errors are cleared first, then the millis go to the view model, which
                    // answers through dateObservable.
                    showDatePicker(dateTime, now()) { year, month, day, dateInMillis ->
                        requireView().findViewById<TextView>(R.id.vacation_new_date).error = null
                        requireView().findViewById<TextView>(R.id.date_error).text = ""
                        viewModel.onDateInMillisSelected(dateInMillis)
                    }
                }
    }

    /**
     * Only the notes are read from the screen here; the date was already written into the model by
     * subscribeDate.
     */
    private fun editChildVacation() {
        editLeaveModelView.notes = requireView().findViewById<TextInputEditText>(R.id.notes_optional_edit_text).text.toString()
        viewModel.editLeave(editLeaveModelView)
    }

    /**
     * Every observable is subscribed before start is called, so anything start emits already has a
     * listener.
     */
    override fun onResume() {

        super.onResume()
        subscribeEditChildVacationSuccess(viewModel)
        subscribeValidationErrors(viewModel)
        subscribeDate(viewModel)
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        // Passes the leave's current date to the view model under the key "leave_date".
        viewModel.start(mapOf(Pair("leave_date", editLeaveModelView.date)))
    }

    private fun subscribeEditChildVacationSuccess(viewModel: EditLeaveViewModel) {
        addDisposable(viewModel.editLeaveSuccessObservable.subscribeBy(
                onNext = {
                    reportChildVacationSuccess(it)
                }
        ))
    }

    /**
     * Only LEAVE_DATE errors are shown; errors for any other input field are ignored.
     */
    private fun subscribeValidationErrors(viewModel: EditLeaveViewModel) {
        addDisposable(viewModel.inputFieldsValidationObservable.subscribeBy(
                onNext = {
                    when (it.first) {
                        EditLeaveViewModel.InputField.LEAVE_DATE -> {
                            // Sets both the error marker and the visible text for the date error.
                            requireView().findViewById<TextView>(R.id.date_error).error = it.second
                            requireView().findViewById<TextView>(R.id.date_error).setText(it.second)
                        }
                        else -> {
                        }
                    }
                }
        ))
    }

    /**
     * Each emission updates three things: the displayed date text, the picker's start value and
     * the model's server-format date that editLeave will send.
     */
    private fun subscribeDate(viewModel: EditLeaveViewModel) {
        addDisposable(viewModel.dateObservable.subscribeBy(
                onNext = {
                    requireView().findViewById<TextView>(R.id.vacation_new_date).text = it.dateDisplay
                    dateTime = it.date
                    editLeaveModelView.date = it.serverDate
                }
        ))
    }

    /**
     * The snackbar is shown on the activity, so the message stays visible after the dialog is
     * dismissed.
     */
    private fun reportChildVacationSuccess(message: String) {
        activity?.let {
            it.showSnackbar(message)
        }
        dialog?.dismiss()
    }

    /**
     * Called by the base dialog with the loading state coming from the view model.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Shows view-model errors in a separate error dialog.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * For example, "child_sick" maps to the temperature icon and "child_vacation" to the sun icon;
     * unlisted types get the empty drawable.
     */
    private fun getIconForType(type: String): Int {
        return when (type) {
            "vacation" -> R.drawable.ic_holiday_sun
            "sick" -> R.drawable.ic_temperature
            "child_vacation" -> R.drawable.ic_holiday_sun
            "child_sick" -> R.drawable.ic_temperature
            else -> R.drawable.empty_drawable
        }
    }

    /**
     * Vacation types get the yellow circle and sick types the red circle, matching the icons
     * chosen in getIconForType.
     */
    private fun getIconBackground(type: String): Int {
        return when (type) {
            "vacation" -> R.drawable.custom_circle__bg_yellow_white_borders
            "sick" -> R.drawable.custom_circle__bg_red_white_borders
            "child_vacation" -> R.drawable.custom_circle__bg_yellow_white_borders
            "child_sick" -> R.drawable.custom_circle__bg_red_white_borders
            else -> R.drawable.empty_drawable
        }
    }

    // Title for the leave type, with the {{name}} placeholder replaced by the person's full name
    private fun getText(type: String): String {
        // For an unknown type the function returns early, so getString and the placeholder
        // replacement are never reached.
        val res = when (type) {
            "vacation", "child_vacation" -> R.string.edit_reported_vacation_title
            "sick", "child_sick" -> R.string.edit_reported_sick_title
            else -> return ""
        }

        val text = getString(res)

        return text.replacePlaceHolderWithText(listOf("{{name}}"), listOf(editLeaveModelView.fullName))
    }

    companion object {
        const val EDIT_LEAVE_MODEL = "edit_leave_model"
        /**
         * Stores the leave under EDIT_LEAVE_MODEL, the key that onCreate reads back.
         */
        fun newInstance(editLeaveModelView: EditLeaveModelView): EditLeaveDialogFragment {

            return EditLeaveDialogFragment()
                    .apply {
                        setArgs(
                                EDIT_LEAVE_MODEL to editLeaveModelView
                        )
                    }
        }
    }
}
