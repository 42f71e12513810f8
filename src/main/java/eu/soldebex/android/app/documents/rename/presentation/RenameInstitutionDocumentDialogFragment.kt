/*
 * Shows a dialog that renames a folder or a document from a
 * `RenameInstitutionFolderDocumentModelView` passed in the fragment arguments. `onCreate` gets the
 * view model from a Kodein factory and hands it the model. `onViewCreated` fills the title and
 * name field by type and wires the buttons. `onResume` subscribes to the validation and
 * rename-result streams before calling `viewModel.start()`. Submit sends the field text to
 * `renameFolderOrDocument`. Its results come back through `renameFolderObservable` and close the
 * dialog on success or show an error dialog on failure.
 */
package eu.soldebex.android.app.documents.rename.presentation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RenameInstitutionFolderDocumentModelView
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class RenameInstitutionDocumentDialogFragment : BaseDialogFragment() {

    /**
     * Kodein factory that takes the fragment and returns its view model. It is invoked once, in
     * `onCreate`.
     */
    private val viewModelProvider: (Fragment) -> RenameDocumentViewModel by factory()
    override fun getBaseViewModel(): BaseViewModel = viewModel
    /**
     * Set in `onCreate`. Reading it earlier, including through `getBaseViewModel`, throws because
     * it is `lateinit`.
     */
    private lateinit var viewModel: RenameDocumentViewModel

    companion object {
        private const val EXTRA_ARGS_RENAME_MODEL = "extra_args_rename_model"
        /**
         * Stores the model in the arguments under `EXTRA_ARGS_RENAME_MODEL`, where `onCreate`
         * reads it back with `getSerializable`.
         */
        fun newInstance(renameModelView: RenameInstitutionFolderDocumentModelView) =
            RenameInstitutionDocumentDialogFragment().apply {
                setArgs(
                    EXTRA_ARGS_RENAME_MODEL to renameModelView
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)
        // The cast is to a non-null type, so missing arguments or a missing entry make it throw
        // here.
        val iModelView =arguments?.getSerializable(EXTRA_ARGS_RENAME_MODEL) as RenameInstitutionFolderDocumentModelView
        viewModel.renameModelView = iModelView

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Adjusts the dialog window before inflating: it is pinned to the top, full width,
        // wrap-content height, and the soft keyboard is always shown.
        val window = dialog?.window
        window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)
        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
        dialog?.window?.attributes = params
        // Inflates the create-folder layout. The ids used below (`etFolderName`, `tvCreate`,
        // `tvCancel`, `tvTitle`) come from it.
        return inflater.inflate(R.layout.fragment_dialog_create_folder, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run after the view exists, because `renameViews` looks up views through
        // `requireView()`.
        renameViews()
        requireView().findViewById<MaterialButton>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<MaterialButton>(R.id.tvCreate).setOnClickListener {
            onSubmitClicked()
        }
    }

    fun renameViews() {
        val folderName = viewModel.renameModelView?.name
        val title: String
        val message: String
        // With a null or unknown type, title and message stay empty and the field is left unfilled.
        when (viewModel.renameModelView?.type) {
            RenameInstitutionFolderDocumentModelView.Type.FOLDER -> {
                title = getString(R.string.rename_folder)
                message = getString(R.string.folder_name)
                requireView().findViewById<EditText>(R.id.etFolderName).setText(folderName)
                requireView().findViewById<EditText>(R.id.etFolderName).setHint(message)
                requireView().findViewById<TextView>(R.id.document_type_name_txt_view).setText(message)
            }

            RenameInstitutionFolderDocumentModelView.Type.DOCUMENT -> {
                title = getString(R.string.rename_document)
                message = getString(R.string.document_name)
                // For a document, only the text after the last dot is cut. For example,
                // "report.final.pdf" has its last dot at index 12, so the field shows
                // "report.final". In this branch the hint and label are not set; they are set only
                // when no dot is present.
                if (folderName != null && folderName.contains(".")) {
                    //extension exist
                    val index = folderName.lastIndexOf(".");
                    requireView().findViewById<EditText>(R.id.etFolderName)
                        .setText(folderName.substring(0, index))
                } else {
                    requireView().findViewById<EditText>(R.id.etFolderName)
                        .setText(folderName)
                    requireView().findViewById<EditText>(R.id.etFolderName).setHint(message)
                    requireView().findViewById<TextView>(R.id.document_type_name_txt_view)
                        .setText(message)
                }

            }

            else -> {
                message = ""
                title = ""
            }
        }
        requireView().findViewById<TextView>(R.id.tvTitle).text = title
    }

    override fun onResume() {
        super.onResume()
        // Both subscriptions are registered with this fragment through `addDisposable` and are
        // made on every resume. They are set up before `start()` so the handlers are in place when
        // it runs.
        subscribeToValidationObservable()
        subscribeonRenameFolderDocumentObservable()
        viewModel.start()

    }

    fun subscribeonRenameFolderDocumentObservable() {
        addDisposable(
            this, viewModel.renameFolderObservable.subscribeBy(onNext = {
                showRenameFolderDocumentMessgae(it)
            })
        )

    }

     fun subscribeToValidationObservable() {
        addDisposable(
            this, viewModel.validationErrorObservable.subscribeBy(onNext = {
                showValidationMessage(it)
            })
        )

    }

    /**
     * `first` selects the outcome. True shows `second` in a snackbar and closes the dialog. False
     * shows `second` in an error dialog and leaves this dialog open.
     */
    fun showRenameFolderDocumentMessgae(createMessage: Pair<Boolean, String>) {
        when (createMessage.first) {
            true -> {
                showSuccess(createMessage.second)
            }

            false -> {
                errorDialog(createMessage.second)
            }

        }
    }

    private fun showSuccess(message: String) {
        // With no activity attached, the snackbar is skipped, but the dialog is still dismissed.
        activity?.let { showSnackbar(it, message) }
        dialog?.dismiss()
    }

    /**
     * Only `RENAME_FIELD` has a target: its message is set as the error on the name field. Any
     * other field value is ignored.
     */
    fun showValidationMessage(validationMessage: Pair<RenameDocumentViewModel.InputField,  String>) {
        when (validationMessage.first) {
            RenameDocumentViewModel.InputField.RENAME_FIELD -> {
                requireView().findViewById<EditText>(R.id.etFolderName)
                    .error = validationMessage.second
            }

            else -> {

            }
        }
    }

    /**
     * Sends the field's current text at click time, as typed, with no trimming here. Any
     * validation error comes back through `validationErrorObservable`.
     */
    private fun onSubmitClicked() {
        viewModel.renameFolderOrDocument(
            requireView().findViewById<EditText>(R.id.etFolderName).text.toString()
        )
    }
}
