/*
 * A dialog fragment that renames a role. newInstance stores the role id, level, institute id and
 * current name in the arguments. The result callback is held only in a field, so a host that
 * restores the dialog has to set it again. Save hands the fields to the view model, which
 * validates them and calls the edit use case. In onResume the dialog listens for validation
 * errors, which are shown on the name field, and for success, which reports RESULT_OK with the
 * trimmed name and dismisses.
 */
package eu.soldebex.android.app.roles.editrole.presentation

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import androidx.appcompat.app.AlertDialog

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.kodein.di.generic.factory

/**
 * Renames a role: the name field starts with the current name.
 */
class EditRoleDialog : BaseDialogFragment() {

    /**
     * Defaults to a no-op, so a dialog restored without a host callback still dismisses on
     * success.
     */
    var onEditResult: (resultCode: Int, roleName: String) -> Unit = { _, _ -> }

    /**
     * A Kodein factory that takes the host activity; it is called in onCreate.
     */
    private val viewModelProvider: (BaseActivity) -> EditRoleViewModel by factory()
    private lateinit var viewModel: EditRoleViewModel

    companion object {
        private const val ARG_ROLE_ID = "role_id"
        private const val ARG_ROLE_LEVEL = "role_level"
        private const val ARG_INSTITUTE_ID = "institute_id"
        private const val ARG_ROLE_NAME = "role_name"

        fun newInstance(
            roleId: String,
            roleLevel: Int,
            instituteId: String,
            roleName: String,
            onResult: (resultCode: Int, roleName: String) -> Unit
        ): EditRoleDialog = EditRoleDialog().apply {
            setArgs(ARG_ROLE_ID to roleId, ARG_ROLE_LEVEL to roleLevel, ARG_INSTITUTE_ID to instituteId, ARG_ROLE_NAME to roleName)
            onEditResult = onResult
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires a BaseActivity host. The view model is scoped to that activity, so a
        // recreated dialog gets the same instance.
        viewModel = viewModelProvider(activity as BaseActivity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val view = LayoutInflater.from(context).inflate(R.layout.dialoge_edit_role, null)
        val roleNameEditText = view.findViewById<EditText>(R.id.role_name_edit_text)
        // The name from the arguments is only set on first creation, so text restored with the
        // dialog after recreation is not overwritten.
        if (savedInstanceState == null) roleNameEditText.setText(arguments?.getString(ARG_ROLE_NAME))
        view.findViewById<View>(R.id.save_button).setOnClickListener {
            // Missing arguments fall back to an empty string, and Bundle.getInt already returns 0
            // for a missing key.
            viewModel.editRole(
                arguments?.getString(ARG_ROLE_ID).orEmpty(),
                arguments?.getInt(ARG_ROLE_LEVEL) ?: 0,
                arguments?.getString(ARG_INSTITUTE_ID).orEmpty(),
                roleNameEditText.text.toString()
            )
        }
        view.findViewById<View>(R.id.cancel_button).setOnClickListener { dismiss() }
        val builder = AlertDialog.Builder(requireActivity(), R.style.BaseAlertDialogTheme)
        builder.setView(view)
        return builder.create()
    }

    /**
     * The subjects are PublishSubjects, so events emitted while the dialog is not resumed are not
     * delivered here later.
     */
    override fun onResume() {
        super.onResume()
        subscribeError(viewModel)
        subscribeFullScreenLoadingVisible(viewModel)
        addDisposable(this, viewModel.validationErrorObservable.subscribe {
            // The field is looked up through the dialog because the inflated view is local to
            // onCreateDialog. If there is no dialog, the error is dropped.
            dialog?.findViewById<EditText>(R.id.role_name_edit_text)?.error = it
        })
        addDisposable(this, viewModel.editRoleSuccessObservable.subscribe {
            // it is the trimmed name that the view model sends on success.
            onEditResult(Activity.RESULT_OK, it)
            dismiss()
        })
    }

    override fun showError(error: String) {
        // The full-screen loader is hidden before the error dialog appears.
        hideFullScreenLoadingDialog()
        errorDialog(error)
    }
}
