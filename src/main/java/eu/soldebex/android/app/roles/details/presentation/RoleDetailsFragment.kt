/*
 * Shows one role's details and lets the user toggle and save its permissions, edit, clone or
 * delete the role. The fragment reads the role id, level and institute id from its arguments, gets
 * its view model for the host activity, subscribes to the view model's observables on every resume
 * and then asks it to load details. Each emission redraws part of the screen: permissions come
 * grouped and are listed as group rows with per-group granted counts. In dual-pane layouts edit
 * and delete are separate icons, while single-pane layouts use a popup menu that is rebuilt
 * whenever the permission flags change. Edit and delete results are passed to the host through two
 * callback properties.
 */
package eu.soldebex.android.app.roles.details.presentation

import android.os.Bundle
import android.view.View
import android.widget.PopupMenu
import androidx.recyclerview.widget.DefaultItemAnimator
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jakewharton.rxbinding2.view.clicks
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.RetryErrorDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.roles.clonerole.presentation.CloneRoleDialog
import eu.soldebex.android.app.roles.editrole.presentation.EditRoleDialog
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_role_details.*
import org.kodein.di.generic.factory
import eu.soldebex.android.app.common.presentation.extensions.setArgs

class RoleDetailsFragment : BaseFragment() {

    /**
     * Called with the updated role after the view model reports a successful edit; the default
     * does nothing, so a host must assign it to hear about edits.
     */
    var onRoleEdited: (RoleView) -> Unit = {}

    /**
     * Called after a successful delete with the role this screen last showed.
     */
    var onRoleDeleted: (RoleView) -> Unit = {}

    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var viewModel: RoleDetailsViewModel
    /**
     * Set by showRoleDetails or by an edit success; initPopUpMenu checks isInitialized because
     * reading it earlier throws.
     */
    private lateinit var role: RoleView
    /**
     * Kodein factory binding: a function that builds the view model for the given activity.
     */
    private val viewModelFactory: (BaseActivity) -> RoleDetailsViewModel by factory()

    private var roleId: String = ""
    private var roleLevel: Int = 0
    private var instituteId: String = ""
    /**
     * True only for the first loadDetails call after onCreate, then cleared in onResume, so later
     * resumes pass false.
     */
    private var forceUpdate: Boolean = false

    private lateinit var popUpMenu: PopupMenu
    private lateinit var permissionsAdapter: RolePermissionsAdapter

    private var canEdit: Boolean = false
    private var canDelete: Boolean = false

    companion object {
        const val ARG_ID = "role_id"
        const val ARG_LEVEL = "role_level"
        const val ARG_INSTITUTE_ID = "institute_id"

        /**
         * A null institute id is stored as is; onCreate turns a missing value into an empty
         * string.
         */
        fun newInstance(roleId: String, roleLevel: Int, instituteId: String? = null): RoleDetailsFragment {
            return RoleDetailsFragment().apply {
                setArgs(ARG_ID to roleId, ARG_LEVEL to roleLevel, ARG_INSTITUTE_ID to instituteId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        roleId = arguments?.getString(ARG_ID) ?: ""
        // Bundle.getInt yields 0 when the key is absent, so the elvis only covers missing
        // arguments.
        roleLevel = arguments?.getInt(ARG_LEVEL) ?: 0
        instituteId = arguments?.getString(ARG_INSTITUTE_ID) ?: ""
        // The host activity must be a BaseActivity; the cast throws otherwise.
        viewModel = viewModelFactory(activity as BaseActivity)
        // An edit or retry dialog restored with this screen has lost its callback; each gets it again.
        (activity?.supportFragmentManager?.findFragmentByTag("edit_role_dialog") as? EditRoleDialog)?.onEditResult = viewModel.onEditRoleResult
        (childFragmentManager.findFragmentByTag("error_retry_dialog") as? RetryErrorDialog)?.onRetryClick = { onSaveClick() }
        forceUpdate = true
    }

    override fun initView(view: View) {
        super.initView(view)

        // Runs when a permission is toggled: finds the group row above it, recounts its checked
        // children and redraws only that row. For example, a group with 2 of 5 checked becomes 3
        // of 5 after one more is checked.
        permissionsAdapter = RolePermissionsAdapter(ArrayList(), resources) { item, _ ->
            // we group permissions by view so we want to update the parent view, which is a permissionsGroup
            val position = permissionsAdapter.getParentPosition(item)
            val group = permissionsAdapter.getItem(position) as PermissionsGroupItem
            group.grantedCount = sumCheckedPermissions(group)
            permissionsAdapter.notifyItemChanged(position)
        }
        permissions_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = permissionsAdapter
            isNestedScrollingEnabled = false
            (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }

        // Built here with both flags still false, so the more button stays hidden until the
        // permission observables emit.
        if(!isDualPane()) {
            initPopUpMenu()
        }
    }

    override fun onResume() {
        super.onResume()
        // All subscriptions are registered with addDisposable and made before loadDetails, so the
        // fragment is already listening when that call starts emitting.
        subscribeRoleDetailsModel(viewModel)
        subscribeSavePermissionsComplete(viewModel)
        subscribeCanDeleteRole(viewModel)
        subscribeCanEditRole(viewModel)
        subscribeFullScreenLoadingVisible(viewModel)
        subscribeEditRoleSuccess(viewModel)
        subscribeDeleteRoleSuccess(viewModel)
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)

        viewModel.loadDetails(roleId, roleLevel, forceUpdate, instituteId)
        forceUpdate = false
    }

    /**
     * Content and loading indicator are mutually exclusive: the content is hidden while loading.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
        main_content.visible(!visible)
    }

    override fun showError(error: String) {
        hideFullScreenLoadingDialog()
        errorDialog(error)
    }

    override fun showErrorWithRetry(error: String) {
        hideFullScreenLoadingDialog()
        // Retry always repeats the save, since onSaveClick is the only action wired to it.
        RetryErrorDialog(error).apply { onRetryClick = { onSaveClick() } }.show(childFragmentManager, "error_retry_dialog")
    }

    private fun subscribeRoleDetailsModel(viewModel: RoleDetailsViewModel) {
        val disposable = viewModel.roleDetailsObservable.subscribe {
            showRoleDetails(it)
        }

        addDisposable(disposable)
    }

    private fun subscribeSavePermissionsComplete(viewModel: RoleDetailsViewModel) {
        val disposable = viewModel.saveRolePermissionsSuccessObservable.subscribe {
            onSaveComplete()
        }

        addDisposable(disposable)
    }

    private fun subscribeCanDeleteRole(viewModel: RoleDetailsViewModel) {
        val disposable = viewModel.canDeleteRoleObservable.subscribe {
            canDelete = it
            // Dual pane toggles the delete icon directly; single pane rebuilds the popup menu so
            // the delete entry reflects the new flag.
            if (isDualPane()) {
                delete_image_view.visible(it)
            } else {
                initPopUpMenu()
            }
        }

        addDisposable(disposable)
    }

    private fun subscribeCanEditRole(viewModel: RoleDetailsViewModel) {
        val disposable = viewModel.canEditRoleObservable.subscribe {
            canEdit = it
            if (isDualPane()) {
                edit_image_view.visible(canEdit)
            } else {
                initPopUpMenu()
            }
            // In both layouts the save icon and the checkboxes' editability follow the edit flag.
            save_image_view.visible(canEdit)
            permissionsAdapter.setCanEditPermissions(canEdit)
        }

        addDisposable(disposable)
    }

    private fun subscribeFullScreenLoadingVisible(viewModel: RoleDetailsViewModel) {
        val disposable = viewModel.fullScreenLoadingVisibleObservable.subscribe {
            setFullScreenLoadingIndicatorVisible(it)
            // A false value also dismisses any full-screen loading dialog.
            if (!it) hideFullScreenLoadingDialog()
        }
        addDisposable(disposable)
    }

    private fun subscribeEditRoleSuccess(viewModel: RoleDetailsViewModel) {
        val disposable = viewModel.editRoleSuccessObservable.subscribe {
            // Only the role and its name are replaced; the permission list keeps its current
            // state.
            role = it
            role_name_text_view.text = role.name
            onRoleEdited(role)
        }
        addDisposable(disposable)
    }

    private fun subscribeDeleteRoleSuccess(viewModel: RoleDetailsViewModel) {
        val disposable = viewModel.deleteRoleSuccessObservable.subscribe {
            onDeleteComplete(it)
        }
        addDisposable(disposable)
    }

    /**
     * Every details emission rebuilds the whole permission list from the model.
     */
    private fun showRoleDetails(roleDetailsModel: RoleDetailsModel) {

        role = roleDetailsModel.role
        val permissions = roleDetailsModel.permissions

        role_name_text_view.text = role.name
        users_count_text_view.text = "${role.usersCount} ${getString(R.string.have_this_role)}"
        // Tapping the users count opens the users of the role from this emission.
        users_count_layout.clicks()
                .subscribe {
                    onShowUsersClick(roleDetailsModel.role)
                }
        // group the permissions by view
        val data = mutableListOf<MultiItemEntity>()
        permissions.forEach {
            val group = PermissionsGroupItem(it.name)
            it.permissions.forEach {
                it.type = 1
                group.addSubItem(it)
            }
            // Counts come from the children's checked flags, e.g. 4 permissions with 3 checked
            // give 3 granted of 4; a group with no children gives 0 and 0.
            group.grantedCount = sumCheckedPermissions(group)
            group.totalCount = group.subItems?.size ?: 0
            data.add(group)
        }
        permissionsAdapter.setNewData(data)

        save_image_view.setOnClickListener { onSaveClick() }

        // Chooses listeners from the layout resource: icons in two-pane layouts, menu entries
        // otherwise.
        if (resources.getBoolean(R.bool.two_pane_layout)) {
            delete_image_view.setOnClickListener { onDeleteClick() }
            clone_image_view.setOnClickListener { onCloneClick() }
            edit_image_view.setOnClickListener { onEditClick() }
        } else {
            // This listener is attached to the popUpMenu instance present when details arrive; if
            // a later permission emission rebuilds the menu, initPopUpMenu attaches it again.
            setPopUpMenuListener()
        }
    }

    private fun setPopUpMenuListener() {
        // Returning true for every item marks each menu click as handled.
        popUpMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.action_edit -> onEditClick()
                R.id.action_delete -> onDeleteClick()
                R.id.action_clone -> onCloneClick()
            }
            return@setOnMenuItemClickListener true
        }
    }

    private fun initPopUpMenu() {
        // Each call creates a new menu, replacing the previous one together with its listener, and
        // sets entry visibility from the current flags.
        popUpMenu = PopupMenu(context, more_image_view)
        popUpMenu.inflate(R.menu.role_details_menu)
        popUpMenu.menu?.findItem(R.id.action_delete)?.isVisible = canDelete
        popUpMenu.menu?.findItem(R.id.action_edit)?.isVisible = canEdit
        if (::role.isInitialized) {
            setPopUpMenuListener()
        }

        // Clone has no flag of its own, so the menu, and with it clone, is reachable only when
        // edit or delete is allowed.
        if (canEdit || canDelete) {
            more_image_view.setOnClickListener { popUpMenu.show() }
            more_image_view.visible(true)
        } else {
            more_image_view.visible(false)
        }
    }

    private fun onSaveClick() {
        // Passes only the role identifiers to the view model.
        viewModel.saveRolePermissions(roleId, roleLevel, instituteId)
    }

    private fun onEditClick() {
        viewModel.showEditRole(role)
    }

    private fun onCloneClick() {
        // The clone dialog receives the current role id and the name of the role shown.
        CloneRoleDialog().setArgs(CloneRoleDialog.ROLEID to roleId, CloneRoleDialog.ROLENAME to role.name)
            .show(childFragmentManager, "clone_role_dialog")
    }

    /**
     * Builds a confirmation message by replacing the {{object}} placeholder with the lower-cased
     * word for role; confirming dismisses the dialog and asks the view model to delete, while
     * cancelling only dismisses it.
     */
    private fun onDeleteClick() {
        // confirmation message
        val message = getString(R.string.delete_confirmation_msg)
                .replacePlaceHolderWithText(
                        listOf("{{object}}"),
                        listOf(getString(R.string.role).toLowerCase()))

        // confirm action dialog
        val dialog = ConfirmActionDialog(message)

        dialog.onConfirmClickedObservable.subscribeBy(
                onNext = {
                    dialog.dismiss()
                    viewModel.deleteRole(roleId, instituteId)
                }
        )
        dialog.onCancelClickedObservable.subscribeBy(
                onNext = { dialog.dismiss() }
        )

        // show
        dialog.show(childFragmentManager, "error_dialog")
    }

    private fun onShowUsersClick(role: RoleView) {
        viewModel.showRoleUsers(role)
    }

    /**
     * The snackbar is shown only while the fragment is attached to an activity.
     */
    private fun onSaveComplete() {
        hideFullScreenLoadingDialog()
        activity?.let {
            val message = resources.getString(R.string.save_role_permissions_success)
            it.showSnackbar(message)
        }
    }

    /**
     * Shows a fixed success message and then hands the last shown role to the host.
     */
    private fun onDeleteComplete(message: String) {
        activity?.let {
            it.showSnackbar(resources.getString(R.string.delete_role_success))
        }
        onRoleDeleted(role)
    }

    /**
     * Counts children whose checked flag is set; a group with null children counts as 0.
     */
    private fun sumCheckedPermissions(item: PermissionsGroupItem): Int {
        return item.subItems?.filter { it.checked }?.size ?: 0
    }

    override fun getLayoutResId() = R.layout.fragment_role_details
}
