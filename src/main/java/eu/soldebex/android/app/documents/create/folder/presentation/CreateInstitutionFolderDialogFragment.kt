/*
 * Shows a dialog that collects a folder name and asks the view model to create a folder under the
 * parent id passed in the arguments. newInstance stores that id, onCreate builds the view model
 * through the Kodein factory and hands it the id, and onResume subscribes to the validation and
 * creation streams before calling start(). The Create button is disabled on each tap and is
 * enabled again only by a name validation error or a failed result. A successful result shows a
 * snackbar and closes the dialog.
 */
package eu.soldebex.android.app.documents.create.folder.presentation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class CreateInstitutionFolderDialogFragment: BaseDialogFragment() {

    companion object {
        private const val EXTRA_ARGS_FOLDER_PARENT = "extra_args"

        /**
         * The parent id goes into the arguments bundle so that onCreate can read it back under
         * EXTRA_ARGS_FOLDER_PARENT.
         */
        fun newInstance(folderParent: String): CreateInstitutionFolderDialogFragment {
            val dialogFragment = CreateInstitutionFolderDialogFragment()

            dialogFragment.setArgs(EXTRA_ARGS_FOLDER_PARENT to folderParent)

            return dialogFragment
        }

    }

    /**
     * Returns the lateinit field, so a call before onCreate assigns it throws
     * UninitializedPropertyAccessException.
     */
    override fun getBaseViewModel(): BaseViewModel? {
        return viewModel
    }

    private lateinit var viewModel: CreateInstitutionFolderViewModel

    /**
     * Kodein factory that builds the view model for a given fragment; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> CreateInstitutionFolderViewModel by factory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)

        // Passes null when there are no arguments or the key is absent.
        viewModel.setFolderParentId(arguments?.getString(EXTRA_ARGS_FOLDER_PARENT))
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // Every window setting uses safe calls, so all of them are skipped when the dialog or its
        // window is null.
        val window = dialog?.window
        window?.setGravity(Gravity.TOP or Gravity.CENTER)
        val layoutParam = window?.attributes
        layoutParam?.width = LinearLayout.LayoutParams.MATCH_PARENT
        layoutParam?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        // Asks for the soft keyboard to be shown when the dialog opens, so the name can be typed
        // at once.
        layoutParam?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        dialog?.window?.setAttributes(layoutParam)

        return inflater.inflate(R.layout.fragment_dialog_create_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.tvCancel).setOnClickListener { this.dismiss() }
        requireView().findViewById<MaterialButton>(R.id.tvCreate).setOnClickListener {
            // Disabling the button before submitting stops repeated taps from sending duplicate
            // create requests.
            requireView().findViewById<MaterialButton>(R.id.tvCreate).isEnabled = false
            onSubmitClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        // Both handlers are subscribed before viewModel.start(), so they are in place when the
        // view model begins its work.
        subscribeToValidationObservable()
        subscribeToCreateFolderObservable()
        viewModel.start()
    }


    fun subscribeToCreateFolderObservable() {
        addDisposable(viewModel.getCreateFolderObservable()
                .subscribeBy(
                        onNext = {
                            showCreateFolderMessage(it)
                        }))

    }
    fun subscribeToValidationObservable() {
        addDisposable(viewModel.getValidationErrorObservable()
                .subscribeBy(
                        onNext = {
                            showValidationMessage(it)
                        }))
    }

    /**
     * A true first value means success; the second value is the text shown in either the snackbar
     * or the error dialog.
     */
    fun showCreateFolderMessage(createMessage: Pair<Boolean, String>) {
        if (createMessage.first) {
            showSuccess(createMessage.second)
        } else {
            errorDialog(this, createMessage.second)
            requireView().findViewById<MaterialButton>(R.id.tvCreate).isEnabled = true
        }
    }

    private fun showSuccess(message: String) {
        // The snackbar is attached to the activity because the dialog is dismissed on the next
        // line; it is skipped when the fragment has no activity.
        activity?.let { showSnackbar(it, message) }
        dialog?.dismiss()
    }

    /**
     * Only FOLDER_NAME errors are handled: the message is set on the name field and Create is
     * enabled again. Other InputField values change nothing.
     */
    fun showValidationMessage(validationMessage: Pair<CreateInstitutionFolderViewModel.InputField, String>) {
        when(validationMessage.first) {
            CreateInstitutionFolderViewModel.InputField.FOLDER_NAME -> {
                requireView().findViewById<MaterialButton>(R.id.tvCreate).isEnabled = true
                requireView().findViewById<EditText>(R.id.etFolderName).error = validationMessage.second
            }
            else -> {}
        }
    }

    private fun onSubmitClicked() {
        // Sends the raw text unchecked; the view model validates it and reports problems through
        // the validation stream.
        viewModel.createFolder(requireView().findViewById<EditText>(R.id.etFolderName).text.toString())
    }
}
