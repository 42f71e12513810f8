/*
 * Shows the replies of one child activity in a paged RecyclerView and lets the user open media,
 * open a reply's details, delete replies and mark them as done. onCreate gets the view model and
 * navigation flow from Kodein factories, reads the fragment arguments and registers all LiveData
 * observers before calling viewModel.start(). initView builds the adapter once and attaches it to
 * the list. onScroll asks the view model for the next page. Results come back through the
 * observers, which update the adapter and the options menu. The isLoading and canLoadMore flags
 * are shared between onScroll, the loading-indicator override and the canLoadMore observer, and
 * keep at most one page request running.
 */
package eu.soldebex.android.app.activities.view.replies.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.activities.view.replies.flow.ViewChildActivityDetailsFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.core.domain.log.logDebug
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

class ViewChildActivityRepliesFragment : BaseFragment() {

    private lateinit var viewModel: ViewChildActivityRepliesViewModel
    /**
     * The factory is called in onCreate with this fragment, so viewModel is usable only after
     * onCreate; reading the lateinit field earlier throws.
     */
    private val viewModelProvider: (BaseFragment) -> ViewChildActivityRepliesViewModel by factory()
    private lateinit var flow: ViewChildActivityDetailsFlow
    private val flowProvider: (BaseActivity) -> ViewChildActivityDetailsFlow by factory()
    /**
     * Set to true in onScroll when a page is requested and overwritten by
     * setLoadingIndicatorVisible, so it follows the loading indicator.
     */
    private var isLoading: Boolean = false
    private var isPassed: Boolean = false
    private var canMarkReplyAsDone: Boolean = false
    /**
     * The click lambdas read flow and viewModel only when they run, so they depend on onCreate
     * having set both lateinit fields.
     */
    private var onImageClicked: (mediaUrls: List<MediaModelView>, currentPosition: Int) -> Unit =
        { mediaUrls, currentPosition ->
            flow.showGalleryView(mediaUrls, currentPosition)
        }
    private var onVideoClicked: (mediaUrls: List<MediaModelView>, currentPosition: Int) -> Unit =
        { mediaUrls, currentPosition ->
            flow.showGalleryView(mediaUrls, currentPosition)
        }
    private var onDocumentClicked: (mediaUrl: MediaModelView) -> Unit =
        { reply ->
            val openFileMessage = resources.getString(R.string.open_file)
            flow.showDocumentViewer(reply, openFileMessage)
        }
    private var onMediaDownloadClicked: (media: MediaModelView) -> Unit =
        { reply ->
            flow.showMediaOptionSheet(reply)
        }
    /**
     * Opens details using the activityId that onCreate passed to the view model from the
     * arguments.
     */
    private var onAddCommentClicked: (reply: ChildActivityReplyModelView) -> Unit =
        { reply ->
            flow.openReplyDetails(viewModel.activityId, reply.id)
        }
    private lateinit var repliesAdapter: ChildActivityRepliesAdapter
    /**
     * Starts as true so the first downward scroll can request a page; canLoadMoreLiveData updates
     * it afterwards.
     */
    private var canLoadMore: Boolean = true


    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        // A missing ACTIVITY_ID argument becomes an empty string, and missing boolean arguments
        // become false.
        viewModel.setActivityId(arguments?.getString(ACTIVITY_ID).orEmpty())
        isPassed = arguments?.getBoolean(ARG_ACTIVITY_IS_PASSED) ?: false
        canMarkReplyAsDone = arguments?.getBoolean(ARG_CAN_MARK_REPLY_AS_DONE) ?: false
        // The observers use the fragment as lifecycle owner, so they are registered once per
        // fragment instance, here and not in initView.
        observeOnRepliesLoadedLiveData()
        observeOnMoreRepliesLoaded()
        observeCanLoadMore()
        observeOnActivityReplyDeleted()
        observeOnDeleteSuccess()
        observeOnReplyStatusChanged()
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        // Called after every observer is registered, so the first emissions from start have
        // listeners.
        viewModel.start()
    }

    override fun getLayoutResId() = R.layout.fragment_child_activity_replies

    override fun initView(view: View) {
        super.initView(view)
        // The argument passed to getScreenWidth is twice the news_feed_margin dimension in pixels.
        val itemWidth = getScreenWidth(requireActivity().dimen(R.dimen.news_feed_margin) * 2)
        // The isInitialized check keeps the same adapter and its loaded items when initView runs
        // again, and the new RecyclerView is attached to that adapter below.
        if (!::repliesAdapter.isInitialized) repliesAdapter = ChildActivityRepliesAdapter(
            items = mutableListOf(),
            canDownloadMedia = false,
            isContact = false,
            canMarkReplyAsDone = canMarkReplyAsDone,
            imageWidth = itemWidth,
            onImageClicked = onImageClicked,
            onVideoClicked = onVideoClicked,
            onDocumentClicked = onDocumentClicked,
            onMediaDownloadClicked = onMediaDownloadClicked,
            onAddCommentClicked = onAddCommentClicked,
            onDeleteClicked = { replyID, position ->
                onDeleteReplyClicked(replyID, position)
            }, onMarkReplyIsDoneClicked = { activity, isChecked, position ->
                viewModel.markReplyAsDone(activity, isChecked, position)
            }
        )
        requireView().findViewById<RecyclerView>(R.id.replies_recycler_view).apply {
            isNestedScrollingEnabled = false
            layoutManager = verticalLayoutManager()
            adapter = repliesAdapter
        }
    }


    override fun onScroll(dx: Int, dy: Int) {
        logDebug("onScroll: $dx, $dy")
        val layoutManager = requireView().findViewById<RecyclerView>(R.id.replies_recycler_view).layoutManager as LinearLayoutManager
        // Only downward scrolls (dy > 0) can start paging.
        if (dy > 0) {
            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()
            // Request the next page once the end of the list is reached
            if (!isLoading && canLoadMore) {
                // Example: with 5 visible rows, the first visible at index 15 and 20 items in
                // total, 5 + 15 >= 20 and a page is requested; if the first visible is at 14, then
                // 19 < 20 and nothing happens.
                if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                    // findFirstVisibleItemPosition returns RecyclerView.NO_POSITION (-1) when no
                    // row is visible, and this check skips that case.
                    if (pastVisibleItems >= 0) {
                        logDebug("loadMore")
                        // The flag is set before the request, so the scroll events that follow
                        // cannot send a second request for the same page.
                        isLoading = true
                        viewModel.loadMoreReplies()
                    }
                }
            }
        }
    }


    private fun observeOnRepliesLoadedLiveData() {
        // Replaces the whole list. isContact and canDownloadMedia are copied from the view model
        // before setNewData, so the rebound rows use the current values.
        viewModel.onRepliesLoadedLiveData.observe(this, Observer { replies ->
            repliesAdapter.isContact = viewModel.isContact()
            repliesAdapter.canDownloadMedia = viewModel.canDownloadMedia
            repliesAdapter.setNewData(replies)
            setOptionsVisibility(replies.isNotEmpty())
        })
    }

    private fun observeOnMoreRepliesLoaded() {
        // Appends a further page to the end of the existing data.
        viewModel.onMoreRepliesLoadedLiveData.observe(this, Observer { replies ->
            repliesAdapter.addData(replies)
        })
    }

    private fun observeCanLoadMore() {
        viewModel.canLoadMoreLiveData.observe(this, Observer { canLoadMore ->
            this.canLoadMore = canLoadMore
        })
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        isLoading = visible
    }

    override fun showError(error: String) {
        super.showError(error)
        // Shows a dialog as well as the base class's error handling.
        errorDialog(error)
    }


    /**
     * Contacts see the all-replies label, other users see the options menu, and both are hidden
     * when there are no replies. The menu options and the selection listener are set again on each
     * call. Choosing child_activity_all_replies reloads the list, and the result comes back
     * through onRepliesLoadedLiveData.
     */
    private fun setOptionsVisibility(hasReplies: Boolean) {
        val isContact = viewModel.isContact()
        requireView().findViewById<TextView>(R.id.all_replies_text_view).apply {
            visible(isContact && hasReplies)
        }
        requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).apply {
            visible(!isContact && hasReplies)
        }
        if (!viewModel.isContact()) {
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).setMenuOptions(viewModel.getOptionsList())
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).update()
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).setOnOptionSelected { selectedMenuItem ->
                when (selectedMenuItem.optionID) {
                    R.id.child_activity_all_replies -> viewModel.loadChildActivityReplies()
                }
            }
        }
    }

    /**
     * Returns the adapter's data and needs initView to have built the adapter first.
     */
    fun getReplies(): List<ChildActivityReplyModelView> {
        return repliesAdapter.data
    }

    companion object {
        private const val ACTIVITY_ID: String = "activity_id"
        private const val ARG_ACTIVITY_IS_PASSED: String = "activity_is_passed"
        private const val ARG_CAN_MARK_REPLY_AS_DONE: String = "can_mark_reply_as_done"
        /**
         * Puts the three values into the fragment arguments, which onCreate reads back by the same
         * keys.
         */
        fun newInstance(activityId: String, isPassed: Boolean, canMarkReplyAsDone: Boolean): ViewChildActivityRepliesFragment =
            ViewChildActivityRepliesFragment().apply {
                setArgs(
                    ACTIVITY_ID to activityId,
                    ARG_ACTIVITY_IS_PASSED to isPassed,
                    ARG_CAN_MARK_REPLY_AS_DONE to canMarkReplyAsDone
                )
            }
    }

    private fun onDeleteReplyClicked(replyID: String, position: Int) {
        var confirmationMessage = getString(R.string.delete_confirmation_msg)
        val replyWord = getString(R.string.reply)
        // The {{object}} placeholder in the generic delete message is replaced with the localized
        // word for reply.
        confirmationMessage = confirmationMessage.replacePlaceHolderWithText(
            placeHolder = "{{object}}",
            text = replyWord
        )
        // The view model is asked to delete only after the user confirms; it reports the removed
        // row's position through notifyListAfterDelete.
        showConfirmDialog(message = confirmationMessage) {
            viewModel.deleteActivity(replyID, position)
        }
    }

    private fun observeOnDeleteSuccess() {
        viewModel.onDeleteSuccessLiveData.observe(this, Observer { success ->
            showSnackbar(success)
        })
    }


    private fun observeOnActivityReplyDeleted() {
        // The emitted position must still match the adapter index; after the row is removed, the
        // options are checked again, so deleting the last reply hides the menu.
        viewModel.notifyListAfterDelete.observe(this, Observer { position ->
            repliesAdapter.data.removeAt(position)
            repliesAdapter.notifyItemRemoved(position)
            setOptionsVisibility(repliesAdapter.data.isNotEmpty())
        })
    }

    private fun observeOnReplyStatusChanged() {
        // Redraws the row at the position sent after markReplyAsDone.
        viewModel.notifyReplyIschangedLiveData.observe(this, Observer { position ->
            repliesAdapter.notifyItemChanged(position)
        })
    }

}
