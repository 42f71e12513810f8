/*
 * Lets the user clone a role under a new name: the name field is prefilled from the fragment
 * arguments, and Save sends the typed name with the role id to the view model. onCreate builds the
 * view model and flow controller. onCreateDialog then inflates the view, wires the clicks,
 * subscribes to the view model's streams and calls start(). The role id, role name and created
 * role id live in the companion object, so every instance of this dialog shares them. Navigation
 * events go to the flow, which shows either the role list or the permission list.
 */
package eu.soldebex.android.app.roles.clonerole.presentation

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.jakewharton.rxbinding2.view.clicks

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.roles.base.presentation.RolesFragment
import eu.soldebex.android.app.roles.clonerole.flow.CloneRoleFlow
import eu.soldebex.android.app.roles.clonerole.flow.CloneRoleFlowController

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.factory

class CloneRoleDialog : BaseDialogFragment() {

    /* ---------------------------------------------------------------------------------------------
    |                                                                                               |
    |   Variabili        /\/\/\/\/\/\/\/\/\/\/\/\        Variabili                                  |
    |                                                                                               |
    ----------------------------------------------------------------------------------------------*/
    private val viewModelProvider: (BaseActivity) -> CloneRoleViewModel by factory()
    /**
     * Assigned in setView from the inflated layout, so reading any of these before onCreateDialog
     * throws UninitializedPropertyAccessException.
     */
    lateinit var saveButton: TextView
    lateinit var cancelButton: ImageView
    lateinit var roleNameEditText: EditText

    /**
     * Built in onCreate from the hosting activity and the roles container id, and used only by the
     * navigation subscription.
     */
    private lateinit var cloneRoleFlow: CloneRoleFlow


    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Besides the argument keys, this holds mutable strings at class level, so each dialog
     * instance reads and overwrites the same roleNameStr, roleId and createdRoleId.
     */
    companion object {
        val ROLEID = "roleId"
        val ROLENAME = "roleName"
        var roleNameStr = ""
        var roleId = ""
        var createdRoleId = ""
    }

    /* ---------------------------------------------------------------------------------------------
    |                                                                                               |
    |   Ciclo di vita            /\/\/\/\/\/\/\/\/\/\/\/\        Ciclo di vita                     |
    |                                                                                               |
    ----------------------------------------------------------------------------------------------*/

    private lateinit var viewModel: CloneRoleViewModel
    /**
     * The view model must exist before onCreateDialog, which subscribes to it. The cast throws
     * ClassCastException if the host activity is not a BaseActivity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(activity as BaseActivity)
        cloneRoleFlow = CloneRoleFlowController(activity as BaseActivity, RolesFragment.ROLS_ACTIVITY_FRAGMENT_CONTAINER,)
    }

    /**
     * setView must run before initModel, because the validation subscription writes to
     * roleNameEditText, which setView assigns. activity!! throws if the fragment is detached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!, R.style.BaseAlertDialogTheme)
        setView(builder)
        initModel()
        return builder.create()
    }

    private fun setView(builder: AlertDialog.Builder) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(layoutResId, null)
        saveButton = view.findViewById<TextView>(R.id.save_button)
        cancelButton = view.findViewById<ImageView>(io.intercom.android.R.id.cancel_button)
        roleNameEditText = view.findViewById(R.id.role_name_edit_text)
        // A missing argument bundle or key falls back to an empty string, replacing whatever a
        // previous instance left in the shared fields.
        roleId = arguments?.getString(ROLEID) ?: ""
        roleNameStr = arguments?.getString(ROLENAME) ?: ""
        roleNameEditText.setText(roleNameStr)

        // Each click first copies the current text into roleNameStr and then asks the view model
        // to clone roleId under that name.
        saveButton
            .clicks()
            .subscribe {
                roleNameStr = roleNameEditText.text.toString()
               viewModel.cloneRole(roleId, roleNameStr)
            }

        cancelButton
            .clicks()
            .subscribe {
                dismiss()
            }

        builder.setView(view)
    }

    /**
     * The streams are subscribed before start() is called, so emissions that start() triggers are
     * not missed by streams that don't replay.
     */
    private fun initModel() {
        subscribeLoadingVisible(viewModel)
        subscribeLoadingError(viewModel)
        subscribeError(viewModel)
        subscribeValidationErrors()
        subscribeCloneRoleSuccess()
        subscribeNavigationEvents()
        subscribeFullScreenLoadingVisible(viewModel)

        viewModel.start()
    }

    /**
     * On every resume the window is stretched to full width and height and centred.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        val size = Rect()
        window?.decorView?.getWindowVisibleDisplayFrame(size)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)
    }

    /**
     * Each emission pairs a field with a message. For ROLE_NAME the message becomes the edit
     * text's error, which shows it inline on the name field.
     */
    private fun subscribeValidationErrors() {
        addDisposable(
            this,
            viewModel.validationErrorObservable.subscribeBy(
                onNext = {
                    when (it.first) {
                        CloneRoleViewModel.InputField.ROLE_NAME -> roleNameEditText.error =
                            it.second
                    }
                }
            )
        )
    }

    /**
     * Each success emission shows the create_role_success text as a snackbar on the host activity.
     * Nothing is shown if the fragment is no longer attached.
     */
    private fun subscribeCloneRoleSuccess() {
        addDisposable(
            this,
            viewModel.cloneRoleSuccessObservable.subscribeBy(
                onNext = {
                    activity?.showSnackbar(
                        resources.getString(R.string.create_role_success)
                    )
                }
            )
        )
    }

    /**
     * ROLE_LIST opens the role list, and PERMISSION opens the permission list for the id currently
     * held in the shared createdRoleId.
     */
    private fun subscribeNavigationEvents() {
        addDisposable(
            this,
            viewModel.navigationEventObservable.subscribeBy(
                onNext = { event ->
                    when (event) {
                        CloneRoleViewModel.NavigationEvent.ROLE_LIST -> {
                            cloneRoleFlow.showRolesList()
                        }
                        CloneRoleViewModel.NavigationEvent.PERMISSION -> {

                               cloneRoleFlow.showPermissionsList(createdRoleId)

                        }
                    }
                }
            )
        )
    }

    /**
     * Each emitted value is handed straight to the base class's full-screen loading indicator.
     */
    private fun subscribeFullScreenLoadingVisible(viewModel: CloneRoleViewModel) {
        addDisposable(
            this, viewModel.fullScreenLoadingVisibleObservable.subscribe {
                setFullScreenLoadingIndicatorVisible(it)
            }
        )
    }

    /**
     * Error text from the base class is shown in a separate error dialog.
     */
    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * Layout inflated by setView.
     */
    private val layoutResId
        get() = R.layout.dialoge_clone_role
}
