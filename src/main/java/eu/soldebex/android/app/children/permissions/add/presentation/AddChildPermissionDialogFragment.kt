/*
 * A dialog for adding a named permission, with an optional description, for one child. newInstance
 * stores the child's id and name as arguments, and onCreate reads them back and obtains the view
 * model. onCreate also subscribes to loading, error, validation and success updates, so they are
 * wired before any view exists. Pressing create sends the id and both field texts to the view
 * model. Validation errors come back as field errors, and success shows a snackbar and closes the
 * dialog.
 */
package eu.soldebex.android.app.children.permissions.add.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.jakewharton.rxbinding2.widget.textChanges
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ValidationError
import org.kodein.di.generic.factory

class AddChildPermissionDialogFragment : BaseDialogFragment() {

    private lateinit var viewModel: AddChildPermissionViewModel
    private val viewModelProvider: (Fragment) -> AddChildPermissionViewModel by factory()

    private var childId: String = ""
    private var childName = ""

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments become empty strings rather than null, so later calls always get a
        // String.
        childId = arguments?.getString(ARG_CHILD_ID).orEmpty()
        childName = arguments?.getString(ARG_CHILD_NAME).orEmpty()

        // The view model must be assigned before the observer helpers run, because
        // getBaseViewModel reads this lateinit field.
        viewModel = viewModelProvider(this)

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeValidationErrors(viewModel, this)
        observeAddPermissionSuccess(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_add_child_permission, container, false)
        // Gives the dialog a fixed width from resources and a height that follows its content.
        val dimensionPixelSize = resources.getDimensionPixelSize(R.dimen.add_permission_dialog_width)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        view?.layoutParams = ViewGroup.LayoutParams(dimensionPixelSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Resizing for the soft keyboard keeps the buttons reachable while a field is being
        // edited.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The header resource holds a {{childName}} token, which is filled with the name passed to
        // newInstance.
        requireView().findViewById<TextView>(R.id.header_text_view).text =
                getString(R.string.add_child_permission_header).replacePlaceHolderWithText(
                        listOf("{{childName}}"), listOf(childName))

        requireView().findViewById<MaterialButton>(R.id.create_button).setOnClickListener {
            onCreateButtonClick()
        }
        requireView().findViewById<MaterialButton>(R.id.cancel_button).setOnClickListener {
            onCancelButtonClick()
        }

        // Clear the validation error as soon as the user edits the name
        val nameEditText = requireView().findViewById<EditText>(R.id.permission_name_edit_text)
        // Any edit clears the error set by onValidationErrors, so the message stays only until the
        // user changes the name.
        nameEditText.textChanges().subscribe {
            requireView().findViewById<EditText>(R.id.permission_name_edit_text).error = null
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            // Errors are matched by field name, and only "permission_name" has a widget here, so
            // any other name is ignored.
            when (it.name) {
                "permission_name" -> requireView().findViewById<EditText>(
                        R.id.permission_name_edit_text).error = it.error
            }
        }
    }

    private fun observeAddPermissionSuccess(viewModel: AddChildPermissionViewModel) {
        // The observer is tied to this fragment's lifecycle, and the emitted value is the text
        // shown in the snackbar.
        viewModel.addPermissionSuccessLiveData.observe(this) {
            showSnackbar(it)
            dismiss()
        }
    }

    private fun onCreateButtonClick() {
        // Both fields are sent as they are typed, and any checks on them are left to the view
        // model.
        viewModel.addPermission(
                childId,
                requireView().findViewById<EditText>(R.id.permission_name_edit_text).text.toString(),
                requireView().findViewById<EditText>(R.id.permission_description_edit_text).text.toString()
        )
    }

    private fun onCancelButtonClick() {
        dismiss()
    }

    /**
     * After the base handling, the message is also shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_CHILD_NAME = "child_name"

        /**
         * Use this factory to open the dialog, because onCreate reads the child id and name only
         * from these arguments.
         */
        fun newInstance(childId: String, childName: String) =
                AddChildPermissionDialogFragment().apply {
                    setArgs(
                            ARG_CHILD_ID to childId,
                            ARG_CHILD_NAME to childName
                    )
                }
    }
}
