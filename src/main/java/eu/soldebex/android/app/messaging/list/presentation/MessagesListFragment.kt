/*
 * Shows a paged list of conversations and opens the chosen conversation, a new-message screen, or
 * group and contact info through MessagingFlow inside this fragment's child fragment manager.
 * onCreate gets the view model and flow, reads the arguments, registers the observers and starts
 * the view model; initView later wires the RecyclerView, skeleton, send button and back-stack
 * listener. The view model pushes list pages, item updates, removals and visibility flags through
 * observed streams, and the fragment applies them to the adapter and views. currentConversation
 * holds the id of the open conversation, or -1 for none, so that archiving that same conversation
 * also pops its details screen.
 */
package eu.soldebex.android.app.messaging.list.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.MenuItemModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.extensions.gone
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.messaging.list.flow.MessagingFlow
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class MessagesListFragment : BaseFragment() {

    /**
     * Kodein factory that takes this Fragment and builds the view model; it is invoked once, in
     * onCreate.
     */
    private val viewModelProvider by factory<Fragment, MessagesListViewModel>()
    /**
     * Stays true until the first initView finishes. The load-more setup runs only on that first
     * view creation, and later creations re-apply viewModel.optionsMenu directly.
     */
    var firstTime = true

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "messages"

    override fun getLayoutResId(): Int = R.layout.fragment_messages

    companion object {
        private const val ARG_CONVERSATION_ID = "conversation_id"
        private const val ARG_RECIPIENTS = "arg_recipients_list"
        /**
         * The id travels as a String and onCreate parses it with toIntOrNull, so the default "" or
         * any non-numeric text becomes -1 and opens nothing. For example, "42" opens conversation
         * 42 when the fragment is created.
         */
        fun newInstance(conversationId: String = "", recipientsList: List<RecipientView> = listOf()): MessagesListFragment {
            return MessagesListFragment().apply {
                setArgs(
                        ARG_CONVERSATION_ID to conversationId,
                        ARG_RECIPIENTS to recipientsList
                )
            }
        }
    }

    /**
     * Filled from the arguments in onCreate. If it is not empty on a tablet, initView opens the
     * new-message screen with these recipients.
     */
    var recipientsList: List<RecipientView> = mutableListOf()

    private val flowProvider: (baseActivity: BaseActivity) -> MessagingFlow by factory()

    /**
     * Id of the conversation now shown in the details area, or -1 for none or a new message.
     */
    private var currentConversation: Int = -1

    /**
     * Built with the fragment, so the adapter and its items outlive view recreation. The lambdas
     * are passed by position: they open a conversation, send mute and archive to the view model,
     * ask to confirm a delete, and open group or contact info. The info lambdas call flow without
     * childFragmentManager, unlike the view-model-driven info observers.
     */
    private val conversationListAdapter = ConversationsListAdapter(
        mutableListOf(),
        {
            onConversationClick(it)
        },
        { conversation, position: Int ->
            viewModel.onMuteClicked(conversation, position)
        },
        { conversation, position: Int ->
            viewModel.onArchiveClicked(conversation, position)
        },
        { conversation, position: Int ->
            ConfirmActionDialog(
                getString(R.string.delete_confirmation_msg)
                    .replacePlaceHolderWithText(
                        listOf("{{object}}"), listOf(getString(R.string.conversation).toLowerCase())
                    )
            ).let { dialog ->
                dialog.onConfirmClickedObservable.subscribeBy(onNext = {
                    dialog.dismiss()
                    viewModel.onDeleteClicked(conversation, position)
                })
                // Cancel only dismisses the dialog. Nothing reaches the view model, so the row
                // stays.
                dialog.onCancelClickedObservable.subscribeBy(onNext = {
                    dialog.dismiss()
                })
                // Shown on childFragmentManager so the dialog belongs to this fragment rather than
                // the activity.
                dialog.show(childFragmentManager, "error_dialog")
            }
        },
        { conversation, position: Int ->
            ConfirmActionDialog(
                getString(R.string.delete_confirmation_msg)
                    .replacePlaceHolderWithText(
                        listOf("{{object}}"), listOf(getString(R.string.conversation).toLowerCase())
                    )
            ).let { dialog ->
                dialog.onConfirmClickedObservable.subscribeBy(onNext = {
                    dialog.dismiss()
                    viewModel.onDeleteClicked(conversation, position)
                })
                // Same confirmation flow as the previous callback: the "{{object}}" placeholder is
                // filled with the lowercased conversation label, and only confirm forwards the
                // delete with its adapter position.
                dialog.onCancelClickedObservable.subscribeBy(onNext = {
                    dialog.dismiss()
                })
                dialog.show(childFragmentManager, "error_dialog")
            }
        },
        { groupId ->
            flow.openGroupInfo(
                conversationId = groupId,
                isTablet = isTablet()
            )
        },
        { groupId ->
            flow.openContactInfo(
                conversationId = groupId,
                isTablet = isTablet()
            )
        }
    )

    private lateinit var flow: MessagingFlow
    internal lateinit var viewModel: MessagesListViewModel
    private lateinit var skeletonRecycleScreen: RecyclerViewSkeletonScreen
    lateinit var layoutManager: LinearLayoutManager

    /**
     * Order matters here: viewModel and flow must exist before a conversation is opened from the
     * arguments or any observer is registered.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        // Only ids of 0 or more open a conversation at creation; missing or unparsable ids give
        // -1.
        val openArgConversation = arguments?.getString(ARG_CONVERSATION_ID)?.toIntOrNull() ?: -1
        recipientsList = arguments?.getParcelableArrayList<RecipientView>(ARG_RECIPIENTS) ?: ArrayList()
        if (openArgConversation > -1) {
            currentConversation = openArgConversation
            flow.openConversation(openArgConversation, childFragmentManager)
        }
        // Set before subscribeToViewModelChanges calls viewModel.start(), so start sees the device
        // type.
        viewModel.isTablet = isTablet()

        // start() runs inside this call, so every observer registered after it is attached once
        // loading has already begun.
        subscribeToViewModelChanges()
        subscribeToArchiveConversationItem()
        subscribeOpenConversationItem()
        subscribeOpenGroupInfoScreen()
        subscribeOpenContactInfoScreen()
        subscribeConversationsOptions()
        subscribeShowEmptyLayout()
        subscribeConversationTitle()
        observeNotifyConversationDataChanged()
        observeNotifyObservationsDataChanged()
        observeShowLoadingSkeletonLiveData()
        observeNotifyConversationUnreadDataChanged()
        observeOnCancelNewMessage()
    }

    private fun subscribeConversationTitle() {
        viewModel.conversationSelectedTitle.observe(this) {
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).updateTitle(it)
        }
    }

    private fun subscribeShowEmptyLayout() {
        viewModel.showEmptyLayout.observe(this) {
            requireView().findViewById<ConstraintLayout>(R.id.empty_conversation_container).visible(it)
        }
    }

    private fun subscribeConversationsOptions() {
        viewModel.conversationOptionsObservable.observe(this) {
            setupConversationOptionsView(it)
        }
    }

    /**
     * Replaces the menu entries, redraws the menu and installs the selection handler. The archive
     * option loads archived conversations, the inbox option reloads the normal list, and any other
     * option id is ignored.
     */
    private fun setupConversationOptionsView(options: List<MenuItemModel>) {
        requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).setMenuOptions(options)
        requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).update()
        requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).setOnOptionSelected { optionId: MenuItemModel ->
            when (optionId.optionID) {
                R.id.archiveConversation -> {
                    viewModel.loadArchivedConversations()
                }
                R.id.inboxConversation -> {
                    viewModel.loadConversations()
                }
            }
        }
    }

    private fun subscribeOpenGroupInfoScreen() {
        viewModel.openGroupInfoScreen.observe(this) {
            // Null emissions are skipped so no info screen opens without an id.
            val conv = it ?: return@observe
            flow.openGroupInfo(conv, childFragmentManager, isTablet())
        }
    }

    private fun subscribeOpenContactInfoScreen() {
        viewModel.openContactInfoScreen.observe(this) {
            val conv = it ?: return@observe
            flow.openContactInfo(conv, childFragmentManager, isTablet())
        }
    }

    /**
     * Mirrors onConversationClick for opens requested by the view model: it records the id, opens
     * the conversation, shows the send button as canSendMessage allows and hides the empty-details
     * placeholder.
     */
    private fun subscribeOpenConversationItem() {
        viewModel.openConversationItem.observe(this) {
            val conv = it ?: return@observe
            currentConversation = conv
            flow.openConversation(currentConversation, childFragmentManager)
            val btn = requireView().findViewById<FloatingActionButton>(R.id.send_new_message_button)
            btn.visible(viewModel.canSendMessage)
            (requireView().findViewById<LinearLayout>(R.id.no_conversation))?.gone()
        }
    }

    /**
     * The Triple carries the adapter item to remove, the conversation id and the snackbar message.
     * For example, if conversation 7 is open and an item with id 7 is archived, its details screen
     * is popped first; the empty layout appears once itemCount reaches 0.
     */
    private fun subscribeToArchiveConversationItem() {
        viewModel.archiveConversationItem.observe(this) {
            val conv = it ?: return@observe
            if (currentConversation == conv.second) {
                flow.popCurrentDetailsScreen(childFragmentManager)
            }
            conversationListAdapter.remove(conv.first)
            conversationListAdapter.notifyDataSetChanged()
            requireView().findViewById<ConstraintLayout>(R.id.empty_conversation_container).visible(conversationListAdapter.itemCount == 0)
            showSnackbar(conv.third)
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs on every stop, not only when the fragment is destroyed.
        viewModel.notifyMessagesPageClosed()
    }

    /**
     * Also triggered by the back-stack listener whenever this fragment becomes current again.
     */
    override fun refresh() {
        super.refresh()
        viewModel.loadConversations()
    }

    private fun subscribeToViewModelChanges() {
        subscribeToConversationsListLoaded()
        subscribeCanSendMessage()
        subscribeLoadingVisible(viewModel)
        subscribeUpdateConversationItem()
        viewModel.start()
    }

    private fun subscribeUpdateConversationItem() {
        viewModel.updateConversationItem.observe(this) {
            conversationListAdapter.notifyItemChanged(it)
        }
    }

    /**
     * The first page clears the old rows and hides the skeleton. A first page under 10 items turns
     * paging off, so 7 conversations show no load-more row, while exactly 10 leave it enabled.
     * skeletonRecycleScreen is assigned only in setupConversationsAdapter, so this handler relies
     * on initView having run.
     */
    private fun subscribeToConversationsListLoaded() {
        viewModel.conversationsListObservable.observe(this) {
            if (viewModel.pageNumber == 1) {
                conversationListAdapter.clearAll()
                skeletonRecycleScreen.hide()
                if (it.size < 10) {
                    conversationListAdapter.setEnableLoadMore(false)
                }
            }
            conversationListAdapter.setNewData(it)
            conversationListAdapter.loadMoreComplete()
        }
    }

    private fun subscribeCanSendMessage() {
        viewModel.canSendMessageObservable.observe(this) {
            // A null value leaves the button as it is.
            setSendButtonVisible(it ?: return@observe)
        }
    }

    private fun onConversationClick(conversation: Conversation) {
        // Conversations with a null id are ignored.
        conversation.id?.let {
            val btn = requireView().findViewById<FloatingActionButton>(R.id.send_new_message_button)
            btn.visible(viewModel.canSendMessage)
            (requireView().findViewById<LinearLayout>(R.id.no_conversation))?.gone()
            currentConversation = it
            flow.openConversation(currentConversation, childFragmentManager)
        }
    }

    /**
     * Runs after the view exists: the adapter and skeleton first, then click handling, menu
     * restore, automatic new message and back-stack listener.
     */
    override fun initView(view: View) {
        setupConversationsAdapter()
        requireView().findViewById<FloatingActionButton>(R.id.send_new_message_button).setOnClickListener {
            onSendNewMessageClick()
        }
        if (!firstTime) {
            setupConversationOptionsView(viewModel.optionsMenu)
        }
        // recipientsList is never cleared here, so every initView on a tablet opens the
        // new-message screen again.
        if (recipientsList.isNotEmpty() && isTablet()) {
            onSendNewMessageClick(recipientsList)
        }
        (activity as BaseActivity).navigationManager?.setOnBackStackChangedListener(object : NavigationManager.NavigationListener {
            override fun onBackStackChanged() {
                if (activity != null) {
                    (activity as BaseActivity).navigationManager?.getCurrentFragmentByID(R.id.main_fragment_container)?.let {
                        if (it is MessagesListFragment) {
                            refresh()
                        }
                    }
                }
            }
        })
        firstTime = false
    }

    /**
     * The skeleton wraps the recycler with the same adapter, and the adapter is then assigned
     * directly. When conversationListEnded() returns true, the listener requests the next page;
     * otherwise loadMoreEnd() stops the indicator.
     */
    private fun setupConversationsAdapter() {
        val conversationsRecycler = requireView().findViewById<RecyclerView>(R.id.conversations_recycler)

        skeletonRecycleScreen = conversationsRecycler.showLoadingRecyclerSkeleton(
            adapter = conversationListAdapter,
            layoutResId = R.layout.conversation_list_item_skeleton
        )
        // Load-more view and enable flag are set once, because the adapter survives view
        // recreation and keeps its state.
        if (firstTime) {
            conversationListAdapter.setLoadMoreView(LoadingMoreIndicatorView())
            conversationListAdapter.setEnableLoadMore(true)
        }
        requireView().findViewById<RecyclerView>(R.id.conversations_recycler).apply {
            adapter = conversationListAdapter
        }.let {
            conversationListAdapter.setOnLoadMoreListener({
                if (viewModel.conversationListEnded()) {
                    viewModel.loadMoreConversations()
                } else {
                    conversationListAdapter.loadMoreEnd()
                }
            }, requireView().findViewById(R.id.conversations_recycler))
            // The layout manager is attached after the adapter and listener are in place.
            it.layoutManager = it.verticalLayoutManager()
        }
    }

    private fun setSendButtonVisible(visible: Boolean) {
        requireView().findViewById<FloatingActionButton>(R.id.send_new_message_button).visible(visible)
    }

    /**
     * Resets currentConversation to -1 so a later archive can't pop the new-message screen as if
     * it were an open conversation.
     */
    private fun onSendNewMessageClick(recipientsList: List<RecipientView> = listOf()) {
        currentConversation = -1
        // Hides the send button only on tablets, reading the resource flag directly instead of
        // isTablet().
        if (activity?.resources?.getBoolean(R.bool.isTablet) == true) {
            requireView().findViewById<FloatingActionButton>(R.id.send_new_message_button).gone()
        }
        (requireView().findViewById<LinearLayout>(R.id.no_conversation))?.gone()
        flow.openNewMessage(childFragmentManager, recipientsList)
    }

    private fun observeNotifyConversationDataChanged() {
        // Redraws rows after in-place data changes and closes any pending load-more indicator.
        viewModel.notifyConversationDataChanged.observe(this, {
            conversationListAdapter.notifyDataSetChanged()
            conversationListAdapter.loadMoreComplete()
        })
    }

    private fun observeNotifyObservationsDataChanged() {
        viewModel.notifyObservationsDataChanged.observe(this, {
            conversationListAdapter.notifyDataSetChanged()
            conversationListAdapter.loadMoreComplete()
            // Uses the same first-page threshold of 10 as subscribeToConversationsListLoaded to
            // turn paging off.
            if (viewModel.pageNumber == 1 && it.size < 10) {
                conversationListAdapter.setEnableLoadMore(false)
            }
        })
    }

    private fun observeShowLoadingSkeletonLiveData() {
        viewModel.showLoadingSkeletonLiveData.observe(this, {
            // Only an explicit true shows the skeleton; false or null hides it.
            if (it == true) {
                skeletonRecycleScreen.show()
            } else {
                skeletonRecycleScreen.hide()
            }
        })
    }

    private fun observeNotifyConversationUnreadDataChanged() {
        viewModel.notifyConversationUnreadDataChanged.observe(this, {
            conversationListAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnCancelNewMessage() {
        // Cancelling a new message restores the empty-details placeholder and shows the send
        // button again as canSendMessage allows.
        viewModel.notifyCancelCreateNewMessage.observe(this, {
            requireView().findViewById<LinearLayout>(R.id.no_conversation).visible()
            requireView().findViewById<FloatingActionButton>(R.id.send_new_message_button).visible(viewModel.canSendMessage)

        })
    }
}
