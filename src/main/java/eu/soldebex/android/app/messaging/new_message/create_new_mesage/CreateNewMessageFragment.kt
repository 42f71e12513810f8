/*
 * Shows the recipients picked earlier as removable chips, with a message field, a group-message
 * check box and attachment controls, and passes every user action to CreateNewMessageViewModel.
 * onCreate builds the view model and registers LiveData observers whose handlers write straight
 * into views. initView binds the two lists and the click listeners, and onResume subscribes to the
 * view model's Rx streams for attachments, confirmations and picker requests. Picking media, files
 * or a camera capture goes through an RxPermissions request whose result reaches a selector
 * holding this fragment, and results come back through the internal on...Selected and
 * onMediaCaptured methods. The recipient list lives in the view model, and each change to it is
 * followed by updateRecipients so the chips, the group state and the send button stay in step.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.tbruyelle.rxpermissions.RxPermissions

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter

import org.kodein.di.generic.factory

/**
 * Writing the new message to the recipients picked on the previous step, with attachments. It
 * shares the view model of the new-message sheet that hosts it, which opens the conversation once
 * the message is sent.
 */
class CreateNewMessageFragment : BaseFragment() {

    /**
     * ARG_RECIPIENTS keys the recipient list in the arguments; onCreate reads it back as a
     * parcelable array list, which works because RecipientModel is Parcelable.
     */
    companion object {
        private const val ARG_RECIPIENTS = "arg_recipients"

        fun newInstance(recipients: List<RecipientModel>) =
            CreateNewMessageFragment().apply { setArgs(ARG_RECIPIENTS to recipients) }
    }

    /**
     * Kodein factory that takes the fragment the view model is built for; onCreate passes the
     * parent fragment when there is one, else this fragment.
     */
    private val viewModelFactory: (Fragment) -> CreateNewMessageViewModel by factory()
    private lateinit var viewModel: CreateNewMessageViewModel

    private val selectedRecipientsAdapter = SelectedRecipientsAdapter({ onRecipientRemoved(it) }, {})

    private val attachmentsAdapter = AddAttachmentsAdapter(
        mutableListOf(),
        { viewModel.removeAttachment(it) },
        { viewModel.retryAttachment(it) },
        { viewModel.showAttachmentError(it) }
    )

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_create_new_message

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(parentFragment ?: this)
        // The list is copied into a mutable list because onRecipientRemoved removes from it in
        // place; missing arguments give an empty list.
        viewModel.selectedRecipientList = arguments?.getParcelableArrayList<RecipientModel>(ARG_RECIPIENTS)?.toMutableList() ?: mutableListOf()
        // The fragment, not its view, owns these observers. LiveData delivers only once the owner
        // is started, which is after the view exists, so requireView holds when a value arrives.
        viewModel.enableSendMessageButtonLiveData.observe(this) { requireView().findViewById<AppCompatImageButton>(R.id.sendBtn).isEnabled = it }
        viewModel.groupMessageCheckedLiveData.observe(this) { requireView().findViewById<AppCompatCheckBox>(R.id.group_check_box).isChecked = it }
        viewModel.groupMessageEnabledLiveData.observe(this) { requireView().findViewById<AppCompatCheckBox>(R.id.group_check_box).isEnabled = it }
        viewModel.groupMessageVisibilityLiveData.observe(this) { requireView().findViewById<View>(R.id.group_message_layout).visible(it) }
        // Asks for read-storage permission; the result passes through ObserveDocumentsIsTrue and
        // then to ObserveDocumentsSelector with the activity, the requested MIME types and this
        // fragment. Nothing happens if the fragment is detached.
        viewModel.showSelectDocumentsWithMimeTypes.observe(this) { mimeTypes ->
            val activity = activity ?: return@observe
            RxPermissions(activity).request(READ_EXTERNAL_STORAGE)
                .filter(ObserveDocumentsIsTrue)
                .subscribe(ObserveDocumentsSelector(activity, mimeTypes, this))
        }
        // The recipients were refused; the message goes back to picking them.
        viewModel.notifyToResetRecipientsLiveData.observe(this) { message ->
            errorDialog(message) { viewModel.onAddBtnClicked() }
        }
        // start runs last, after the recipient list is set on the view model and every observer is
        // in place.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.selected_recipients_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = selectedRecipientsAdapter
        }
        view.findViewById<RecyclerView>(R.id.attachments_recycler_view).apply {
            layoutManager = horizontalLayoutManager()
            adapter = attachmentsAdapter
        }
        // Runs after the chip adapter is attached, so the first recipient list appears and the
        // group and send states are computed once before any input.
        updateRecipients()
        // A null Editable is stored as an empty string, and each edit re-runs the send-button
        // check.
        view.findViewById<AppCompatEditText>(R.id.message_edittext).doAfterTextChanged {
            viewModel.messageText = it?.toString() ?: ""
            viewModel.checkToEnableSendMessage()
        }
        // The click listener runs after the check box has toggled, so isChecked is already the new
        // state; checkForced records that the user made the choice.
        view.findViewById<AppCompatCheckBox>(R.id.group_check_box).setOnClickListener {
            viewModel.checkForced = true
            viewModel.isGroup = (it as AppCompatCheckBox).isChecked
        }
        view.findViewById<TextView>(R.id.add_recipients_text_view).setOnClickListener { viewModel.onAddBtnClicked() }
        view.findViewById<AppCompatImageButton>(R.id.sendBtn).setOnClickListener { viewModel.sendMessage() }
        view.findViewById<ImageView>(R.id.capture_image_view).setOnClickListener { viewModel.onCaptureMediaClick(true) }
        view.findViewById<ImageView>(R.id.upload_media_image_view).setOnClickListener { viewModel.onSelectMediaClick(true) }
        view.findViewById<ImageView>(R.id.upload_document_image_view).setOnClickListener { viewModel.onSelectFilesClick(true) }
    }

    override fun onResume() {
        super.onResume()
        // Each emission replaces the adapter's rows with a copy of the list and then re-checks the
        // send button.
        addDisposable(viewModel.attachmentsObservable.subscribe {
            attachmentsAdapter.setNewData(it.toMutableList())
            viewModel.checkToEnableSendMessage()
        })
        // Redraws the existing rows without replacing the list.
        addDisposable(viewModel.attachmentsStateChangedObservable.subscribe { attachmentsAdapter.notifyDataSetChanged() })
        // A confirm tap goes to ConfirmRemoveAttachments, which holds the view model; a cancel tap
        // goes to NoOpBooleanHandler.
        addDisposable(viewModel.showConfirmRemoveAttachments.subscribe { message ->
            ConfirmActionDialog(message).apply {
                onConfirmClickedObservable.subscribe(ConfirmRemoveAttachments(viewModel))
                onCancelClickedObservable.subscribe(NoOpBooleanHandler)
            }.show(childFragmentManager, "")
        })
        // Opens a pop-up anchored on the capture button that lists the capture_media_options
        // strings; the pick goes to CaptureMediaChoiceHandler, which holds this fragment.
        addDisposable(viewModel.showCaptureMediaObservable.subscribe {
            requireView().findViewById<ImageView>(R.id.capture_image_view).showSelectPopUp(
                resources.getStringArray(R.array.capture_media_options).toList(),
                dismissOnSelect = true,
                callback = CaptureMediaChoiceHandler(this)
            )
        })
        addDisposable(viewModel.showSelectMediaObservable.subscribe {
            // Media picking needs a BaseActivity host; with any other host the request does
            // nothing.
            val activity = activity as? BaseActivity ?: return@subscribe
            RxPermissions(activity).request(READ_EXTERNAL_STORAGE)
                .filter(SelectMediaIsTrue)
                .subscribe(SelectMediaSelector(activity, this))
        })
        addDisposable(viewModel.showSelectFilesObservable.subscribe { mimeTypes ->
            val activity = activity ?: return@subscribe
            RxPermissions(activity).request(READ_EXTERNAL_STORAGE)
                .filter(SelectFilesIsTrue)
                .subscribe(SelectFilesSelector(activity, mimeTypes, this))
        })
    }

    /**
     * Photo and video capture both ask for write-storage and camera permission together; the
     * combined result is filtered and handed, with this fragment, to the matching selector.
     */
    internal fun onCapturePhotoClick() {
        val activity = activity ?: return
        RxPermissions(activity).request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter(CapturePhotoIsTrue)
            .subscribe(CapturePhotoSelector(activity, this))
    }

    internal fun onCaptureVideoClick() {
        val activity = activity ?: return
        RxPermissions(activity).request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter(CaptureVideoIsTrue)
            .subscribe(CaptureVideoSelector(activity, this))
    }

    /**
     * Result entry points: captured or picked URIs go to the view model unchanged.
     */
    internal fun onMediaCaptured(uri: Uri) = viewModel.onMediaCaptured(uri)

    internal fun onMediaSelected(uris: List<Uri>) = viewModel.onMediaSelected(uris)

    internal fun onDocumentsSelected(uris: List<Uri>) = viewModel.onDocumentsSelected(uris)

    /**
     * Matches on both id and sub item, so a contact listed under two children loses only that
     * pairing. For example, removing contact 7 under child 3 keeps contact 7 under child 5.
     * Removing the last chip sends the user back to picking recipients.
     */
    private fun onRecipientRemoved(recipient: SelectedRecipientModel) {
        viewModel.selectedRecipientList.removeAll { it.id == recipient.id && it.subItemId == recipient.subId }
        updateRecipients()
        if (viewModel.selectedRecipientList.isEmpty()) viewModel.onAddBtnClicked()
    }

    /**
     * Rebuilds the chips from the view model's selection, then re-evaluates the group check box
     * and the send button.
     */
    private fun updateRecipients() {
        selectedRecipientsAdapter.setNewData(viewModel.getSelectedRecipients().toMutableList())
        viewModel.checkForMakeGroupIsChecked()
        viewModel.checkToEnableSendMessage()
    }

    /**
     * view may be null here, so the indicator is updated only while the view exists.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    /**
     * Keeps the base handling and also shows the message in a dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }
}
