/*
 * Lets the user choose a role for a staff member who is being added or edited, with RolesViewModel
 * holding the state and doing the work. onCreate copies the arguments from either newInstance
 * overload into the view model, registers the LiveData observers and only then calls start(). Role
 * taps in RolesAdapter go to setRoleId, and the header's save action goes to addBtnClicked. The
 * view model's results come back through the observers, which fill the list, enable saving, ask
 * for confirmation of a role change and navigate away on success.
 */
package eu.soldebex.android.app.employee.add.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleBackSaveActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.EmployeeModelView
import eu.soldebex.android.app.entities.RoleView
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class StaffRolesFragment : BaseFragment() {

    /**
     * A Kodein factory that takes this fragment and returns a RolesViewModel; it is invoked once,
     * in onCreate.
     */
    private val viewModelProvider: (BaseFragment) -> RolesViewModel by Factory(
        TT(object : TypeReference<BaseFragment>() {}),
        TT(object : TypeReference<RolesViewModel>() {})
    )

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_add_staff_roles
    override fun getNavTag(): String = "add_staff"

    companion object {

        private const val ARG_ROOM_ID = "room_id"
        private const val ARG_STAFF_NAME = "staff_name"
        private const val ARG_STAFF_EMAIL = "staff_email"
        private const val ARG_STAFF_MOBILE = "staff_mobile"
        private const val ARG_ROLE_LEVEL = "role_level"
        private const val ARG_CURRENT_ROLE = "current_role"
        private const val ARG_IS_EDIT = "is_edit"
        private const val ARG_EMPLOYEE = "arg_employee"

        /**
         * Used when adding staff to a room; no employee is passed, so onCreate falls back to an
         * empty EmployeeModelView.
         */
        fun newInstance(
            roomId: String,
            staffName: String,
            roleLevel: Int,
            staffEmail: String? = null,
            staffMobile: String? = null,
            currentRole: String? = null,
            isEdit: Boolean = false
        ): StaffRolesFragment {
            return StaffRolesFragment().apply {
                setArgs(
                    ARG_ROOM_ID to roomId,
                    ARG_STAFF_NAME to staffName,
                    ARG_STAFF_EMAIL to staffEmail,
                    ARG_STAFF_MOBILE to staffMobile,
                    ARG_ROLE_LEVEL to roleLevel,
                    ARG_CURRENT_ROLE to currentRole,
                    ARG_IS_EDIT to isEdit
                )
            }
        }

        /**
         * Used when starting from an existing employee; no room id or staff name is passed, so
         * onCreate sets those to empty strings.
         */
        fun newInstance(
            roleLevel: Int,
            currentRoleID: String?,
            employee: EmployeeModelView,
            isEdit: Boolean = false
        ): StaffRolesFragment {
            return StaffRolesFragment().apply {
                setArgs(
                    ARG_ROLE_LEVEL to roleLevel,
                    ARG_CURRENT_ROLE to currentRoleID,
                    ARG_EMPLOYEE to employee,
                    ARG_IS_EDIT to isEdit
                )
            }
        }
    }

    private lateinit var viewModel: RolesViewModel
    /**
     * The click lambda reads viewModel only when a role is tapped, which happens after onCreate
     * has assigned it; the adapter starts empty and is filled by observeContactRoles.
     */
    private val roleAdapter = RolesAdapter(mutableListOf(), { _, itemId ->
        viewModel.setRoleId(itemId)
    })

    /**
     * Assigned only in onCreateOptionsMenu, yet observeToEnableSave uses it, so the menu must
     * exist before the first save-enable value is delivered.
     */
    private lateinit var addStaffHeader: TitleBackSaveActionProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        viewModel = viewModelProvider(this)
        with(viewModel) {
            // The same room id seeds both the current and the initial room, so they start out
            // equal.
            setCurrentRoomId(arguments?.getString(ARG_ROOM_ID) ?: "")
            setInitialRoomId(arguments?.getString(ARG_ROOM_ID) ?: "")
            setStaffName(arguments?.getString(ARG_STAFF_NAME) ?: "")
            setStaffMobile(arguments?.getString(ARG_STAFF_MOBILE))
            setStaffEmail(arguments?.getString(ARG_STAFF_EMAIL))
            // Bundle.getInt returns 0 for a missing key, so the fallback of 2 applies only when
            // arguments itself is null.
            setRoleLevel(arguments?.getInt(ARG_ROLE_LEVEL) ?: 2)
            // Without a current role, both the selected and the original role become "NoAccess",
            // so they compare equal from the start.
            setRoleID(arguments?.getString(ARG_CURRENT_ROLE) ?: "NoAccess")
            setOriginalRoleID(arguments?.getString(ARG_CURRENT_ROLE) ?: "NoAccess")
            // A staff member without a current role is being newly added
            setNewStaff(arguments?.getString(ARG_CURRENT_ROLE) == null)
            // getBoolean already yields false for a missing key; the elvis covers only null
            // arguments.
            setEdit(arguments?.getBoolean(ARG_IS_EDIT) ?: false)
            setEmployeeModelView(
                arguments?.getParcelable<EmployeeModelView>(ARG_EMPLOYEE) ?: EmployeeModelView()
            )
        }
        observeContactRoles()
        observeShowSuccessMessage()
        observeToEnableSave()
        observeToRoleChanged()
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)

        // Called last, so every value above is set and every observer is registered before loading
        // begins.
        viewModel.start()
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeShowSuccessMessage() {
        viewModel.getSuccessObservable().observe(
            this,
            { message: String ->
                val parentActivity = activity as BaseActivity
                showSnackbar(message)
                // In edit mode, one step back returns to the previous screen; when adding, the
                // stack is popped to this fragment's own nav tag.
                if (viewModel.isEdit()) {
                    parentActivity.navigationManager?.navigateBackStack(parentActivity)
                } else {
                    parentActivity.navigationManager?.popToFragment("add_staff", true)
                }
            }
        )
    }

    private fun observeContactRoles() {
        viewModel.getLoadRolesSuccessObservable().observe(
            this,
            { contactRoles: MutableList<RoleView> ->
                roleAdapter.setSelectedId(viewModel.getRoleID() ?: "NoAccess")
                roleAdapter.setNewData(contactRoles)
            }
        )
    }

    private fun observeToEnableSave() {
        viewModel.getEnableSaveLiveData().observe(this) {
            addStaffHeader.enableActionButton(it)
        }
    }

    private fun observeToRoleChanged() {
        viewModel.getNotifyRoleChanging().observe(
            this,
            {
                // The !! throws if the view model ever posts null here.
                showConfirmMessage(confirmMessage = it!!)
            }
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items contributed by the host, so only this fragment's header menu
        // is shown.
        menu.clear()
        inflater.inflate(R.menu.add_staff_roles, menu)
        addStaffHeader = MenuItemCompat
            .getActionProvider(menu.findItem(R.id.add_staff_header)) as TitleBackSaveActionProvider
        addStaffHeader.setOnActionClicked { viewModel.addBtnClicked() }
        addStaffHeader.setOnBackBtnClicked {
            val parentActivity = activity as BaseActivity
            parentActivity.navigationManager?.navigateBackStack(parentActivity)
        }
        // The save label is applied only after the action provider reports that it has been
        // initialised.
        addStaffHeader.getOnInitLiveData().observe(this) {
            addStaffHeader.setupActionText(getString(R.string.save))
        }

        // The title follows the same edit flag that decides where the success handler navigates.
        if (viewModel.isEdit()) addStaffHeader.setTitle(getString(R.string.edit_staff))
        else {
            addStaffHeader.setTitle(getString(R.string.add_new_staff))
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Inside onViewCreated, requireView() is the view passed in as the parameter.
        val rolesRecyclerView = requireView().findViewById<RecyclerView>(R.id.roles_recycler_view)
        rolesRecyclerView.layoutManager = rolesRecyclerView.verticalLayoutManager()
        rolesRecyclerView.adapter = roleAdapter
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // requireView() throws if the view is gone, so this relies on the loading observer firing
        // only while the view exists.
        this.requireView()
            .findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    private fun showConfirmMessage(confirmMessage: String) {
        val confirmActionDialog = ConfirmActionDialog(message = confirmMessage)
        // Only a confirm click reaches the view model; dismissing the dialog leaves the pending
        // role change unapplied.
        confirmActionDialog
            .onConfirmClickedObservable
            .subscribeBy(onNext = { viewModel.confirmRolesChanging() })

        confirmActionDialog.show(childFragmentManager, "ConfirmActionDialog")
    }
}
