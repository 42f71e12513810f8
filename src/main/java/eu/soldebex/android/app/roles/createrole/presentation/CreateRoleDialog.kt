/*
 * Shows a dialog where the user types a role name, then asks CreateRoleViewModel to create a role
 * from that name plus the role level and institute id taken from the fragment arguments. onCreate
 * reads the arguments and builds the view model and flow controller, and onCreateDialog builds the
 * view, subscribes to the view model's streams and then starts the view model. A success stores
 * the new role id, shows a snackbar and reports RESULT_OK through onCreateResult. Navigation
 * events go to the flow controller, which reads that stored id for the permissions screen, and
 * errors open child dialogs whose retry action runs createRole again.
 */
package eu.soldebex.android.app.roles.createrole.presentation

import android.app.Activity
import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog

import com.jakewharton.rxbinding2.view.clicks

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ErrorDialog
import eu.soldebex.android.app.common.presentation.dialogs.RetryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.interfaces.DisposablesHolder
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.roles.base.presentation.RolesFragment
import eu.soldebex.android.app.roles.createrole.flow.CreateRoleFlow
import eu.soldebex.android.app.roles.createrole.flow.CreateRoleFlowController

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.factory

class CreateRoleDialog : BaseDialogFragment() {

	/**
	 * A plain field, not stored in the arguments, so a fragment the system rebuilds through the
	 * no-argument constructor starts with this no-op callback.
	 */
	var onCreateResult: ((resultCode: Int, roleId: String, roleLevel: Int, instituteId: String) -> Unit) = { _,_,_,_ -> }

	/**
	 * Kodein factory that gives a CreateRoleViewModel for the host activity passed in.
	 */
	private val viewModelProvider: ((BaseActivity) -> CreateRoleViewModel) by factory()

	lateinit var roleNameEditText: EditText

	private var roleLevel = 0

	private var roleNameStr = ""

	private var instituteId = ""

	/**
	 * Set only by showCreateRoleSuccess and read by the PERMISSIONS navigation branch, so it stays
	 * empty until a success arrives.
	 */
	private var createdRoleId = ""

	private lateinit var viewModel : CreateRoleViewModel

	private lateinit var createRoleFlow: CreateRoleFlow

	lateinit var addButton: TextView

	lateinit var cancelButton: ImageView

	companion object {

		const val ARG_ROLE_LEVEL: String = "role_level"

		const val ARG_INSTITUTE_ID: String = "institute_id"

		fun newInstance(
			roleLevel: Int,
			instituteId: String,
			onResult: ((resultCode: Int, roleId: String, roleLevel: Int, instituteId: String) -> Unit)
		) : CreateRoleDialog {
			val createRoleDialog = CreateRoleDialog()

			// Level and institute id go into the arguments bundle, which lets onCreate read them
			// back after recreation, while the callback is only assigned.
			createRoleDialog.setArgs(
				ARG_ROLE_LEVEL to roleLevel,
				ARG_INSTITUTE_ID to instituteId
			)

			createRoleDialog.onCreateResult = onResult

			return createRoleDialog
		}
	}

	override fun getBaseViewModel(): BaseViewModel = viewModel


	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// getInt gives 0 for a missing key, and the elvis covers null arguments, so the level
		// defaults to 0 either way.
		roleLevel = arguments?.getInt(ARG_ROLE_LEVEL) ?: 0
		instituteId = arguments?.getString(ARG_INSTITUTE_ID) ?: ""
		// The host must be a BaseActivity, or the cast throws.
		viewModel = viewModelProvider(activity as BaseActivity)
		createRoleFlow =
				CreateRoleFlowController(activity as BaseActivity, RolesFragment.ROLS_ACTIVITY_FRAGMENT_CONTAINER)
		// A retry dialog restored with this dialog has lost its action; it gets it again.
		(childFragmentManager.findFragmentByTag("retry_error_dialog") as? RetryErrorDialog)?.onRetryClick = { createRole() }
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		val dialogBuilder = AlertDialog.Builder(activity!!, R.style.BaseAlertDialogTheme)
		// setView must run before initModel, because the validation subscription writes to
		// roleNameEditText, which setView assigns.
		setView(dialogBuilder)
		initModel()
		val dialog = dialogBuilder.create()

		dialog.window!!.run {
			updateDialogWindowLayout(this)
			setBackgroundDrawableResource(R.color.transparent)
			setGravity(Gravity.CENTER)
		}

		return dialog
	}


	private fun setView(dialogBuilder: AlertDialog.Builder) {
		val view = LayoutInflater.from(context).inflate(getLayoutResId(), null, false)

		addButton = view.findViewById<TextView>(R.id.add_button)

		cancelButton = view.findViewById<ImageView>(R.id.cancel_button)

		roleNameEditText = view.findViewById<EditText>(R.id.role_name_edit_text)

		// Each tap reads the field's current text through createRole.
		addButton.clicks().subscribe { createRole() }

		cancelButton.clicks().subscribe { dismiss() }

		dialogBuilder.setView(view)
	}

	private fun initModel() {
		subscribeLoadingVisible(viewModel)
		subscribeError(viewModel)
		subscribeValidationErrors()
		subscribeCreateRoleSuccess()
		subscribeNavigationEvents()

		subscribeFullScreenLoadingVisible(viewModel)

		// Starts the view model only after every subscription above is attached.
		viewModel.start()
	}

	private fun updateDialogWindowLayout(window: Window) {
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
	}

	override fun onResume() {
		super.onResume()
		// Runs after onCreateDialog and widens the window to full height, replacing the
		// WRAP_CONTENT height set there.
		dialog?.window?.run {
			val dim = Rect()
			decorView.getWindowVisibleDisplayFrame(dim)
			setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			setGravity(Gravity.CENTER)
		}
	}

	override fun showError(error: String) {
		// Hides the full-screen loader before the plain error dialog, which showErrorWithRetry
		// does not do.
		hideFullScreenLoadingDialog()
		ErrorDialog(error).show(childFragmentManager, "error_dialog")
	}

	override fun showErrorWithRetry(error: String) {
		// The tag must match the lookup in onCreate, or a restored retry dialog keeps no retry
		// action.
		RetryErrorDialog(error).apply {
			onRetryClick = { createRole() }
		}.show(childFragmentManager, "retry_error_dialog")
	}

	private fun createRole() {
		// Reads the text at call time, so a retry sends whatever the field holds now.
		roleNameStr = roleNameEditText.text.toString()
		viewModel.createRole(roleNameStr, roleLevel, instituteId)
	}

	private fun subscribeFullScreenLoadingVisible(viewModel: CreateRoleViewModel) {
		(this as DisposablesHolder).addDisposable(
				viewModel.fullScreenLoadingVisibleObservable.subscribe(::setFullScreenLoadingIndicatorVisible)
		)
	}

	private fun subscribeValidationErrors() {
		(this as DisposablesHolder).addDisposable(
				viewModel.validationErrorObservable.subscribeBy(
						onNext = { data ->
							when (data.first) {
								// Only ROLE_NAME errors are shown, on the edit text, and other
								// fields are ignored.
								CreateRoleViewModel.InputField.ROLE_NAME -> roleNameEditText.error = data.second

								else -> {
								}
							}
						}
				)
		)
	}

	private fun subscribeCreateRoleSuccess() {
		(this as DisposablesHolder).addDisposable(
				viewModel.creatRoleSuccessObservable.subscribeBy(
						onNext= { roleId ->
							showCreateRoleSuccess(roleId)
						}
				)
		)
	}

	private fun subscribeNavigationEvents() {
		(this as DisposablesHolder).addDisposable(
				viewModel.navigationEventObservable.subscribeBy(
						onNext = { navigationEvent ->
							when (navigationEvent) {
								CreateRoleViewModel.NavigationEvent.ROLE_LIST ->  {
									createRoleFlow.showRolesList()
								}

								CreateRoleViewModel.NavigationEvent.PERMISSIONS -> {
									// Uses the id stored by the last success together with this
									// dialog's level.
									createRoleFlow.showPermissionsList(createdRoleId, roleLevel)
								}

								CreateRoleViewModel.NavigationEvent.CLOSE -> {
									this.dismiss()
								}

								else -> {
								}
							}
						}
				)
		)
	}

	private fun showCreateRoleSuccess(roleId: String) {
		activity?.let {
			it.showSnackbar(getString(R.string.create_role_success))
		}
		createdRoleId = roleId
		// Stores the id first so that a following PERMISSIONS event can use it, then notifies the
		// caller.
		onCreateResult(Activity.RESULT_OK, roleId, roleLevel, "")
	}

	@LayoutRes
	private fun getLayoutResId(): Int = R.layout.dialoge_create_new_role
}
