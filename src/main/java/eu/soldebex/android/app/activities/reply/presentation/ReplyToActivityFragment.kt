/*
 * Shows a form for replying to an activity: a description field, a child picker and a strip of
 * attachments. The activity id, existing replies and children list come in through arguments and
 * are passed to the view model in onCreate. User actions call view model methods, and the view
 * model answers through LiveData observed in onCreate and Rx streams subscribed in onResume, which
 * open pickers, ask for permissions, show dialogs or navigate back. Submit is enabled only when
 * the description has text and a child id is set.
 */
package eu.soldebex.android.app.activities.reply.presentation

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.reply.presentation.views.ContactChildrenView
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.log.logError
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class ReplyToActivityFragment : BaseFragment() {

    /**
     * Kodein factory that builds the view model for a given BaseFragment; it is called once, in
     * onCreate, with this fragment.
     */
    private val viewModelProvider: (BaseFragment) -> ReplyToActivityViewModel by Factory(
        TT(object : TypeReference<BaseFragment>() {}),
        TT(object : TypeReference<ReplyToActivityViewModel>() {}),
        null
    )

    /**
     * Set in onCreate; because it is lateinit, reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: ReplyToActivityViewModel
    /**
     * Labels for the upload popup, loaded in initView; their order must match the indices handled
     * in onUploadFilesClick.
     */
    private var uploadItems: List<String> = emptyList()

    private var activityReplies: List<ChildActivityReplyModelView> = emptyList()
    private var childrenList: List<ChildModelView> = emptyList()

    /**
     * Built with the fragment, but its lambdas read viewModel only when an item is clicked, which
     * is after onCreate has set it.
     */
    private val attachmentsAdapter = AddAttachmentsAdapter(
        mutableListOf(),
        { viewModel.removeAttachment(it) },
        { viewModel.retryAttachment(it) },
        { viewModel.showAttachmentError(it) })

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_reply_on_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // If the argument is missing, the id falls back to an empty string rather than failing.
        viewModel.activityID = arguments?.getString(ARG_ACTIVITY_ID) ?: ""
        activityReplies = arguments?.getParcelableArrayList<ChildActivityReplyModelView>(ARG_ACTIVITY_REPLIES) ?: emptyList()
        childrenList = arguments?.getParcelableArrayList<ChildModelView>(ARG_CHILDREN_LIST) ?: emptyList()
        // The replies are handed over before start() so the view model has them when it starts.
        viewModel.activityReplies = activityReplies
        // Observers use this fragment as lifecycle owner, so they deliver only while it is at
        // least started.
        observeOnNavigateBack()
        observeOnReplyAdded()
        observeOnDescriptionAdded()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }

    /**
     * Runs on every resume; each Rx subscription is registered through addDisposable.
     */
    override fun onResume() {
        super.onResume()
        subscribeShowConfirmRemoveAttachments()
        subscribeShowSelectMedia()
        subscribeShowCaptureMedia()
        subscribeShowSelectFiles()
        subscribeAttachments()
        subscribeAttachmentsState()
    }

    override fun initView(view: View) {
        super.initView(view)
        uploadItems = resources.getStringArray(R.array.add_post_upload_items).toList()

        view.findViewById<ContactChildrenView>(R.id.child_contact_view).setChildrenList(childrenList)
        // Set the child first, then recheck submit, because checkIfSubmitEnabled reads
        // viewModel.childID.
        view.findViewById<ContactChildrenView>(R.id.child_contact_view).setOnChildSelected {
            viewModel.onChildSelected(it.id)
            checkIfSubmitEnabled()
        }
        view.findViewById<ContactChildrenView>(R.id.child_contact_view).checkIfHasOnChild()
        view.findViewById<ImageView>(R.id.upload_files_button).setOnClickListener { onUploadFilesClick() }

        view.findViewById<RecyclerView>(R.id.attachments_recycler_view).apply {
            layoutManager = horizontalLayoutManager(this)
            adapter = attachmentsAdapter
        }

        // RxBinding emits the current text on subscribe and then on every change, so submit state
        // is checked at once and after each edit, and any field error is cleared.
        view.findViewById<TextInputEditText>(R.id.description_input_edit_text)
            .textChanges()
            .subscribeBy {
                checkIfSubmitEnabled()
                view.findViewById<TextInputLayout>(R.id.description_input_layout).error = null
            }

        view.findViewById<TextView>(R.id.create_text_view).setOnClickListener {
            // Disabled right away so repeated taps do not send the reply twice; showError enables
            // it again.
            view.findViewById<TextView>(R.id.create_text_view).isEnabled = false
            viewModel.addReply(view.findViewById<TextInputEditText>(R.id.description_input_edit_text).text.toString())
        }
    }

    private fun openPreviewLink(previewData: AttachableLinkPreviewData) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(previewData.url)
        activity?.startActivity(Intent.createChooser(intent, previewData.title))
    }

    private fun onUploadFilesClick() {
        requireView().findViewById<ImageView>(R.id.upload_files_button)
            .showSelectPopUp(uploadItems, dismissOnSelect = true) { _, _, which ->
                when (which) {
                    0 -> onCaptureMediaClick()
                    1 -> onSelectMediaClick()
                    2 -> onSelectFileClick()
                }
            }
    }

    private fun onCaptureMediaClick() {
        // Only notifies the view model; the popup comes back through showCaptureMediaObservable
        // into subscribeShowCaptureMedia.
        viewModel.onCaptureMediaClick()
    }

    private fun onSelectMediaClick() {
        viewModel.onSelectMediaClick()
    }

    /**
     * Result callbacks from the pickers; each URI list goes to the view model, which updates
     * attachmentsObservable.
     */
    fun onMediaCaptured(uri: Uri) {
        viewModel.onMediaCaptured(uri)
    }

    fun onMediaSelected(uriList: List<Uri>) {
        viewModel.onMediaSelected(uriList)
    }

    fun onDocumentsSelected(uriList: List<Uri>) {
        viewModel.onDocumentsSelected(uriList)
    }

    fun onCapturePhotoClick() {
        // Nothing happens if the fragment is detached. RxPermissions emits true only when every
        // requested permission is granted, so the camera opens only then.
        activity?.let { activity ->
            RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .filter { granted -> granted == true }
                .subscribe {
                    // Capture errors are logged, not shown to the user.
                    RxFileSelector.captureImage(activity, { onMediaCaptured(it) }, { logError(activity, "Error capturing images", it)})
                }
        }
    }

    fun onCaptureVideoClick() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .filter { granted -> granted == true }
                .subscribe {
                    // Unlike photo capture, no error callback is given here.
                    RxFileSelector.captureVideo(activity, { onMediaCaptured(it) })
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
        addDisposable(viewModel.attachmentsObservable
            .subscribe {
                // Each emission replaces the adapter's whole list.
                attachmentsAdapter.setNewData(it)
                if(it.isNotEmpty()) {
                } else if(it.isEmpty()) {
                }
            })
    }

    private fun subscribeAttachmentsState() {
        addDisposable(viewModel.attachmentsStateChangedObservable
            .subscribe {
                // Redraws every item when the view model reports a state change but sends no new
                // list.
                attachmentsAdapter.notifyDataSetChanged()
            })
    }

    private fun subscribeShowSelectMedia() {
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            // After READ_EXTERNAL_STORAGE is granted, the media picker results go to
            // onMediaSelected.
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { granted -> granted == true }
                    .subscribe {
                        RxFileSelector.selectMedia(activity, true, { onMediaSelected(it)})
                    }
            }
        })
    }

    private fun subscribeShowCaptureMedia() {
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            // Second popup listing capture options: 0 photo, 1 video.
            requireView().findViewById<ImageView>(R.id.upload_files_button).showSelectPopUp(
                resources.getStringArray(R.array.capture_media_options).toList(), dismissOnSelect = true) { _, _, which ->
                when (which) {
                    0 -> onCapturePhotoClick()
                    1 -> onCaptureVideoClick()
                }
            }
        })
    }

    private fun subscribeShowSelectFiles() {
        // The view model chooses the MIME types, and they are passed straight to the document
        // picker.
        addDisposable(viewModel.showSelectFilesObservable.subscribe { mimeTypes ->
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { granted -> granted == true }
                    .subscribe {
                        RxFileSelector.selectDocuments(activity, true, mimeTypes, { onDocumentsSelected(it)})
                    }
            }
        })
    }

    private fun subscribeShowConfirmRemoveAttachments() {
        addDisposable(viewModel.showConfirmRemoveAttachments
            .subscribe {
                // Confirming calls confirmRemoveAttachments; cancelling does nothing.
                ConfirmActionDialog(it).apply {
                    onConfirmClickedObservable.subscribe { viewModel.confirmRemoveAttachments() }
                    onCancelClickedObservable.subscribe {  }
                }.show(childFragmentManager, "")
            })
    }

    private fun observeOnReplyAdded() {
        // A successful reply shows the message, and navigateBack runs from the snackbar callback.
        viewModel.onReplyAddedLiveData.observe(this, Observer(this::showSuccessMessage))
    }

    private fun observeOnNavigateBack() {
        // Called when the view model asks to leave the screen without a success message.
        viewModel.navigateBackLiveData.observe(this, Observer { navigateBack() })
    }

    private fun observeOnDescriptionAdded() {
        // Lets the view model put a description into the field, for example when it restores one.
        viewModel.descriptionLiveData.observe(this, Observer{
            requireView().findViewById<TextInputEditText>(R.id.description_input_edit_text).setText(it)
        })
    }

    /**
     * The snackbar lambda runs navigateBack, so the screen closes only after the snackbar callback
     * fires.
     */
    private fun showSuccessMessage(message: String) {
        showSnackbar(message) {
            navigateBack()
        }
    }

    /**
     * Casts the host to BaseActivity; if navigationManager is null, nothing happens.
     */
    private fun navigateBack() {
        (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
    }


    /**
     * Shows the error dialog and enables submit again, which the click handler disabled, so the
     * user can retry.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
        requireView().findViewById<TextView>(R.id.create_text_view).isEnabled = true
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The layout's own indicator follows the same visibility as the base class one.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    private fun checkIfSubmitEnabled() {
        // Null text counts as empty. Example: text "Hi" with childID "" gives hasText true,
        // hasChild false, so submit stays disabled.
        val hasText = requireView().findViewById<TextInputEditText>(R.id.description_input_edit_text).text?.toString()?.isNotEmpty() ?: false
        val hasChild = viewModel.childID.isNotEmpty()
        requireView().findViewById<TextView>(R.id.create_text_view).isEnabled = hasText && hasChild
    }

    companion object {
        private const val ARG_ACTIVITY_ID = "arg_activity_id"
        private const val ARG_ACTIVITY_REPLIES = "arg_activity_replies"
        private const val ARG_CHILDREN_LIST = "arg_children_list"

        /**
         * Keys here must match the ones read in onCreate. Lists are stored as parcelable array
         * lists, so both model types must be Parcelable.
         */
        fun getInstance(
            activityID: String,
            replies: List<ChildActivityReplyModelView>,
            childrenList: List<ChildModelView>
        ) =
            ReplyToActivityFragment().apply {
                setArgs(
                    ARG_ACTIVITY_ID to activityID,
                    ARG_ACTIVITY_REPLIES to replies,
                    ARG_CHILDREN_LIST to childrenList
                )
            }

    }
}
