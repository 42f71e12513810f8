/*
 * Builds the form for creating a child activity: recipients, title, deadline, description and
 * attachments, which are handed to the view model's createActivity. onCreate obtains the view
 * model and navigation flow, registers LiveData observers for errors, loading, validation,
 * creation and back navigation, and only then starts the view model. onResume subscribes to Rx
 * streams through which the view model asks for a picker or a confirmation dialog; chosen URIs
 * come back through the on…Selected and onMediaCaptured methods, and the view model answers with
 * attachment lists that the horizontal adapter shows.
 */
package eu.soldebex.android.app.activities.create.presentation

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.RecipientsSearchType
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.create.flow.CreateChildActivityFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import kotlinx.android.synthetic.main.fragment_create_child_activity.*
import org.kodein.di.generic.factory

class CreateChildActivityFragment : BaseFragment() {

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Both providers are injected factories, so the view model is built for this fragment and the
     * flow for the hosting activity rather than being shared instances.
     */
    private val viewModelProvider: (BaseFragment) -> CreateChildActivityViewModel by factory()
    private val flowProvider: (BaseActivity) -> CreateChildActivityFlow by factory()

    private lateinit var flow: CreateChildActivityFlow

    /**
     * Labels for the upload pop-up, filled in initView; it stays empty until the view exists.
     */
    private var uploadItems: List<String> = emptyList()

    /**
     * The adapter only forwards remove, retry and error taps to the view model, which decides what
     * changes and pushes a new list back through attachmentsObservable.
     */
    private val attachmentsAdapter = AddAttachmentsAdapter(
            arrayListOf(), removeAction = {
        viewModel.removeAttachment(it)
    }, retryAction = {
        viewModel.retryAttachment(it)
    }, errorAction = {
        viewModel.showAttachmentError(it)
    })

    lateinit var viewModel: CreateChildActivityViewModel

    /**
     * The order matters: viewModel must be assigned before any observer or start() touches it, and
     * the observers are registered before start() so that nothing it posts right away is missed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observeValidationErrors(viewModel, this)
        observeOnChildActivityCreated()
        observeOnPopBackStackLiveData()
        viewModel.start()
    }

    /**
     * These Rx subscriptions are registered on every resume and wrapped with addDisposable, so
     * each view model event is answered by the fragment that is on screen.
     */
    override fun onResume() {
        super.onResume()
        subscribeValidationErrors(viewModel)
        subscribeShowConfirmRemoveAttachments()
        subscribeShowSelectMedia()
        subscribeShowCaptureMedia()
        subscribeShowSelectFiles()
        subscribeAttachments()
        subscribeAttachmentsState()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_create_child_activity
    }

    override fun initView(view: View) {
        super.initView(view)
        // The index of each label in this array picks the action in onUploadFilesClick, so
        // reordering the array changes which action runs.
        uploadItems = resources.getStringArray(R.array.add_post_upload_items).toList()

        // Starts with no recipients selected and limits the search to e-learning activity
        // recipients.
        recipients_view.setSelectedRecipients(ArrayList())
        recipients_view.setSearchType(RecipientsSearchType.ELEARNING_ACTIVITIES)
        logDebug(this, "RecipientsCount" + recipients_view.getSelectedRecipients().size)

        // Clears an earlier "input_recipients" validation error as soon as the selection changes.
        recipients_view.setOnRecipientsChangedListener {
            recipients_view.error(null)
        }

        deadline_form_widget.setTitle(getString(R.string.deadline_option))
        upload_files_button.setOnClickListener { onUploadFilesClick() }
        attachments_recycler_view.layoutManager = attachments_recycler_view.horizontalLayoutManager()
        attachments_recycler_view.adapter = attachmentsAdapter
        // The deadline picker cannot go earlier than the moment the view is built.
        deadline_form_widget.setMinDate(now())
        deadline_form_widget.setFragment(this)

        // Reads every field only at tap time; all validation is left to the view model, which
        // reports failures through onValidationErrors.
        create_text_view.setOnClickListener {
            viewModel.createActivity(
                    recipients = recipients_view.getSelectedRecipients(),
                    title = activity_title_form_widget.text,
                    deadline = deadline_form_widget.getDate(),
                    description= description_input_edit_text.text.toString())
        }
    }

    /**
     * Opens the link in a chooser whose title is the preview's title, so the user picks which app
     * handles the URL.
     */
    private fun openPreviewLink(previewData: AttachableLinkPreviewData) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(previewData.url)
        val chooser = Intent.createChooser(intent, previewData.title)
        activity?.startActivity(chooser)
    }

    /**
     * Example: picking the second label gives option 1, which calls onSelectMediaClick; the view
     * model then emits showSelectMediaObservable, and the gallery opens from
     * subscribeShowSelectMedia.
     */
    private fun onUploadFilesClick() {
        upload_files_button.showSelectPopUp(
                options = uploadItems,
                dismissOnSelect = true) { _, _, option ->
            when (option) {
                0 -> onCaptureMediaClick()
                1 -> onSelectMediaClick()
                2 -> onSelectFileClick()
            }
        }
    }

    private fun onCaptureMediaClick() {
        viewModel.onCaptureMediaClick()
    }

    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    /**
     * Callbacks from the pickers; each one just hands the URIs to the view model, which turns them
     * into attachments.
     */
    internal fun onMediaCaptured(uri: Uri) {
        viewModel.onMediaCaptured(uri)
    }

    internal fun onMediaSelected(uriList: List<Uri>) {
        viewModel.onMediaSelected(uriList)
    }

    internal fun onDocumentsSelected(uriList: List<Uri>) {
        viewModel.onDocumentsSelected(uriList)
    }

    /**
     * RxPermissions emits a single combined result that is true only when every requested
     * permission is granted; the filter drops a denial, so nothing opens and no message is shown.
     */
    internal fun onCapturePhotoClick() {
        activity?.let { appCompatActivity ->
            RxPermissions(appCompatActivity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .filter { it == true }
                    .subscribe {
                        RxFileSelector.captureImage(
                                activity = appCompatActivity,
                                onSuccess = { onMediaCaptured(it) },
                                onError = { logError(appCompatActivity, "Error capturing images", it) })
                    }
        }
    }

    /**
     * Same permission gate as photo capture, but capture errors are not logged here.
     */
    internal fun onCaptureVideoClick() {
        activity?.let { appCompatActivity ->
            RxPermissions(appCompatActivity)
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                    .filter { it == true }
                    .subscribe {
                        RxFileSelector.captureVideo(
                                activity = appCompatActivity,
                                onSuccess = { onMediaCaptured(it) })
                    }
        }
    }

    private fun onSelectFileClick() {
        viewModel.onSelectFilesClick()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun subscribeAttachments() {
        // Every emission replaces the adapter's whole list rather than adding to it.
        addDisposable(viewModel.attachmentsObservable.subscribe { attachments ->
            attachmentsAdapter.setNewData(attachments)
            if (!attachments.isNotEmpty()) {
                attachments.isEmpty()
            }
        })
    }

    private fun subscribeAttachmentsState() {
        // A state change redraws the rows without new data, for example to show upload progress or
        // a failed item.
        addDisposable(viewModel.attachmentsStateChangedObservable.subscribe {
            attachmentsAdapter.notifyDataSetChanged()
        })
    }

    private fun subscribeShowSelectMedia() {
        // Gallery selection allows several items and needs only read access to storage.
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            activity?.let { appCompatActivity ->
                RxPermissions(appCompatActivity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .filter { it == true }
                        .subscribe {
                            RxFileSelector.selectMedia(
                                    activity = appCompatActivity,
                                    multiple = true,
                                    onSuccess = { onMediaSelected(it) })
                        }
            }
        })
    }

    private fun subscribeShowCaptureMedia() {
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            // A second pop-up anchored to the same button: index 0 captures a photo and index 1 a
            // video, following the order of capture_media_options.
            upload_files_button.showSelectPopUp(
                    options = resources.getStringArray(R.array.capture_media_options).toList(),
                    dismissOnSelect = true) { _, _, option ->
                when (option) {
                    0 -> onCapturePhotoClick()
                    1 -> onCaptureVideoClick()
                }
            }
        })
    }

    private fun subscribeShowSelectFiles() {
        // The view model supplies the MIME types that are allowed, so the document picker only
        // offers files it will accept.
        addDisposable(viewModel.showSelectFilesObservable.subscribe { permittedMimeTypes ->
            activity?.let { appCompatActivity ->
                RxPermissions(appCompatActivity)
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .filter { it == true }
                        .subscribe {
                            RxFileSelector.selectDocuments(
                                    activity = appCompatActivity,
                                    multiple = true,
                                    permittedMimeTypes = permittedMimeTypes,
                                    onSuccess = { onDocumentsSelected(it) })
                        }
            }
        })
    }

    private fun subscribeShowConfirmRemoveAttachments() {
        // Removal goes through a confirmation; only the confirm click tells the view model to
        // remove, and cancel leaves the attachments unchanged.
        addDisposable(viewModel.showConfirmRemoveAttachments.subscribe {
            val dialog = ConfirmActionDialog(it)
            dialog.onConfirmClickedObservable.subscribe { viewModel.confirmRemoveAttachments() }
            dialog.onCancelClickedObservable.subscribe { }
            dialog.show(childFragmentManager, "")
        })
    }

    /**
     * Errors are matched by field name; names other than these three are left to the base class
     * alone.
     */
    override fun onValidationErrors(errors: List<ValidationError>) {
        super.onValidationErrors(errors)
        errors.forEach { error ->
            when (error.name) {
                "input_description" -> description_input_layout.error = error.error
                "input_title" -> activity_title_form_widget.setError(error.error)
                "input_recipients" -> recipients_view.error(error.error)
            }
        }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    /**
     * Disabling the upload button while loading keeps a new picker from being opened during a
     * request.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)
        upload_files_button.isEnabled = !visible
    }

    // region observers
    private fun observeOnChildActivityCreated() {
        // On success the view model's message is shown in a snackbar before the flow pops this
        // screen.
        viewModel.onChildActivityCreated.observe(this, Observer {
            showSnackbar(it)
            flow.popBack()
        })
    }

    private fun observeOnPopBackStackLiveData() {
        // Lets the view model close the screen without a success message.
        viewModel.onPopBackStackLiveData.observe(this, Observer {
            flow.popBack()
        })
    }

    // endregion

}
