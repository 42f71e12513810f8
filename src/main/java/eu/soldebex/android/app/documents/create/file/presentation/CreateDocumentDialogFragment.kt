/*
 * Shows a non-cancelable dialog where the user picks one document, uploads it into the parent
 * folder given at creation, and watches its progress. newInstance stores the folder id in
 * arguments. onCreate reads it back, hands it to a view model built by an injected factory,
 * registers the LiveData observers and only then calls start. A file-selection event asks for
 * storage permission, opens the picker and starts the upload. Later events fill in the file row,
 * progress and outcome. isFirstLoad is shared by onResume and the permission flow to decide
 * whether a resume should close the dialog.
 */
package eu.soldebex.android.app.documents.create.file.presentation

import android.Manifest
import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import com.soldebex.domain.entities.Attachment
import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.utils.DocumentsUtils

import eu.soldebex.apps.android.rxfileselector.RxFileSelector

import org.kodein.di.generic.factory

class CreateDocumentDialogFragment : BaseDialogFragment() {

    companion object {
        private const val EXTRA_ARGS_FOLDER_PARENT = "extra_args"

        /**
         * The folder id goes into arguments rather than a field, so onCreate can read it back even
         * after the fragment is recreated.
         */
        fun newInstance(folderParent: String): CreateDocumentDialogFragment {
            val fragment = CreateDocumentDialogFragment()
            fragment.setArgs(EXTRA_ARGS_FOLDER_PARENT to folderParent)
            return fragment
        }
    }

    /**
     * Injected factory function; onCreate calls it once with this fragment to obtain the view
     * model.
     */
    private val viewModelProvider: ((Fragment) -> CreateDocumentViewModel) by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    lateinit var viewModel: CreateDocumentViewModel

    /**
     * Starts false, so the first onResume never dismisses; from then on, any resume with no chosen
     * file closes the dialog, as when the picker returns empty-handed.
     */
    private var isFirstLoad = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_dialog_upload_document, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider(this)

        // The cast throws if the argument is missing, so the fragment must be built through
        // newInstance.
        val folderParentId = arguments?.getString(EXTRA_ARGS_FOLDER_PARENT) as String
        viewModel.setFolderParentId(folderParentId)

        observeUploadStatusChanged()

        observeUploadProgress()

        observeCreateFolderObservable()

        observeSelectFileObservable()

        // Observers are registered first so that no event sent in response to start is lost.
        viewModel.start()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Back presses and outside touches are both ignored, so the close icon and the view
        // model's outcomes are the only ways out.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Cancels the upload before dismissing, so closing the dialog also stops the transfer.
        this.view!!.findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            viewModel.cancelUpload()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Width and height are applied again each time the dialog starts, together with a resource
        // background color when a context is present.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        context?.let {
            dialog?.window?.setBackgroundDrawable(
                ColorDrawable(ContextCompat.getColor(it, R.color.upload_white_background))
            )
        }
    }

    override fun onResume() {
        super.onResume()
        if (isFirstLoad) {
            if (viewModel.fileUri == null)
                dismiss()
        }
        isFirstLoad = true
    }

    fun observeSelectFileObservable() {
        // Each emission carries the MIME types the picker may offer.
        viewModel.showSelectFilesLiveData.observe(this, Observer { mimeTypes ->
            val activity = requireActivity()
            val permissions = RxPermissions(activity)
            // The permission prompt pauses and resumes this screen, so that resume must not close it.
            if (!permissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE))
                isFirstLoad = false
            permissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { granted -> granted == true }
                .subscribe {
                    RxFileSelector.selectDocuments(
                        requireActivity(),
                        multiple = false,
                        permittedMimeTypes = mimeTypes
                    ) {
                        subscribeError(viewModel)
                        subscribeOnShowUploadingViewObservable()
                        // The picker allows a single selection, so the first element of the
                        // returned list is the chosen file.
                        viewModel.startUploadingFile(it[0])
                    }
                }
        })
    }

    fun subscribeOnShowUploadingViewObservable() {
        // The uploading view is registered only after a file is picked, and it shows the file's
        // icon and name; these calls need the fragment's view to exist.
        viewModel.showUploadingViewLiveData.observe(this, Observer { document ->
            showUploadingView(true)
            showAttachmentInfo(document)
        })
    }

    fun showAttachmentInfo(attachment: Attachment) {
        view!!.findViewById<ImageView>(
            R.id.ivFileTypeIcon
        ).setImageResource(
            getLocalDocIcon(attachment)
        )

        view!!.findViewById<TextView>(
            R.id.tvDocName
        ).text = attachment.name
    }

    fun showUploadingView(show: Boolean) {
        val layout = view!!.findViewById<RelativeLayout>(R.id.rlContainer)
        layout.visible(show)
    }

    fun observeUploadStatusChanged() {
        // Each event is a pair: true pops the back stack, and false shows the message through
        // showError, which also dismisses the dialog.
        viewModel.uploadAttachmentStateChangedLiveData.observe(this, Observer { (doDismiss, message) ->
            if (doDismiss) {
                dismissFragment()
            } else {
                showError(message)
            }
        })
    }

    fun observeUploadProgress() {
        viewModel.uploadProgressLiveData.observe(this, Observer { (progress, message) ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                view!!.findViewById<ProgressBar>(R.id.uploadProgressBar)
                    .setProgress(progress.toInt(), true)
            }

            view!!.findViewById<TextView>(
                R.id.tvDownloadProgress
            ).text = message
        })
    }

    fun observeCreateFolderObservable() {
        // On success the message goes to a snackbar on the activity before the dialog closes; on
        // failure it goes through showError.
        viewModel.createFolderLiveData.observe(this, Observer { (success, message) ->
            if (success) {
                activity?.showSnackbar(message)
                this.dismiss()
            } else {
                showError(message)
            }
        })
    }

    fun dismissFragment() {
        activity?.supportFragmentManager?.popBackStack()
    }

    private fun getLocalDocIcon(attachment: Attachment): Int {
        return DocumentsUtils.getDocIcon(attachment.extension)
    }

    /**
     * The dialog closes first, and the error dialog is shown on the activity, which outlives this
     * fragment.
     */
    override fun showError(error: String) {
        super.showError(error)
        dismiss()
        activity?.errorDialog(error)
    }

}
