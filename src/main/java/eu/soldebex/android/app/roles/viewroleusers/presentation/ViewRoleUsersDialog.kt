/*
 * Shows the users assigned to a role, which arrives as a parcelable argument, and lets the user
 * revoke one assignment after confirming it. onCreateDialog gets the view model from the injected
 * factory and creates the navigation flow before it inflates the layout. Both therefore exist when
 * onResume subscribes to the view model's observables and asks it to load the role's users.
 * Emitted user lists replace the adapter data, and the removal permission flag is handed to the
 * adapter. Removal success, errors and loading visibility are shown through the base dialog
 * helpers. The id of the user being revoked is kept in a field, so a retry after an error repeats
 * the same removal.
 */
package eu.soldebex.android.app.roles.viewroleusers.presentation

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RoleUserView
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.roles.base.presentation.RolesFragment
import eu.soldebex.android.app.roles.viewroleusers.flow.ViewRoleUsersFlow
import eu.soldebex.android.app.roles.viewroleusers.flow.ViewRoleUsersFlowController

import io.reactivex.rxkotlin.subscribeBy

import org.jetbrains.anko.append
import org.kodein.di.generic.factory

class ViewRoleUsersDialog : BaseDialogFragment() {

    override fun getBaseViewModel(): BaseViewModel = usersViewModel

    /**
     * Injected factory that builds the view model for a given activity; initModel calls it once
     * per dialog creation.
     */
    private val viewModelProvider: (BaseActivity) -> ViewRoleUsersViewModel by factory()
    private lateinit var viewRoleUsersFlow: ViewRoleUsersFlow
    private lateinit var usersViewModel: ViewRoleUsersViewModel

    private lateinit var roleNameText: TextView
    private lateinit var usersRecycler: RecyclerView

    private lateinit var usersAdapter: UserAdapter

    lateinit var role: RoleView
    /**
     * Saved under "error_msg" in onSaveInstanceState and read back in onCreate when the fragment
     * is recreated.
     */
    private var errorMessage = ""
    /**
     * Empty until a revoke is confirmed; confirmDeleteUser sets it, and both the confirm handler
     * and the retry action read it.
     */
    var deleteUserId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the parcelable are missing, a default RoleView is used, so the
        // lateinit role is set before any later callback reads it.
        role = if (arguments == null)
            RoleView()
        else
            arguments!!.getParcelable(ARG_ROLE) ?: RoleView()
        if (savedInstanceState != null) {
            errorMessage = savedInstanceState["error_msg"] as String
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!, R.style.BaseAlertDialogTheme)
        // Creating the model here means usersViewModel and viewRoleUsersFlow are set before
        // onResume subscribes, and before getBaseViewModel can be asked for the model.
        initModel()
        setView(builder)
        return builder.create()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("error_msg", errorMessage)
        super.onSaveInstanceState(outState)
    }


    private fun setView(builder: AlertDialog.Builder) {
        val context = context
        // Inflated without a parent because the AlertDialog hosts the view; the InflateParams
        // suppression covers this.
        val view = LayoutInflater.from(context).inflate(layoutResId, null)
        // Init views
        roleNameText = view.findViewById(R.id.role_name_text)
        usersRecycler = view.findViewById(R.id.users_recycler)

        if (context != null) {
            // This local builder shadows the AlertDialog.Builder parameter inside the block, and
            // the parameter is used again at setView below. The result reads as the label, a
            // space, then the role name, with only the name coloured blue.
            val builder = SpannableStringBuilder()
            builder.append(context.getString(R.string.assignees_of_role_name))
            builder.append(" ")
            builder.append(role.name,
                    ForegroundColorSpan(ContextCompat.getColor(context, R.color.blueRegular)))
            roleNameText.text = builder
        }


        // Setup users recycler
        usersRecycler.isNestedScrollingEnabled = false
        usersAdapter = UserAdapter(emptyList())
        // Only taps on a row's revoke_layout react; a position with no item is ignored.
        usersAdapter.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.revoke_layout) {
                if (usersAdapter.getItem(position) != null) {
                    confirmDeleteUser(usersAdapter.getItem(position)!!)
                }

            }
        }
        usersRecycler.layoutManager = verticalLayoutManager(usersRecycler)
        usersRecycler.isNestedScrollingEnabled = false
        usersRecycler.adapter = usersAdapter
        builder.setView(view)

    }

    private fun initModel() {
        val activity: BaseActivity = activity as BaseActivity
        usersViewModel = viewModelProvider(activity)
        viewRoleUsersFlow = ViewRoleUsersFlowController(activity, RolesFragment.ROLS_ACTIVITY_FRAGMENT_CONTAINER)
    }

    override fun onResume() {
        super.onResume()
        // Each subscription goes through addDisposable. The load is requested after every handler
        // is registered.
        subscribeCanRemoveRoleUsers(usersViewModel)
        subscribeRoleUsers(usersViewModel)
        subscribeError(usersViewModel)
        subscribeRemoveRoleUsersSuccess()
        subscribeNavigationEvents()
        subscribeFullScreenLoadingVisible(usersViewModel)
        usersViewModel.loadRoleUsers(role)
    }

    override fun showError(error: String) {
        hideFullScreenLoadingDialog()
        errorDialog(error)
    }

    /**
     * The retry action always re-runs the removal for the current role and the stored
     * deleteUserId.
     */
    override fun showErrorWithRetry(error: String) {
        hideFullScreenLoadingDialog()
        retryErrorDialog(error) {
            deleteUser(role, deleteUserId)
        }
    }

    private fun subscribeCanRemoveRoleUsers(viewModel: ViewRoleUsersViewModel) {
        addDisposable(viewModel.canRemoveRoleUsersObservable
                .subscribe {
                    // Sets the flag and then refreshes every row, so visible rows are re-bound
                    // with the new value.
                    usersAdapter.apply { canRemoveRoleUsers = it }.notifyDataSetChanged()
                })
    }

    private fun subscribeRoleUsers(viewModel: ViewRoleUsersViewModel) {
        addDisposable(viewModel.roleUsersObservable
                .subscribe {
                    showViewRoleUsers(it)
                })
    }

    private fun subscribeFullScreenLoadingVisible(viewModel: ViewRoleUsersViewModel) {
        addDisposable(viewModel.fullScreenLoadingVisibleObservable
                .subscribe {
                    setFullScreenLoadingIndicatorVisible(it)
                })
    }

    private fun subscribeRemoveRoleUsersSuccess() {
        addDisposable(usersViewModel.removeRoleUserSuccessObservable
                .subscribeBy {
                    showRemoveRoleUserSuccess()
                })
    }

    private fun subscribeNavigationEvents() {
        addDisposable(usersViewModel.navigationEventObservable
                .subscribeBy { event: ViewRoleUsersViewModel.NavigationEvent ->
                    when (event) {
                        // The flow controller was built with the roles fragment container, so this
                        // shows the role list in that container.
                        ViewRoleUsersViewModel.NavigationEvent.ROLE_LIST -> viewRoleUsersFlow.showRolesList()
                    }
                })
    }

    private fun showViewRoleUsers(users: List<RoleUserView>) {
        // Replaces the adapter's whole list with the emitted one.
        usersAdapter.setNewData(users)
    }

    private fun showRemoveRoleUserSuccess() {
        // Refreshes the rows before the success message is shown in the loading dialog.
        usersAdapter.notifyDataSetChanged()
        val msg = getString(R.string.user_role_removed_success)
        setFullScreenLoadingSuccess(msg, 1250)
    }

    private fun confirmDeleteUser(user: RoleUserView) {

        // Stored before the confirmation opens, so the confirm handler and a later retry both
        // target this user.
        deleteUserId = user.id
        val message: String = getString(R.string.remove_user_role_confirmcommen)
        val dialog = ConfirmActionDialog(message)
        // On confirm, the loading dialog opens in the child fragment manager, the removal starts,
        // and the confirmation closes. The result arrives later through the view model
        // observables.
        dialog.onConfirmClickedObservable.subscribeBy {
            showFullScreenLoadingIndicatorDialog(childFragmentManager, getString(R.string.revoking_user_role))
            deleteUser(role, deleteUserId)
            dialog.dismiss()
        }
        dialog.onCancelClickedObservable.subscribeBy {
            dialog.dismiss()
        }
        dialog.show(childFragmentManager, "error_dialog")
    }


    private val layoutResId: Int
        get() = R.layout.dialoge_view_role_users

    /**
     * Only starts the removal; success, errors and loading state come back through the
     * subscriptions made in onResume.
     */
    fun deleteUser(role: RoleView, id: String) {
        usersViewModel.removeRoleUser(role, id)
    }

    companion object {
        const val ARG_ROLE: String = "role"


        /**
         * Puts the role under ARG_ROLE, the key onCreate reads it back from.
         */
        fun newInstance(role: RoleView): ViewRoleUsersDialog {
            val dialog = ViewRoleUsersDialog()
            dialog.setArgs(ARG_ROLE to role)
            return dialog
        }

    }


}
