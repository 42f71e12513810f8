/*
 * Collects a new staff member's name, email-or-phone and room, passes them to AddStaffViewModel
 * and reacts to what it publishes. onCreate registers the LiveData observers, then calls
 * viewModel.start(). The menu's next action copies the field text into the view model and calls
 * addBtnClicked. The view model may then emit validation errors, a roles request, a
 * multi-institute confirmation or a success message. Navigation goes through AddStaffFlow, which
 * pops this screen on success or cancel, or opens the roles screen with the room id, the name and
 * the contact split by contact type.
 */
package eu.soldebex.android.app.employee.add.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import com.google.android.material.textfield.TextInputEditText
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleCancelNextActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.FormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.employee.add.flow.AddStaffFlow
import eu.soldebex.android.app.entities.ValidationError
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class AddStaffFragment : BaseFragment() {

    companion object {
        private const val ARG_ROOM_ID = "room_id"

        const val SELECT_ROLE_KEY = "select_role_key"

        /**
         * The room id is stored in the arguments under ARG_ROOM_ID, and onCreate reads it back
         * from there.
         */
        fun newInstance(roomId: String): AddStaffFragment = AddStaffFragment().apply {
            setArgs(ARG_ROOM_ID to roomId)
        }
    }

    /**
     * Both factories take the fragment or the host activity as their argument; viewModel and flow
     * are built from them in onCreate.
     */
    private val viewModelProvider by factory<BaseFragment, AddStaffViewModel>()
    private val flowProvider by factory<BaseActivity, AddStaffFlow>()

    private lateinit var viewModel: AddStaffViewModel
    private lateinit var flow: AddStaffFlow
    private lateinit var addStaffHeader: TitleCancelNextActionProvider
    override fun getBaseViewModel(): BaseViewModel = viewModel
    override fun getLayoutResId(): Int = R.layout.fragment_add_staff
    override fun getNavTag(): String = "add_staff"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = viewModelProvider(this)
        // A missing argument becomes an empty string for both the current and the initial room id.
        val roomId = arguments?.getString(ARG_ROOM_ID)
        viewModel.setCurrentRoomId(roomId ?: "")
        viewModel.setInitialRoomId(roomId ?: "")
        // flow is assigned only while an activity is attached, and the cast requires the host to
        // be a BaseActivity; every later navigation call relies on this assignment.
        activity?.let { flow = flowProvider(it as BaseActivity) }

        observeValidationErrors()
        observeCurrentRoomName()

        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observeShowSuccessMessage()
        observeToShowRoles()

        observeToMultiNurseriesStaff()
        // start() runs after all observers are registered, so the view model's first emissions
        // reach them.
        viewModel.start()

    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeShowSuccessMessage() {
        viewModel.successObservable.observe(this) {
            activity?.showSnackbar(it)
            // navigate back
            flow.popCurrentScreen()
        }
    }

    private fun observeCurrentRoomName() {
        viewModel.setCurrentRoom.observe(this) {
            // Shows the emitted room name in the room field.
            view!!.findViewById<TextInputEditText>(R.id.room_edit_text).setText(it)
        }

    }


    private fun observeToShowRoles() {
        viewModel.notifyToShowRoles.observe(this) {
            // show select roles
            val location = if (viewModel.contactType == AddStaffViewModel.ContactType.PHONE) viewModel.staffEmailMobile else null
            val contact = if (viewModel.contactType == AddStaffViewModel.ContactType.MAIL) viewModel.staffEmailMobile else null
            flow.navigateToRolesScreen(viewModel.currentRoomId,
                    viewModel.staffName, it, contact, location)
        }
    }


    private fun observeToMultiNurseriesStaff() {
        viewModel.notifyExistInMultiInstitutes.observe(this) {
            // show confirm dialog with two buttons
            val location = if (viewModel.contactType == AddStaffViewModel.ContactType.PHONE) viewModel.staffEmailMobile else null
            val contact = if (viewModel.contactType == AddStaffViewModel.ContactType.MAIL) viewModel.staffEmailMobile else null

            // Both branches behave the same: the dialog shows it.first, confirming opens the roles
            // screen with it.third, and cancelling pops this screen.
            if (it.second) {//true
                showConfirmMessage(it.first, {
                    flow.navigateToRolesScreen(viewModel.currentRoomId,
                            viewModel.staffName, it.third, contact, location)
                }, { flow.popCurrentScreen() })
            } else {
                showConfirmMessage(it.first, {
                    flow.navigateToRolesScreen(viewModel.currentRoomId,
                            viewModel.staffName, it.third, contact, location)
                }, { flow.popCurrentScreen() })
            }

        }
    }


    /**
     * Each call subscribes afresh to the dialog's confirm and cancel streams; onCancel defaults to
     * doing nothing. The dialog is shown through childFragmentManager under a fixed tag.
     */
    private fun showConfirmMessage(confirmMessage: String, onSuccess: () -> Unit, onCancel: () -> Unit = {}) {
        val confirmActionDialog = ConfirmActionDialog(confirmMessage)
        confirmActionDialog.onConfirmClickedObservable.subscribeBy(onNext = { onSuccess() })
        confirmActionDialog.onCancelClickedObservable.subscribeBy(onNext = { onCancel() })
        confirmActionDialog.show(childFragmentManager, "ConfirmActionDialog")
    }


    private fun observeValidationErrors() {
        viewModel.validationErrorsLiveData.observe(this) {
            // A null list is skipped, and each error in a list is routed to its field.
            it?.forEach { onValidationError(it) }
        }
    }

    private fun onValidationError(validationError: ValidationError) {
        // Only the names "staff_name" and "staff_email_mobile" map to a field; errors with any
        // other name are ignored.
        when (validationError.name) {
            "staff_name" -> view!!.findViewById<FormFieldWidget>(R.id.staff_name_edit_text)
                    .setError(validationError.error)

            "staff_email_mobile" -> view!!.findViewById<FormFieldWidget>(R.id.email_address_edit_text)
                    .setError(validationError.error)

        }
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Existing items are cleared first, so only the add_staff menu's items remain.
        menu.clear()
        inflater.inflate(R.menu.add_staff, menu)
        val item = menu.findItem(R.id.add_staff_header)
        // addStaffHeader is assigned here; the name-field listener set up in initView depends on
        // it.
        addStaffHeader = MenuItemCompat.getActionProvider(item) as TitleCancelNextActionProvider
        addStaffHeader.setOnCancelClicked { flow.popCurrentScreen() }
        addStaffHeader.setOnActionClicked {
            // The fields must be copied into the view model before addBtnClicked runs, since that
            // call works on staffName and staffEmailMobile.
            setStaffData()
            viewModel.addBtnClicked()
            hideKeyboard()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }


    override fun initView(view: View) {
        super.initView(view)
        // show classes of that nursery
        this.view!!.findViewById<TextInputEditText>(R.id.room_edit_text).setOnClickListener {
            val roomName = this.view!!.findViewById<TextInputEditText>(R.id.room_edit_text)
            // Picking a class in the popup changes only the view model's currentRoomId.
            roomName.showSelectPopUp(viewModel.getClassesList(), null, false, true) { _, roomId, _ ->
                viewModel.setCurrentRoomId(roomId)
            }
        }

        this.view!!.findViewById<FormFieldWidget>(R.id.staff_name_edit_text).setOnTextChanged {
            // The next button is enabled only while the name field is non-empty; for example,
            // clearing the last character disables it.
            addStaffHeader.enableActionButton(!it.isEmpty())
        }
    }


    private fun setStaffData() {
        viewModel.staffName = view!!.findViewById<FormFieldWidget>(R.id.staff_name_edit_text).text
        viewModel.staffEmailMobile = view!!.findViewById<FormFieldWidget>(R.id.email_address_edit_text).text
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // After the base handling runs, the same visibility is applied to the layout's own loading
        // indicator.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }
}
