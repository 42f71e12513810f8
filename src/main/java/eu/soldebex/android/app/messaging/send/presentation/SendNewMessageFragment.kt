/*
 * Runs the screen for writing a new message: picking recipients, typing text, optionally attaching
 * a photo, video, media file or document, and sending. In onCreate it gets the view model and
 * navigation flow from Kodein factories, reads the preselected recipients from the arguments and
 * registers every LiveData observer. onViewCreated then wires the widgets, and each user action is
 * forwarded to the view model. The view model's emissions come back through those observers, which
 * toggle the category buttons, fill the recipients list, enable sending, and pop the screen or
 * open a conversation through the flow.
 */
package eu.soldebex.android.app.messaging.send.presentation

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.widget.textChanges
import com.soldebex.domain.entities.MessagingRecipient
import com.soldebex.domain.entities.RecipientsSearchType
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.send.flow.SendNewMessageFlow
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.log.logError
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

/**
 * Key under which newInstance stores the preselected recipients and onCreate reads them back.
 */
private const val ARG_RECIPIENTS = "arg_recipients"

/**
 * Created through newInstance so the recipient argument is present, and it supplies its layout,
 * view model and navigation tag through the overrides below.
 */
class SendNewMessageFragment : BaseFragment() {

    /**
     * Kodein factory: calling it with this fragment in onCreate yields the screen's view model.
     */
    private val viewModelProvider by factory<Fragment, SendNewMessageViewModel>()

    /**
     * Kodein factory for the navigation flow; onCreate casts the host activity, so hosting this
     * fragment in anything but a BaseActivity throws ClassCastException.
     */
    private val flowProvider by factory<BaseActivity, SendNewMessageFlow>()

    /**
     * Assigned only when an activity is attached during onCreate; the close button, send success
     * and open-conversation handlers all read it, and reading it unassigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var flow: SendNewMessageFlow

    /**
     * Returns the lateinit view model, so it is usable only after onCreate has run.
     */
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    private lateinit var viewModel: SendNewMessageViewModel

    override fun getNavTag() = "new_message"

    /**
     * The view model must exist before the subscribe calls, because each one observes its
     * LiveData. They use the fragment itself as lifecycle owner, so they are registered once per
     * fragment instance rather than once per created view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The has_option_menu resource picks where the header lives: true puts it in the
        // activity's options menu, false puts it in the layout's own toolbar, which onViewCreated
        // shows only in that case. With no activity it falls back to false.
        val hasOptionsMenu = activity?.resources?.getBoolean(R.bool.has_option_menu) ?: false
        setHasOptionsMenu(hasOptionsMenu)

        viewModel = viewModelProvider(this)
        // Passed to the view model before onStart calls start, so the value is set by then.
        val isTablet = activity?.resources?.getBoolean(R.bool.isTablet) ?: false
        viewModel.isTablet = isTablet

        activity?.let {
            flow = flowProvider(it as BaseActivity)
        }

        // Read here, before any view exists. onViewCreated pushes the list into the picker. The
        // attachment handlers send the current picker selection instead.
        recipientsList = arguments?.getParcelableArrayList(ARG_RECIPIENTS) ?: ArrayList()
        subscribeRecipients(viewModel)
        subscribeManagementRecipientsVisible(viewModel)
        subscribeParentsRecipientsVisible(viewModel)
        subscribeManagementRecipientsText(viewModel)
        subscribeParentsRecipientsText(viewModel)
        subscribeSelectedRecipients(viewModel)
        subscribeRecipientsChanged(viewModel)
        subscribeHeaderText(viewModel)
        subscribeSendEnabled(viewModel)
        subscribeSendNewMessageSuccess(viewModel)
        subscribeLoadingVisible(viewModel)
        viewModel.observerError(this)
        observeShowSelectDocumentsWithMimeTypes()
        observeOpenConversation()
    }

    /**
     * Clears any existing items, inflates the new_message menu and takes its header action
     * provider; the cast throws if that item does not carry a NewMessageHeaderActionProvider.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.clear()
        inflater.inflate(R.menu.new_message, menu)
        // Overwrites the header field that onViewCreated also sets, and both set the same close
        // handler, so whichever runs last is the one stored.
        newMessageHeader =
            MenuItemCompat.getActionProvider(menu.findItem(R.id.new_message_header)) as NewMessageHeaderActionProvider
        newMessageHeader.setOnCloseClicked {
            flow.popCurrentScreen()
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout toolbar gets its own copy of the menu so the action provider lookup a few
        // lines below finds the header item.
        requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.new_message)
        requireView().findViewById<AppBarLayout>(R.id.toolbar_layout).apply {
            val hasOptionsMenu = activity?.resources?.getBoolean(R.bool.has_option_menu) ?: false
            visible(this, !hasOptionsMenu)
        }
        newMessageHeader =
            MenuItemCompat.getActionProvider(requireView().findViewById<Toolbar>(R.id.toolbar).menu?.findItem(R.id.new_message_header)) as NewMessageHeaderActionProvider
        val hasOptionsMenu = activity?.resources?.getBoolean(R.bool.has_option_menu) ?: false
        // The close button inside the header is shown only when the header sits in the layout
        // toolbar, not in the options menu.
        newMessageHeader.exitBtnVisibility(!hasOptionsMenu)
        newMessageHeader.setOnCloseClicked {
            flow.popCurrentScreen()
        }
        val groupMessageLayout = requireView().findViewById<LinearLayout>(R.id.group_message_layout)
        groupMessageLayout.apply {
            // Group toggle starts visible only without an options menu; with no activity the value
            // is false, so it is hidden. The visibility observers change it again later.
            val hasOptionsMenu = activity?.resources?.getBoolean(R.bool.has_option_menu)?.not() ?: false
            visible(this, hasOptionsMenu)
        }
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setSearchType(RecipientsSearchType.MESSAGES_STAFF_PARENT)
        // The listener updates the view model and then re-reads the picker's selection to decide
        // whether the attachment icons are enabled.
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setOnRecipientsChangedListener { recipients ->
                this.viewModel.onRecipientsChanged(recipients)
                checkIfUploadAttachmentEnabled(requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients())
            }

        // The preselected recipients reach both the picker and the view model, so the send state
        // reflects them before the user touches anything.
        setSelectedRecipients(recipientsList)
        this.viewModel.onRecipientsChanged(recipientsList)

        // Each card asks the view model to load one recipient category; the result comes back
        // through recipientsObservable into showRecipients.
        requireView().findViewById<CardView>(R.id.management_recipients_button).setOnClickListener {
            this.viewModel.loadManagementRecipients()
        }
        requireView().findViewById<CardView>(R.id.parents_recipients_button).setOnClickListener {
            this.viewModel.loadParentsRecipients()
        }

        context?.let {
            // Inflated without a parent, so it gets no layout params from a container. If there is
            // no context, the header and its children stay null and the adapter receives a null
            // header.
            headerView =
                LayoutInflater.from(it).inflate(R.layout.layout_messaging_recipients_list_header, null, false)
        }
        headerBackButton = headerView?.findViewById(R.id.leaveParentsListButton)
        headerBackButton?.setOnClickListener {
            this.viewModel.onBackClick()
        }
        headerTitleTextView = headerView?.findViewById(R.id.staffMemberNameTextView)

        recipientsAdapter.run {
            setHeaderView(headerView)
            setHeaderFooterEmpty(true, true)
        }

        requireView().findViewById<RecyclerView>(R.id.messaging_recipients_recycler_view).run {
            layoutManager = verticalLayoutManager()
            adapter = recipientsAdapter
        }

        // skipInitialValue drops the value present at subscription, so the view model sees only
        // later edits.
        requireView().findViewById<AppCompatEditText>(R.id.message_edittext).textChanges()
            .skipInitialValue()
            .subscribeBy { message ->
                viewModel.onMessageChanged(message.toString())
            }

        // The check icon's selected state is the toggle itself: each tap flips it and copies the
        // new value into viewModel.isGroup.
        requireView().findViewById<LinearLayout>(R.id.group_message_layout).setOnClickListener {
            requireView().findViewById<ImageView>(R.id.check_group_iv).isSelected =
                !requireView().findViewById<ImageView>(R.id.check_group_iv).isSelected
            this.viewModel.isGroup = requireView().findViewById<ImageView>(R.id.check_group_iv).isSelected
        }

        // Sends the field text with the picker's current selection, then clears the field.
        // Clearing fires a text change, so after sending "Hi" the view model receives
        // sendMessage("Hi", …) followed by onMessageChanged("").
        requireView().findViewById<AppCompatImageButton>(R.id.sendBtn).setOnClickListener {
            this.viewModel.sendMessage(requireView().findViewById<AppCompatEditText>(R.id.message_edittext).text.toString(),requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)!!.getSelectedRecipients())
            requireView().findViewById<AppCompatEditText>(R.id.message_edittext).text?.clear()
        }

        requireView().findViewById<ImageView>(R.id.capture_image_view).setOnClickListener {
            onCaptureMediaClick()
        }
        requireView().findViewById<ImageView>(R.id.upload_document_image_view).setOnClickListener {
            onSelectDocumentClicked()
        }
        requireView().findViewById<ImageView>(R.id.upload_media_image_view).setOnClickListener {
            onSelectMediaClicked()
        }
        // One-way expand: it reveals the upload options and hides the expand icon itself, and
        // nothing here collapses them again.
        requireView().findViewById<ImageView>(R.id.expand_image_view).setOnClickListener {
            visible (requireView().findViewById<LinearLayout>(R.id.upload_media_layout))
            visible(requireView().findViewById<ImageView>(R.id.expand_image_view),false)
        }


    }

    /**
     * start runs on every onStart, so it repeats each time the screen returns to the foreground.
     */
    override fun onStart() {
        super.onStart()
        viewModel.start()
    }

    /**
     * Assigned in both onCreateOptionsMenu and onViewCreated.
     */
    private lateinit var newMessageHeader: NewMessageHeaderActionProvider

    /**
     * Adds the screen's own LoadingIndicatorView to the base handling; requireView throws if this
     * is called while no view exists.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * Parts of the recipients list header, built in onViewCreated; they are nullable because they
     * depend on a context being available.
     */
    private var headerView: View? = null
    private var headerBackButton: View? = null
    private var headerTitleTextView: TextView? = null

    /**
     * Built with an empty list; row clicks call onRecipientSelected, and rows are filled later by
     * showRecipients.
     */
    private val recipientsAdapter = MessagingRecipientsAdapter(ArrayList(), ::onRecipientSelected)

    /**
     * Preselected recipients from the arguments; currentRecipients falls back to this list when no
     * view exists.
     */
    private var recipientsList: List<RecipientView> = ArrayList()

    /**
     * In these subscribe helpers, a null emission is ignored and leaves the view unchanged.
     */
    private fun subscribeRecipients(viewModel: SendNewMessageViewModel) {
        viewModel.recipientsObservable.observe(this) {
            if (it != null) showRecipients(it)
        }
    }

    private fun subscribeManagementRecipientsVisible(viewModel: SendNewMessageViewModel) {
        viewModel.managementRecipientsVisibleObservable.observe(this) {
            if (it != null) setManagementRecipientsVisible(it)
            // The group toggle follows the same value. The parents observer sets it too, so the
            // latest emission from either observer decides.
            visible(requireView().findViewById<LinearLayout>(R.id.group_message_layout), it)

        }
    }

    private fun subscribeParentsRecipientsVisible(viewModel: SendNewMessageViewModel) {
        viewModel.parentsRecipientsVisibleObservable.observe(this) {
            if (it != null) setParentsRecipientsVisible(it)
            visible(requireView().findViewById<LinearLayout>(R.id.group_message_layout), it)

        }
    }

    private fun subscribeManagementRecipientsText(viewModel: SendNewMessageViewModel) {
        viewModel.managementRecipientsTextObservable.observe(this) {
            if (it != null) setManagementRecipientsText(it)
        }
    }

    private fun subscribeParentsRecipientsText(viewModel: SendNewMessageViewModel) {
        viewModel.parentsRecipientsTextObservable.observe(this) {
            if (it != null) setParentsRecipientsText(it)
        }
    }

    private fun subscribeHeaderText(viewModel: SendNewMessageViewModel) {
        viewModel.headerObservable.observe(this) {
            if (it != null) setHeaderText(it)
        }
    }

    private fun subscribeSendEnabled(viewModel: SendNewMessageViewModel) {
        viewModel.sendEnabledObservable.observe(this) {
            if (it != null) setSendMessageButtonEnabled(it)
        }
    }

    /**
     * Any emission closes the screen, whatever its value.
     */
    private fun subscribeSendNewMessageSuccess(viewModel: SendNewMessageViewModel) {
        viewModel.sendConversationSuccessObservable.observe(this) {
            flow.popCurrentScreen()
        }
    }

    private fun subscribeSelectedRecipients(viewModel: SendNewMessageViewModel) {
        viewModel.selectedRecipientsObservable.observe(this) { if (it != null) setSelectedRecipients(it) }
    }

    /**
     * Redraws every row without handing the adapter a new list, for changes where the recipients
     * list is not re-sent.
     */
    private fun subscribeRecipientsChanged(viewModel: SendNewMessageViewModel) {
        viewModel.recipientsChangedObservable.observe(this) {
            recipientsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Showing a category button also hides the recipients list container, while hiding the button
     * leaves the container unchanged; showRecipients is what reveals the container again.
     */
    private fun setManagementRecipientsVisible(visible: Boolean) {
        visible(requireView().findViewById<CardView>(R.id.management_recipients_button), visible)
        if (visible) {
            visible(requireView().findViewById<CardView>(R.id.recipient_recycler_view_container), false)
        }
    }

    private fun setParentsRecipientsVisible(visible: Boolean) {
        visible(requireView().findViewById<CardView>(R.id.parents_recipients_button), visible)
        if (visible) {
            visible(requireView().findViewById<CardView>(R.id.recipient_recycler_view_container), false)
        }
    }

    private fun setManagementRecipientsText(text: String) {
        requireView().findViewById<TextView>(R.id.managment_text).text = text
    }

    private fun setParentsRecipientsText(text: String) {
        requireView().findViewById<TextView>(R.id.parents_text).text = text
    }

    /**
     * Only the title text is taken from the view model; the back button was wired once in
     * onViewCreated.
     */
    private fun setHeaderText(text: String) {
        // The header stays shown even while the list is empty, so the back button remains
        // reachable.
        recipientsAdapter.setHeaderFooterEmpty(true, true)
        headerTitleTextView?.text = text
    }

    private fun setSendMessageButtonEnabled(enabled: Boolean) {
        requireView().findViewById<AppCompatImageButton>(R.id.sendBtn).isEnabled = enabled
    }

    /**
     * Replaces the adapter's whole list and then shows the container, the reverse of what showing
     * a category button does.
     */
    private fun showRecipients(recipients: List<MessagingRecipient>) {
        recipientsAdapter.setNewData(recipients)

        visible(requireView().findViewById<CardView>(R.id.recipient_recycler_view_container), true)
    }

    private fun onRecipientSelected(recipient: MessagingRecipient) {
        viewModel.onRecipientSelected(recipient)
    }

    /**
     * After the picker is set, its own selection is read back instead of reusing the argument, so
     * the attachment icons follow whatever the picker actually holds.
     */
    private fun setSelectedRecipients(recipients: List<RecipientView>) {
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).setSelectedRecipients(recipients)
        checkIfUploadAttachmentEnabled(
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)!!.getSelectedRecipients()
        )
    }

    /**
     * RxPermissions emits true only when every requested permission is granted; the filter drops
     * denial, so nothing opens in that case. A captured image goes to onMediaCaptured, and capture
     * errors are only logged.
     */
    private fun onCapturePhotoClick() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .filter { permissionGranted -> permissionGranted == true }
                .subscribe {
                    RxFileSelector.captureImage(
                        activity,
                        ::onMediaCaptured,
                        { throwable: Throwable ->
                            logError(
                                activity,
                                "Error capturing images",
                                throwable
                            )
                        })
                }
        }
    }

    /**
     * Same permission gate as photo capture, but no error callback is passed to captureVideo.
     */
    private fun onCaptureVideoClick() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA
                )
                .filter { permissionGranted -> permissionGranted == true }
                .subscribe {
                    RxFileSelector.captureVideo(
                        activity,
                        ::onMediaCaptured
                    )
                }
        }
    }

    /**
     * Only the first Uri of the selection is forwarded; an empty selection yields null, which
     * onMediaSelected ignores.
     */
    private fun onSelectMediaClicked() {
        activity?.let { activity ->
            RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .filter { permissionGranted -> permissionGranted == true }
                .subscribe {
                    RxFileSelector.selectMedia(
                        activity,
                        false,
                        { selection: List<Uri> -> onMediaSelected(selection.firstOrNull()) }
                    )
                }
        }
    }

    /**
     * Does not open a picker itself: the view model decides the MIME types and emits them on
     * showSelectDocumentsWithMimeTypes, which the observer below handles.
     */
    private fun onSelectDocumentClicked() {
        viewModel.onSelectMediaClicked()
    }

    /**
     * Runs on each emission of MIME types: it asks for read permission, opens the document
     * selector limited to those types and forwards only the first chosen Uri.
     */
    private fun observeShowSelectDocumentsWithMimeTypes(){
        viewModel.showSelectDocumentsWithMimeTypes.observe(this) { mimeTypes ->
            activity?.let { activity ->
                RxPermissions(activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .filter { permissionGranted -> permissionGranted == true }
                    .subscribe {
                        RxFileSelector.selectDocuments(
                            activity,
                            false,
                            mimeTypes,
                            { selection: List<Uri> -> onDocumentsSelected(selection.firstOrNull()) }
                        )
                    }
            }
        }
    }

    /**
     * Prefers the picker's live selection; if the view is gone when a selector result arrives, it
     * uses the argument list.
     */
    private fun currentRecipients(): List<RecipientView> =
        view?.findViewById<SelectRecipientsView>(R.id.select_recipients_view)?.getSelectedRecipients() ?: recipientsList

    internal fun onMediaCaptured(uri: Uri) {
        viewModel.onMediaCaptured(uri, currentRecipients())
    }

    internal fun onMediaSelected(uri: Uri?) {
        uri?.let { viewModel.onMediaSelected(it, currentRecipients()) }
    }

    internal fun onDocumentsSelected(uri: Uri?){
        uri?.let { viewModel.onDocumentsSelected(it, currentRecipients()) }
    }

    /**
     * Indices follow the order of capture_media_options: 0 captures a photo, 1 captures a video,
     * and any other index does nothing.
     */
    private fun onCaptureMediaClick() {
        val imageView = requireView().findViewById<ImageView>(R.id.capture_image_view)
        imageView.showSelectPopUp(resources.getStringArray(R.array.capture_media_options).toList(), dismissOnSelect = true) { _, _ , index ->
            when (index) {
                0 -> onCapturePhotoClick()
                1 -> onCaptureVideoClick()
            }
        }
    }

    /**
     * Each emitted conversation id is handed to the flow together with this fragment's child
     * fragment manager.
     */
    private fun observeOpenConversation() {
        viewModel.openConversationLiveData.observe(this) { conversationId ->
            flow.openConversation(conversationId, childFragmentManager)
        }
    }
    /**
     * Keeps the base error handling and also shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }
    // Attachments can only be added once at least one recipient is selected.
    private fun checkIfUploadAttachmentEnabled(recipientsList: List<RecipientView>){
        // With zero recipients all three icons are disabled and drawn at 0.5 alpha; with one or
        // more they are enabled at full opacity.
        val enabledAlpha = if(recipientsList.isEmpty()) 0.5f else 1f
        requireView().findViewById<ImageView>(R.id.capture_image_view).isEnabled = recipientsList.isNotEmpty()
        requireView().findViewById<ImageView>(R.id.upload_media_image_view).isEnabled = recipientsList.isNotEmpty()
        requireView().findViewById<ImageView>(R.id.upload_document_image_view).isEnabled = recipientsList.isNotEmpty()
        requireView().findViewById<ImageView>(R.id.capture_image_view).alpha = enabledAlpha
        requireView().findViewById<ImageView>(R.id.upload_media_image_view).alpha = enabledAlpha
        requireView().findViewById<ImageView>(R.id.upload_document_image_view).alpha = enabledAlpha
    }
    override fun getLayoutResId(): Int {
        return R.layout.fragment_send_new_message
    }

    companion object {
        /**
         * Puts the list under ARG_RECIPIENTS through setArgs, and onCreate reads it back as a
         * parcelable array list.
         */
        fun newInstance(recipientsList: List<RecipientView>) = SendNewMessageFragment().apply {
            setArgs(ARG_RECIPIENTS to recipientsList)
        }
    }
}
