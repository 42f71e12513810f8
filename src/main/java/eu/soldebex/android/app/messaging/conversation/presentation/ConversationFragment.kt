/*
 * Shows one conversation: a message list, a composer with a text field and an attachment strip,
 * and a header with title, avatars and typing status. onCreate gets the view model and the
 * navigation flow from Kodein factories, reads the conversation id, switches the window to
 * adjust-resize and wires LiveData observers before calling viewModel.start(). initView binds both
 * adapters and the click and text listeners that push user input into the view model. onResume
 * adds Rx subscriptions for attachments, pickers and capture, each registered with addDisposable,
 * then calls startLoadingData. View-model outputs drive the adapters, the header action provider
 * and the flow, and RxPermissions gates camera and storage access.
 */
package eu.soldebex.android.app.messaging.conversation.presentation

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.animation.LayoutTransition
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.jakewharton.rxbinding2.widget.textChanges
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.horizontalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.invisible
import eu.soldebex.android.app.common.presentation.extensions.reversedVerticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.messaging.conversation.enitites.MessageView
import eu.soldebex.android.app.messaging.conversation.flow.ConversationFlow
import eu.soldebex.android.app.newsfeed.add.presentation.AddAttachmentsAdapter
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class ConversationFragment : BaseFragment() {

  /**
   * Kodein factory that turns a fragment into its view model; it is invoked once, in onCreate.
   */
  private val viewModelProvider: (Fragment) -> ConversationViewModel by factory()
  /**
   * The flow factory needs the host as a BaseActivity; onCreate casts the activity, so any other
   * host type throws ClassCastException there.
   */
  private val flowProvider: (BaseActivity) -> ConversationFlow by factory()

  /**
   * Comes from the activity options menu when has_option_menu is true, or from the fragment's own
   * toolbar in initView otherwise. It stays null until one of those runs, so every use goes
   * through ?.
   */
  private var conversationHeader: ConversationHeaderActionProvider? = null

  private lateinit var flow: ConversationFlow
  /**
   * Composer state for the expand/collapse button: expandTextArea sets it to true and
   * collapseTextArea sets it to false.
   */
  private var isTextFieldExpanded = false

  /**
   * The adapter lambdas built when the fragment is constructed read this field only when they are
   * invoked, which is after onCreate has assigned it.
   */
  private lateinit var viewModel: ConversationViewModel

  /**
   * Runs only when setHasOptionsMenu(true) was called, that is, when has_option_menu is true.
   * Clearing the menu first removes items that are already present, so only the header item
   * remains.
   */
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    menu.clear()
    inflater.inflate(R.menu.conversation_header_menu, menu)

    conversationHeader = (MenuItemCompat.getActionProvider(
        menu.findItem(R.id.conversation_header)) as ConversationHeaderActionProvider)
        ?.apply {
          // Back visibility and the back action wait for the provider's initialization callback.
          // On tablets the back button is hidden.
          setOnInitialized {
            conversationHeader?.setBackVisibility(!isTablet())
            conversationHeader?.setOnBackClicked(backClickedAction())
          }
        }
    // Registered through the nullable field, so nothing happens if the menu item has no
    // ConversationHeaderActionProvider.
    conversationHeader?.setOnHeaderClicked {
      viewModel.onHeaderClicked()
    }
    super.onCreateOptionsMenu(menu, inflater)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The has_option_menu resource decides where the header lives. Without an activity it defaults
    // to false, which means the in-layout toolbar.
    setHasOptionsMenu(activity?.resources?.getBoolean(R.bool.has_option_menu) ?: false)
    viewModel = viewModelProvider(this)
    val isTablet = activity?.resources?.getBoolean(R.bool.isTablet) ?: false
    viewModel.isTablet = isTablet
    flow = flowProvider(activity as BaseActivity)
    // If there are no arguments or the key is missing, the id becomes 0. newInstance always stores
    // it.
    viewModel.conversationId = arguments?.getInt(ARG_CONVERSATION_ID) ?: 0

    // Saved before the mode is overridden, so onDestroy can restore it. It stays null if there is
    // no window or attributes.
    originalSoftInputMode =
        requireActivity().window?.attributes?.softInputMode

    // ADJUST_RESIZE shrinks the window while the keyboard is open, which keeps the composer above
    // the keyboard.
    activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    // Each observer uses the fragment as lifecycle owner. It receives values only while the
    // fragment is at least started, and it is removed on destroy.
    subscribeLoadConversationMessagesSuccess()
    subscribeLoadMoreConversationMessagesSuccess()
    subscribeLoadMoreEnabled()
    subscribeMessagesFinished()
    subscribeConversationTitle()
    subscribeConversationTitleMeta()
    subscribeConversationAvatar()
    subscribeNotifyAdapterDataChanged()
    subscribeTypingStatus()
    subscribeConversationIsLeft()
    subscribeAddConversationLog()
    subscribeOnMessageDelete()
    subscribeOnMessageDeleted()
    subscribeGroupsAvatarsObservable()
    subscribeOpenGroupInfo()
    subscribeOpenContactInfo()
    observeShowSelectDocumentsWithMimeTypes()
    observeLoadingVisible(viewModel = viewModel, owner = this)
    observerError(viewModel = viewModel, owner = this)
    observeToClearMessage()
    observeToEnableSendBtn()
    // Called only after every observer above is registered.
    viewModel.start()
  }
  private var originalSoftInputMode: Int? = null


  override fun onDestroy() {
    super.onDestroy()
    // Restores the mode captured in onCreate. If none was captured, it falls back to ADJUST_PAN.
    activity?.window?.setSoftInputMode(
        originalSoftInputMode ?: WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
  }

  private fun subscribeOpenGroupInfo() {
    // Null emissions are ignored; a non-null group id opens group info through the flow.
    viewModel.openGroupInfo.observe(this, Observer { groupid ->
      groupid?.let { flow.openGroupInfo(it) }

    })
  }

  private fun subscribeOpenContactInfo() {
    viewModel.openContactInfo.observe(this, Observer { contact ->
      contact?.let { flow.openContactInfo(it) }
    })
  }

  private fun subscribeGroupsAvatarsObservable() {
    // The payload is used as a triple whose three parts go to the header. Unlike the other header
    // observers, it has no null check.
    viewModel.groupAvatarsObservable.observe(this, Observer { avatarData ->
          conversationHeader?.setGroupAvatarsData(
              avatarData.first, avatarData.second, avatarData.third)
        })
  }

  private fun subscribeConversationAvatar() {
    viewModel.userAvatarObservable.observe(this, Observer { userAvatar ->
      userAvatar?.let {
        conversationHeader?.setAvatarData(userAvatar)
      }
    })
  }

  private fun subscribeTypingStatus() {
    viewModel
        .updateTypingStatus
        .observe(this, Observer { typingData ->
          typingData?.let {
            // first toggles the typing line's visibility and second becomes its text, for example
            // (true, "typing…") or (false, "").
            requireView().findViewById<TextView>(R.id.typingView)
                .visible(typingData.first)
            requireView().findViewById<TextView>(R.id.typingView)
                .text = typingData.second
          }
        })
  }

  private fun subscribeAddConversationLog() {
    viewModel
        .addLeaveConversationLog
        .observe(
            /* owner = */this,
            /* observer = */Observer {
      // The payload is ignored; any emission redraws the whole list.
      conversationAdapter.notifyDataSetChanged()
    })
  }

  /**
   * After the user leaves, the composer controls are made invisible, so they keep their space, and
   * the banner shows the emitted name.
   */
  private fun subscribeConversationIsLeft() {
    viewModel
        .conversationIsLeft
        .observe(
            /* owner = */this,
            /* observer = */Observer { name ->
      requireView().findViewById<TextView>(R.id.no_longer_member).visible(true)
      requireView().findViewById<ConstraintLayout>(R.id.media_layout).invisible()
      requireView().findViewById<AppCompatEditText>(R.id.message_edittext).invisible()
      requireView().findViewById<AppCompatImageButton>(R.id.expand_collapse_btn).invisible()
      requireView().findViewById<TextView>(R.id.no_longer_member).text = name
    })
  }

  private fun observeToClearMessage() {
    // Any emission empties the message field, whatever value it carries.
    viewModel.notifyToClearText.observe(this, Observer { clear ->
     requireView().findViewById<AppCompatEditText>(R.id.message_edittext).setText("")
    })
  }

  private fun subscribeOnMessageDeleted() {
    viewModel.refreshMessagesListObservable.observe(this, Observer {
      conversationAdapter.notifyDataSetChanged()
    })
  }

  /**
   * Plain Rx subscription rather than LiveData. It opens the delete screen for the view the model
   * emits after a long-press.
   */
  private fun subscribeOnMessageDelete() {
    viewModel
        .openMessageOptionsViewLiveData
        .subscribeBy { view ->
          flow.openMessageDeleteFragment(view)
        }
  }

  private fun subscribeNotifyAdapterDataChanged() {
    viewModel.notifyAdapterDataChangedObservable.observe(this, Observer {
      conversationAdapter.notifyDataSetChanged()
    })
  }

  private fun subscribeConversationTitleMeta() {
    viewModel.conversationTitleMetaObservable.observe(this, Observer {
      conversationHeader?.setMetaData(it)
    })
  }

  private fun subscribeConversationTitle() {
    viewModel.conversationTitleObservable.observe(this, Observer {
      conversationHeader?.setData(it)
    })
  }

  /**
   * Despite the name, this observes nothing. It calls loadMoreEnd on the adapter once, during
   * onCreate.
   */
  private fun subscribeMessagesFinished() {
    conversationAdapter.loadMoreEnd()
  }

  /**
   * Enables load-more once in onCreate; initView enables it again after the adapter is attached.
   */
  private fun subscribeLoadMoreEnabled() {
    conversationAdapter.setEnableLoadMore(true)
  }

  /**
   * The Rx subscriptions are attached on every resume through addDisposable, and startLoadingData
   * runs only after they are in place.
   */
  override fun onResume() {
    super.onResume()
    subscribeAttachments(viewModel)
    subscribeAttachmentsState(viewModel)
    subscribeShowConfirmRemoveAttachments(viewModel)
    subscribeShowSelectFiles(viewModel)
    subscribeShowCaptureMedia(viewModel)
    subscribeShowSelectMedia(viewModel)
    viewModel.startLoadingData()
  }

  private fun subscribeLoadMoreConversationMessagesSuccess() {
    // The emitted list is only checked for null. The adapter is refreshed in full and then told
    // that the load-more round is complete.
    viewModel.loadMoreConversationMessagesSuccessObservable.observe(this,
        Observer { list -> list?.apply { loadMoreConversationSuccess() } })
  }

  private fun loadMoreConversationSuccess() {
    conversationAdapter.notifyDataSetChanged()
    conversationAdapter.loadMoreComplete()
  }

  private fun subscribeLoadConversationMessagesSuccess() {
    // The first page replaces the adapter's data through setNewData, unlike load-more, which only
    // refreshes.
    viewModel.loadConversationMessagesSuccessObservable.observe(this,
        Observer { list -> list?.apply(::loadConversationMessageSucces) })
  }

  private fun loadConversationMessageSucces(it: List<MessageView>) {
    conversationAdapter.setNewData(it)
  }

  /**
   * Starts with an empty list. A long-press asks the view model to delete the message, a media tap
   * opens the gallery at the tapped position, and a document tap opens the viewer labelled with
   * the open_file string.
   */
  private val conversationAdapter: ConversationAdapter =
      ConversationAdapter(
          data = mutableListOf(),
          onMessageLongClicked = { viewModel.deleteMessage(it) },
          onMediaClicked =
          { mediaList: List<MediaModelView>, position: Int ->
            flow.showGalleryView(mediaList, position)
          },
          onDocumentClicked =
          { document: MediaModelView ->
            flow.showDocumentViewer(document, resources.getString(R.string.open_file))
          })

  /**
   * Remove, retry and error taps on an attachment all go to the view model, which reports changes
   * back through attachmentsObservable and attachmentsStateChangedObservable.
   */
  private val attachmentsAdapter: AddAttachmentsAdapter =
      AddAttachmentsAdapter(

          attachments = mutableListOf(),

          removeAction = { viewModel.removeAttachment(it) },
          retryAction = { viewModel.retryAttachment(it) },
          errorAction = { viewModel.showAttachmentError(it) }
      )

  override fun getNavTag(): String = "conversations"
  override fun getLayoutResId(): Int = R.layout.fragment_conversation

  override fun initView(view: View) {
    super.initView(view)
    // The header menu is always inflated into the toolbar, but its provider is used only when
    // has_option_menu is not true. The toolbar layout is hidden in the opposite case.
    requireView().findViewById<Toolbar>(R.id.toolbar).inflateMenu(R.menu.conversation_header_menu)

    // The check is != true, so a missing activity counts as false, matching the default in the
    // visibility check below.
    if (activity?.resources?.getBoolean(R.bool.has_option_menu) != true) {
      conversationHeader =
          (MenuItemCompat.getActionProvider(requireView().findViewById<Toolbar>(R.id.toolbar).menu?.findItem(
              R.id.conversation_header)) as ConversationHeaderActionProvider)
              ?.apply {
                setOnHeaderClicked {
                  viewModel.onHeaderClicked()
                }
              }
    }
    requireView().findViewById<AppBarLayout>(R.id.toolbar_layout)
        .visible(!(activity?.resources?.getBoolean(R.bool.has_option_menu) ?: false))

    // When the list scrolls to its load-more point, viewModel.loadConversations runs. Its result
    // arrives through loadMoreConversationMessagesSuccessObservable.
    requireView().findViewById<RecyclerView>(R.id.conversation_recyclerview).apply {
      layoutManager = reversedVerticalLayoutManager()
      adapter = conversationAdapter
      conversationAdapter.setLoadMoreView(conversationLoadMoreView())
      conversationAdapter.setEnableLoadMore(true)
      conversationAdapter.setOnLoadMoreListener(
          { viewModel.loadConversations() },
          requireView().findViewById<RecyclerView>(R.id.conversation_recyclerview))
    }

    with(requireView().findViewById<AppCompatEditText>(R.id.message_edittext)) {
      // RxBinding's textChanges also emits the current text on subscribe. An empty field therefore
      // stores "", publishes typing as false and re-checks the send button at once.
      textChanges().subscribe {
        viewModel.messageText = it.toString()
        viewModel.publishUserTypingStatus(it.isNotEmpty())
        viewModel.checkToEnableSendMessage()
      }
    }

    requireView().findViewById<AppCompatImageButton>(R.id.sendBtn).setOnClickListener {
      viewModel.sendMessage()
    }

    requireView().findViewById<ImageView>(R.id.capture_image_view).setOnClickListener { onCaptureMediaClick() }

    requireView().findViewById<ImageView>(R.id.upload_document_image_view).setOnClickListener { onSelectDocumentClicked() }
    requireView().findViewById<ImageView>(R.id.upload_media_image_view).setOnClickListener { onSelectMediaClicked() }


    // Toggles between the two composer layouts based on isTextFieldExpanded.
    requireView().findViewById<AppCompatImageButton>(R.id.expand_collapse_btn).setOnClickListener {
      when (isTextFieldExpanded) {
        true -> collapseTextArea()
        else -> expandTextArea()
      }
    }

    requireView().findViewById<RecyclerView>(R.id.attachments_recycler_view).apply {
      layoutManager = horizontalLayoutManager()
      adapter = attachmentsAdapter
    }

    // The CHANGING transition animates size changes inside the container, such as the composer
    // expanding or collapsing.
    requireView().findViewById<RelativeLayout>(R.id.container).layoutTransition
        .enableTransitionType(LayoutTransition.CHANGING)
  }

  /**
   * Replaces the attachment list on each emission, then has the view model re-evaluate whether
   * sending is allowed.
   */
  private fun subscribeAttachments(viewModel: ConversationViewModel) {
    addDisposable(viewModel
        .attachmentsObservable
        .subscribe {
          attachmentsAdapter.setNewData(it)
          viewModel.checkToEnableSendMessage()
             })
  }

  /**
   * A state change on an existing attachment only redraws the strip and re-checks send
   * availability.
   */
  private fun subscribeAttachmentsState(viewModel: ConversationViewModel) {
    addDisposable(viewModel
        .attachmentsStateChangedObservable
        .subscribe {
          attachmentsAdapter.notifyDataSetChanged()
          viewModel.checkToEnableSendMessage()
        })
  }

  /**
   * Asks for storage and camera together. The filter passes only when both are granted, so a
   * denial does nothing.
   */
  internal fun onCapturePhotoClick() {
      activity?.apply {
        RxPermissions(this)
            .request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter { it }
            .subscribe(this@ConversationFragment.capturePhotoPermissionAction(this))
      }
  }

  /**
   * Same permission gate as photo capture, but the grant leads to the video action instead.
   */
  internal fun onCaptureVideoClick() {
      activity?.apply {
        RxPermissions(this)
            .request(WRITE_EXTERNAL_STORAGE, CAMERA)
            .filter { it }
            .subscribe(this@ConversationFragment.captureVideoPermissionAction(this))
      }
  }

  private fun onSelectMediaClicked() {
    viewModel.onSelectMediaClick(true)
  }

  private fun onSelectDocumentClicked() {
    viewModel.onSelectFilesClick(true)
  }

  /**
   * LiveData path for picking documents. READ_EXTERNAL_STORAGE must be granted before the picker
   * action receives the emitted MIME types.
   */
  private fun observeShowSelectDocumentsWithMimeTypes() {
    viewModel.showSelectDocumentsWithMimeTypes.observe(this, Observer { mimeTypes ->
      activity?.apply {
        RxPermissions(this)
            .request(READ_EXTERNAL_STORAGE)
            .filter { it }
            .subscribe(this@ConversationFragment.documentsPermissionAction(this, mimeTypes))
      }
    })
  }

  /**
   * Entry points that receive capture and picker results from the host and hand them to the view
   * model.
   */
  internal fun onMediaCaptured(uri: Uri) {
    viewModel.onMediaCaptured(uri)
  }

  internal fun onMediaSelected(uri: List<Uri>?) {
    // A null list, for example when the picker returns nothing, is ignored.
    uri?.apply {
      viewModel.onMediaSelected(this)
    }
  }

  internal fun onDocumentsSelected(uri: List<Uri>?) {
    uri?.apply {
      viewModel.onDocumentsSelected(this)
    }
  }

  private fun onCaptureMediaClick() {
    viewModel.onCaptureMediaClick(true)
  }

  /**
   * The send button follows the view model's verdict, which is re-evaluated on text and attachment
   * changes.
   */
  private fun observeToEnableSendBtn() {
    viewModel
        .enableSendMessageButtonLiveData
        .observe(this, Observer { canSend ->
          requireView().findViewById<AppCompatImageButton>(R.id.sendBtn).apply {
            isEnabled = canSend
          }

        })
  }

  /**
   * Expanded mode: the field fills the parent below the toolbar layout, its line limit is lifted
   * and the icon switches to collapse.
   */
  private fun expandTextArea() {
    (requireView().findViewById<AppCompatEditText>(R.id.message_edittext).layoutParams as RelativeLayout.LayoutParams).apply {
      width = RelativeLayout.LayoutParams.MATCH_PARENT
      height = RelativeLayout.LayoutParams.MATCH_PARENT
      addRule(RelativeLayout.BELOW, requireView().findViewById<AppBarLayout>(R.id.toolbar_layout).id)
      requireView().findViewById<AppCompatEditText>(R.id.message_edittext).layoutParams = this
    }
    requireView().findViewById<AppCompatEditText>(R.id.message_edittext).maxLines = Integer.MAX_VALUE
    requireView().findViewById<AppCompatImageButton>(R.id.expand_collapse_btn).setImageResource(
        R.drawable.ic_collapse_area)

    isTextFieldExpanded = true

  }

  /**
   * Collapsed mode: the field wraps its content, the BELOW rule is removed, input is capped at 5
   * visible lines and the icon switches back to expand.
   */
  private fun collapseTextArea() {
    (requireView().findViewById<AppCompatEditText>(R.id.message_edittext).layoutParams as RelativeLayout.LayoutParams).apply {
      width = RelativeLayout.LayoutParams.MATCH_PARENT
      height = RelativeLayout.LayoutParams.WRAP_CONTENT
      removeRule(RelativeLayout.BELOW)
      requireView().findViewById<AppCompatEditText>(R.id.message_edittext).layoutParams = this
    }
    requireView().findViewById<AppCompatEditText>(R.id.message_edittext).maxLines = 5
    requireView().findViewById<AppCompatImageButton>(R.id.expand_collapse_btn).setImageResource(
        R.drawable.ic_expand_area)

    isTextFieldExpanded = false
  }

  override fun getBaseViewModel(): BaseViewModel = viewModel

  /**
   * Shows the fragment's own loading indicator in addition to the base behaviour, and logs each
   * change.
   */
  override fun setLoadingIndicatorVisible(visible: Boolean) {
    super.setLoadingIndicatorVisible(visible)
    requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).visible(visible)
    logDebug(this, visible.toString())
  }

  override fun onStop() {
    super.onStop()
    // The view model is stopped on every onStop.
    viewModel.stop()
  }

  /**
   * Adds an error dialog on top of the base error handling.
   */
  override fun showError(error: String) {
    super.showError(error)
    errorDialog(error)
  }

  /**
   * Each emission builds a new confirmation dialog for the given path. Confirm and cancel are
   * wired to the view-model actions before the dialog is shown.
   */
  private fun subscribeShowConfirmRemoveAttachments(viewModel: ConversationViewModel) {
    addDisposable(viewModel
      .showConfirmRemoveAttachments
      .subscribe { path ->
        val dialog = ConfirmActionDialog(path)
        with(dialog) {
          onConfirmClickedObservable.subscribe(removeAttachmentsConfirmed(viewModel))
          onCancelClickedObservable.subscribe(removeAttachmentsCancelled())
        }
        dialog.show(childFragmentManager, "")
      })
  }

  /**
   * Rx path for picking files. It uses the same storage permission gate as the LiveData document
   * path above.
   */
  private fun subscribeShowSelectFiles(viewModel: ConversationViewModel) {
    addDisposable(viewModel
        .showSelectFilesObservable
        .subscribe { mimeTypes ->
          activity?.apply {
            RxPermissions(this)
                .request(READ_EXTERNAL_STORAGE)
                .filter { it }
                .subscribe(this@ConversationFragment.filesPermissionAction(this, mimeTypes))
          }
        })
  }

  private fun subscribeShowSelectMedia(viewModel: ConversationViewModel) {
    addDisposable(viewModel
        .showSelectMediaObservable
        .subscribe {
          // Casts the activity without a null check, so an emission while the fragment is detached
          // throws here.
          val activity = activity as BaseActivity
          RxPermissions(activity)
              .request(READ_EXTERNAL_STORAGE)
              .filter { it }
              .subscribe(this@ConversationFragment.mediaPermissionAction(activity))
        })
  }

  private fun subscribeShowCaptureMedia(viewModel: ConversationViewModel) {
    addDisposable(viewModel
        .showCaptureMediaObservable
        .subscribe {
          // Shows a pop-up anchored to the capture icon, with options from capture_media_options.
          // captureMediaOption handles the chosen option.
          requireView().findViewById<ImageView>(R.id.capture_image_view)
              .showSelectPopUp(
                  options = resources.getStringArray(R.array.capture_media_options).toList(),
                  dismissOnSelect = true,
                  callback = captureMediaOption())
        })
  }

  companion object {
    /**
     * Key under which newInstance stores the id and onCreate reads it back.
     */
    private const val ARG_CONVERSATION_ID = "conversation_id"

    fun newInstance(conversationId: Int): ConversationFragment = ConversationFragment()
        .apply { setArgs(ARG_CONVERSATION_ID to conversationId) }
  }
}
