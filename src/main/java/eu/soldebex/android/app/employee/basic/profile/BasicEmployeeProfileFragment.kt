/*
 * Shows one staff member's page from the view model and turns taps into view-model calls or flow
 * dialogs. onCreate makes the view model through the factory, builds the flow controller and
 * passes the employee id from the arguments. initView wires the clicks, registers every LiveData
 * observer and only then starts the view model and loads the details. Check-in and check-out run
 * through CheckInOutActivity for a result, and only a RESULT_OK reply is confirmed back to the
 * view model. The Rx streams for the message dialog and the upload indicator are subscribed in
 * onResume.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.datetime.DateFormatter
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.employee.basic.flow.EmployeeFlow
import eu.soldebex.android.app.employee.basic.flow.EmployeeFlowController
import eu.soldebex.android.app.employee.calendar.presentation.EmployeeCalendarFragment
import eu.soldebex.android.app.employee.profile.presentation.EmployeeProfileFragment
import eu.soldebex.android.app.entities.EmployeeModelView
import io.reactivex.android.schedulers.AndroidSchedulers
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.generic.instance

/**
 * A staff member's page: the photo, name, room and check-in state with the actions the user may
 * take (check in or out, report a leave, send a message), the start and last working days, and the
 * profile tab below.
 */
class BasicEmployeeProfileFragment : BaseFragment() {

    companion object {
        private const val ARG_EMPLOYEE_ID = "arg_employee_id"
        /**
         * Request codes that onActivityResult uses to tell a check-in reply from a check-out
         * reply.
         */
        private const val RC_CHECK_IN = 4101
        private const val RC_CHECK_OUT = 4102

        fun newInstance(id: String): BasicEmployeeProfileFragment =
            BasicEmployeeProfileFragment().setArgs(ARG_EMPLOYEE_ID to id)
    }

    /**
     * Kodein factory keyed by fragment and view-model type references, giving the view model for a
     * fragment; it is called once in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ViewEmployeeDetailsViewModel by Factory(TT(FragmentTypeReference()), TT(ViewModelTypeReference()))
    val dateFormatter: DateFormatter by instance()
    lateinit var viewModel: ViewEmployeeDetailsViewModel
    private lateinit var flow: EmployeeFlow

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_basic_employee_profile

    override fun getNavTag(): String = "employee_profile"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model must exist before initView, which reads it at once.
        viewModel = viewModelProvider(this)
        flow = EmployeeFlowController(activity as BaseActivity, this)
        // A missing argument leaves the id empty.
        viewModel.employeeId = arguments?.getString(ARG_EMPLOYEE_ID).orEmpty()
    }

    override fun initView(view: View) {
        view.findViewById<ImageView>(R.id.employee_profile_avatar).setOnClickListener {
            // Without edit rights the tap does nothing; otherwise camera and storage permissions
            // are requested and the result goes to AvatarClickAction.
            if (viewModel.canEditEmployeeProfile) {
                val onPermissionResult = AvatarClickAction(requireActivity(), this)
                addDisposable(RxPermissions(requireActivity())
                    .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { onPermissionResult(it) })
            }
        }
        view.findViewById<MaterialButton>(R.id.check_in_button).setOnClickListener {
            // One button both ways: a checked-in member is checked out, anyone else first goes
            // through the survey check before check-in.
            if (viewModel.employeeLastStatues == ViewEmployeeDetailsViewModel.EMPLOYEE_CHECKED_IN) viewModel.onEmployeeCheckedOut()
            else viewModel.preCheckInSurveysCheck()
        }
        view.findViewById<View>(R.id.report_status_button).setOnClickListener {
            // Each menu entry opens the matching report dialog for the employee currently held by
            // the view model.
            it.showMenuPopup(R.menu.employee_report_status) { item ->
                when (item.itemId) {
                    R.id.action_report_sick -> flow.showReportEmpolyeeSickDialog(viewModel.employeeModelView)
                    R.id.action_report_vacation -> flow.showReportEmpolyeeVacationDialog(viewModel.employeeModelView)
                    R.id.action_report_child_sick -> flow.showReportEmpolyeeHasSickChildDialog(viewModel.employeeModelView)
                }
            }
        }
        view.findViewById<View>(R.id.send_message_button).setOnClickListener { viewModel.onMessageClick() }
        // The calendar opens with ADD for the same employee id.
        view.findViewById<View>(R.id.employee_calendar_button).setOnClickListener {
            (activity as BaseActivity).navigationManager?.open(
                EmployeeCalendarFragment.newInstance(viewModel.employeeId), openMethod = NavigationManager.OpenMethod.ADD
            )
        }
        view.findViewById<TextView>(R.id.start_day).setOnClickListener {
            // The picker opens on the stored day, or on now when the stored value is zero or less.
            showDatePicker(viewModel.employeeModelView.registerationDate.takeIf { it > 0 } ?: eu.soldebex.core.domain.date.now(),
                callback = RegistrationDateChangedListener(this))
        }
        view.findViewById<TextView>(R.id.last_day).setOnClickListener {
            showDatePicker(viewModel.employeeModelView.lastDate.takeIf { it > 0 } ?: eu.soldebex.core.domain.date.now(),
                callback = LastDateChangedListener(this))
        }
        // The days stay disabled until the view model switches them into edit mode.
        setDatesEditable(false)

        viewModel.getLoadEmployeeDetailsSuccessObservable().observe(this) { showEmployee(it) }
        // The profile tab appears only if the loaded tabs include EMPLOYEE_PROFILE.
        viewModel.getLoadEmployeeTabsSuccessObservable().observe(this) { tabs ->
            if (tabs.any { it.id == ViewEmployeeDetailsViewModel.EMPLOYEE_PROFILE }) showProfileTab()
        }
        viewModel.getCheckInButtonToggleSuccessObservable().observe(this) {
            // The label offers the opposite of the current state: checked in shows check out.
            view.findViewById<MaterialButton>(R.id.check_in_button).setText(
                if (it == ViewEmployeeDetailsViewModel.EMPLOYEE_CHECKED_IN) R.string.check_out else R.string.check_in
            )
        }
        viewModel.getNavigationEventObservable().observe(this) {
            when (it) {
                // CheckInOutActivity is started with no children and only this member; other
                // events are ignored.
                ViewEmployeeDetailsViewModel.NavigationEvent.CHECK_IN ->
                    startActivityForResult(CheckInOutActivity.checkInIntent(requireContext(), emptyList(), listOf(viewModel.employeeId)), RC_CHECK_IN)
                ViewEmployeeDetailsViewModel.NavigationEvent.CHECK_OUT ->
                    startActivityForResult(CheckInOutActivity.checkOutIntent(requireContext(), emptyList(), listOf(viewModel.employeeId)), RC_CHECK_OUT)
                else -> {
                }
            }
        }
        // No surveys checks in at once; an authorized user fills them in first, with the same
        // action afterwards; otherwise an error says the survey is required.
        viewModel.getOnSurveyDetailsFetched().observe(this) { (isAuthorized, surveys) ->
            when {
                surveys.isEmpty() -> EmployeeCheckedInAction(this)()
                isAuthorized -> flow.openSubmitSurveyDialog(surveys, EmployeeCheckedInAction(this))
                else -> errorDialog(getString(R.string.institute_pickup_survey_required))
            }
        }
        viewModel.getRegLastDateViewModeChangedObservable().observe(this) { setDatesEditable(it) }
        viewModel.getRegLastDateValidationErrorObservable().observe(this) {
            // The message goes under the start day only.
            view.findViewById<TextView>(R.id.start_day_error).text = it
        }
        viewModel.getEditEmployeeDetailsSuccessObservable().observe(this) { showSnackbar(it) }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Both loads start after all observers are in place.
        viewModel.start()
        viewModel.loadEmployeeDetails(viewModel.employeeId)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume; both streams are switched to the main thread because they touch
        // views or open dialogs.
        subscribeError(viewModel)
        addDisposable(viewModel.getShowSendMessageDialogObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { flow.showSendMessage(it) })
        addDisposable(viewModel.getFileUploadLoadingVisibleObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { view?.findViewById<View>(R.id.upload_loading_indicator)?.visible(it) })
    }

    private fun showEmployee(employee: EmployeeModelView) {
        // Observers follow the fragment's lifecycle, not the view's, so the view can be gone here.
        val view = view ?: return
        view.findViewById<TextView>(R.id.employee_name_text_view).text = employee.fullName
        view.findViewById<TextView>(R.id.employee_room_text_view).text = employee.classModel.name
        view.findViewById<ImageView>(R.id.employee_profile_avatar)
            .loadCircleCroppedImage(employee.avatar, R.drawable.ic_staff_avatar_placeholder, size = "250x250")
        // Check-in and reporting need the right and a member not withdrawn; messaging needs the
        // right and someone else's profile.
        view.findViewById<View>(R.id.check_in_button).visible(viewModel.canReportStatus && !employee.isWithdrawn)
        view.findViewById<View>(R.id.report_status_button).visible(viewModel.canReportStatus && !employee.isWithdrawn)
        view.findViewById<View>(R.id.send_message_button).visible(viewModel.canSendMessage && !viewModel.isOwnProfile)
        showDate(view.findViewById(R.id.start_day), employee.registerationDate)
        showDate(view.findViewById(R.id.last_day), employee.lastDate)
    }

    private fun showDate(textView: TextView, date: Long) {
        // Zero or less means no date and shows empty text.
        textView.text = if (date > 0) dateFormatter.formatDisplayDate(date) else ""
    }

    private fun showProfileTab() {
        // A profile fragment already in the container is kept, so posting the tabs again adds no
        // second one.
        if (childFragmentManager.findFragmentById(R.id.employee_profile_container) != null) return
        childFragmentManager.beginTransaction()
            .replace(R.id.employee_profile_container, EmployeeProfileFragment.newInstance(viewModel.employeeModelView, false) {
                viewModel.loadEmployeeDetails(viewModel.employeeId)
            })
            .commitAllowingStateLoss()
    }

    /**
     * The start and last days change together with the profile, while it is edited.
     */
    private fun setDatesEditable(editable: Boolean) {
        view?.findViewById<View>(R.id.start_day)?.isEnabled = editable
        view?.findViewById<View>(R.id.last_day)?.isEnabled = editable
    }

    /**
     * A photo picked or taken for the staff member is shown at once and uploaded.
     */
    fun onImageSelected(uri: Uri, isCaptured: Boolean) {
        view?.findViewById<ImageView>(R.id.employee_profile_avatar)?.loadCircleCroppedImage(uri)
        viewModel.setPhotoUri(uri)
        viewModel.notifyPhotoSelected(true)
        viewModel.selectPhoto(uri, isCaptured)
    }

    /**
     * A last working day ends the staff member's access from that day on, so it is confirmed first.
     */
    fun showLastDateConfirmation(timeInMillis: Long) {
        showConfirmDialog(getString(R.string.last_day_confirmation_msg)) {
            // Only the held model and the shown text change; no call is made here.
            viewModel.employeeModelView.lastDate = timeInMillis
            view?.findViewById<TextView>(R.id.last_day)?.let { showDate(it, timeInMillis) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed replies change nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            RC_CHECK_IN -> viewModel.checkInEmployee()
            RC_CHECK_OUT -> viewModel.checkOutEmployee()
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
