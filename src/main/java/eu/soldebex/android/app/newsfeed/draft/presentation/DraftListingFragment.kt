/*
 * Shows a paged list of drafts held in DraftListingViewModel. The fragment registers live-data
 * observers that refresh DraftAdapter and toggle the skeleton, empty-state, select-all and delete
 * views. Adapter callbacks, menu options and scroll position are passed to the view model. Its
 * edit events come back through live data and are routed to NewsFeedFlow screens. The adapter is
 * built over viewModel.draftList itself, so selection flags set here or in the view model show up
 * after a notifyDataSetChanged call.
 */
package eu.soldebex.android.app.newsfeed.draft.presentation

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.soldebex.domain.entities.MenuItemModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DraftBaseItemModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlow
import eu.soldebex.android.app.newsfeed.flow.NewsFeedFlowController
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.log.logDebug
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_draft_listing.*
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

class DraftListingFragment : BaseFragment() {

    private lateinit var draftsAdapter: DraftAdapter

    private lateinit var recyclerViewSkeletonScreen: RecyclerViewSkeletonScreen

    /**
     * Set to true when a page is requested and cleared when draftPostsLiveData or
     * addDraftPostsLiveData emits, so repeated onScrolled calls near the end request only one
     * page.
     */
    private var isLoading: Boolean = false

    /**
     * Mirrors canLoadMoreLiveData; once it is false, scrolling no longer requests pages.
     */
    private var canLoadMore: Boolean = true

    lateinit var viewModel: DraftListingViewModel

    private lateinit var newsFeedFlow: NewsFeedFlow

    private var openedFromTag: String? = null

    private val viewModelProvider: (BaseFragment) -> DraftListingViewModel by factory()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Index of the row whose own delete tap selected it. Cancelling the dialog deselects that row
     * again; it is null when the row was already part of a selection.
     */
    private var rowDeletePosition: Int? = null

    /**
     * Example: tapping delete on unselected row 3 stores 3 and marks the row selected, and cancel
     * then clears it. If row 3 was already selected, null is stored and cancel leaves it selected.
     */
    private var onDeletePostClicked = { position: Int ->
        rowDeletePosition = if (viewModel.draftList[position].isSelected) null else position
        viewModel.draftList[position].isSelected = true
        showDeletePostConfirmation()
    }

    /**
     * The visibility check runs before showEditMode, so it reads the list's earlier selection
     * state; showEditMode then shows the controls anyway.
     */
    private var onLongPressClicked = { position: Int ->
        checkSelectAllVisibility()
        showEditMode(position)
    }

    private var onItemClicked = { position: Int ->
        viewModel.onDraftItemClicked(position)
    }

    private var onDocumentClicked = { item: MediaModelView ->
        newsFeedFlow.showDocumentViewer(item, resources.getString(R.string.open_file))
    }

    private var onInspirationClicked = { inspirationId: String ->
        newsFeedFlow.openInspirationDetails(inspirationId)
    }

    private var onDownloadMediaClicked = { item: MediaModelView ->
        newsFeedFlow.showMediaOptionSheet(item)
    }

    private fun showEditMode(position: Int) {
        select_all_layout.visible()
        options_menu_view.findViewById<ImageButton>(R.id.delete_tv).visible()
        viewModel.showEditMode(position)
    }

    /**
     * Other type codes are ignored, so tapping edit on them does nothing here.
     */
    private fun editDraft(draftItem: DraftBaseItemModelView) {
        // 1: news feed post draft, 6: observation draft
        when (draftItem.type) {
            1 -> newsFeedFlow.showAddEditPostScreen(
                draftItem.newsFeedBaseItemModelView.id,
                true,
                openedFromTag
            )
            6 -> viewModel.editObservation(draftItem.observationBaseItemModelView)
        }
    }

    /**
     * The observers are registered before viewModel.start(), so this fragment handles the values
     * that start and later calls publish.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider.invoke(this)
        // The host activity must be a BaseActivity, or this cast throws.
        newsFeedFlow = NewsFeedFlowController(activity as BaseActivity, 0)

        // The source argument is handed to the view model, while the opened-from tag stays here
        // and is passed to every edit screen.
        viewModel.sourceNav = arguments?.getString(SOURCE_KEY, null)
        openedFromTag = arguments?.getString(ARG_OPENED_FROM_TAG)
        observeToShowOptions()
        subscribeNewPosts()
        subscribeLoadMorePosts()
        observeCanLoadMoreLiveData()
        observeCanDownloadSettingLiveData()
        observeOnDraftUpdates()
        observeOnEditAssessment()
        observeOnEditObservation()
        observeOnEditTwoYearAssessment()
        observeToEditPost()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_draft_listing

    override fun initView(view: View) {
        super.initView(view)
        // The adapter receives viewModel.draftList, so this must run after onCreate has assigned
        // viewModel.
        draftsAdapter = DraftAdapter(
            context!!,
            viewModel.draftList,
            onDeletePostClicked,
            onLongPressClicked,
            onItemClicked,
            onDocumentClicked,
            onInspirationClicked,
            getScreenWidth(requireActivity().dimen(R.dimen.activity_horizontal_margin) * 4),
            false,
            onDownloadMediaClicked,
            isTablet()
        )
        news_feed_recycler.apply {
            layoutManager = verticalLayoutManager()
            adapter = draftsAdapter
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Scrolling down collapses an expanded options menu so it does not cover
                        // the list.
                        if (dy > 0 && options_menu_view.isNotNull() && options_menu_view.isExpanded) {
                            options_menu_view.collapse()
                        }

                        val visibleItemCount = layoutManager?.childCount ?: 0
                        val totalItemCount = layoutManager?.itemCount ?: 0
                        val pastVisibleItems = (layoutManager as LinearLayoutManager)
                            .findFirstVisibleItemPosition()
                        if (!isLoading && canLoadMore) {
                            // Example: 5 visible rows starting at index 15 with 20 items gives 5 +
                            // 15 >= 20, so the next page is requested. An empty list reports index
                            // -1 and is skipped.
                            if ((visibleItemCount + pastVisibleItems) >= totalItemCount && pastVisibleItems >= 0) {
                                viewModel.loadMoreDrafts()
                                isLoading = true
                            }
                        }
                    }
                })
        }

        options_menu_view.setHasBackButton(true)
        // A chosen draft type reloads the list through the view model. The skeleton shown here
        // stays up until draftPostsLiveData or showError hides it.
        options_menu_view.setOnOptionSelected { menuItemModel: MenuItemModel ->
            viewModel.onDraftOptionClicked(menuItemModel)
            news_feed_recycler.backgroundColor =
                ContextCompat.getColor(
                    context!!,
                    R.color.white
                )
            recyclerViewSkeletonScreen.show()
        }
        // The skeleton is created with 10 placeholder rows. It is lateinit, so it must exist
        // before the option listener, showError or subscribeNewPosts touch it.
        recyclerViewSkeletonScreen = news_feed_recycler.getRecyclerSkeleton(
            draftsAdapter,
            R.layout.layout_news_feed_post_skeleton, 10
        )
        select_all_layout.setOnClickListener { onselectAllClicked() }
        select_all_post_image_button.setOnClickListener { onselectAllClicked() }
        // The delete button opens the confirmation only when at least one draft is selected.
        options_menu_view.findViewById<ImageButton>(R.id.delete_tv).setOnClickListener {
            if (viewModel.draftList.any { it.isSelected }) showDeletePostConfirmation()
        }
        options_menu_view.setOnBackClicked {
            onBackPressed()
        }
    }

    /**
     * The button's selected state is the source of truth, and the view model copies it before
     * applying the selection to every row.
     */
    private fun onselectAllClicked() {
        select_all_post_image_button.isSelected =
            !select_all_post_image_button.isSelected
        viewModel.isAllSelected = select_all_post_image_button.isSelected
        viewModel.updateAllSelection()
    }

    override fun refresh() {
        super.refresh()
        viewModel.refreshDrafts()
    }

    /**
     * Hides the skeleton so a failed load does not leave placeholders behind the error dialog.
     */
    override fun showError(error: String) {
        recyclerViewSkeletonScreen.hide()
        errorDialog(error) { }
    }

    private fun observeCanDownloadSettingLiveData() {
        viewModel.canDownloadMediaLiveData.observe(this) { canDownload ->
            draftsAdapter.setCanDownloadMediaSetting(canDownload)
        }
    }

    private fun checkSelectAllVisibility() {
        // Selection mode is read from the first draft only; an empty list hides both the
        // select-all row and the delete button.
        select_all_layout.visible(viewModel.draftList.firstOrNull()?.isSelectionMode == true)
        options_menu_view.findViewById<ImageButton>(R.id.delete_tv)
            .visible(viewModel.draftList.firstOrNull()?.isSelectionMode == true)
        select_all_post_image_button.isSelected = viewModel.isAllSelected
    }

    private fun observeOnDraftUpdates() {
        viewModel.notifyDraftUpdateLiveData.observe(this) {
            checkSelectAllVisibility()
            draftsAdapter.notifyDataSetChanged()
        }
    }

    private fun subscribeNewPosts() {
        viewModel.draftPostsLiveData.observe(this) {
            draftsAdapter.notifyDataSetChanged()
            checkSelectAllVisibility()
            recyclerViewSkeletonScreen.hide()
            isLoading = false
            // The empty-state view follows the size of the emitted list, not of the adapter.
            no_data_available_layout.visible(it.isEmpty())
        }
    }

    private fun subscribeLoadMorePosts() {
        viewModel.addDraftPostsLiveData.observe(this) {
            draftsAdapter.notifyDataSetChanged()
            checkSelectAllVisibility()
            isLoading = false
        }
    }

    private fun observeToShowOptions() {
        viewModel.draftTypesOptionsLiveData.observe(this) { options ->
            options_menu_view.setMenuOptions(emptyList())
            // The menu shows only when there is more than one draft type to choose from.
            options_menu_view.visible(options.size > 1)
            options_menu_view.setMenuOptions(options)
            options_menu_view.update()
            if (options_menu_view.isExpanded) options_menu_view.collapse()
            // If no type has been chosen yet, the first option is selected, which triggers the
            // first load.
            if (viewModel.selectedMenuItem == null) options.firstOrNull()?.let(viewModel::onDraftOptionClicked)
        }
    }

    private fun observeCanLoadMoreLiveData() {
        viewModel.canLoadMoreLiveData.observe(this) {
            canLoadMore = it
        }
    }

    private fun observeToEditPost() {
        viewModel.notifyToEditDraftLiveData.observe(this) {
            editDraft(it)
        }
    }

    private fun observeOnEditAssessment() {
        viewModel.openEditAssessmentLiveData.observe(this) {
            // Null emissions are ignored. The first child's id is used as the screen's entry id,
            // so children must not be empty.
            it ?: return@observe
            newsFeedFlow.showEditAssessment(
                it.children.first().id,
                it,
                true,
                openedFromTag
            )
        }
    }

    private fun observeOnEditTwoYearAssessment() {
        viewModel.openEditTwoYearAssessmentLiveData.observe(this) {
            it ?: return@observe
            newsFeedFlow.showEditTwoYearAssessment(
                it.children.first().id,
                it,
                true,
                openedFromTag
            )
        }
    }

    private fun observeOnEditObservation() {
        viewModel.openEditObservationLiveData.observe(this) {
            // Unlike the assessment observers, this one passes the value on without a null check.
            newsFeedFlow.showEditObservation(it, true, openedFromTag)
        }
    }

    private fun showDeletePostConfirmation() {
        val msg =
            if (viewModel.draftList.filter
                { it.isSelected }.size == 1
            ) getString(R.string.delete_draft_confirmation_msg) else getString(R.string.delete_drafts_confirmation_msg)
        val dialog = ConfirmActionDialog(
            msg
        )
        // On confirm, rowDeletePosition is dropped so the row stays selected and is included in
        // deleteDraftPost.
        dialog.onConfirmClickedObservable.subscribeBy(onNext = {
            dialog.dismiss()
            rowDeletePosition = null
            viewModel.deleteDraftPost()
        })
        // getOrNull guards against the stored index falling outside a list that changed while the
        // dialog was open.
        dialog.onCancelClickedObservable.subscribeBy(onNext = {
            dialog.dismiss()
            rowDeletePosition?.let { viewModel.draftList.getOrNull(it)?.isSelected = false }
            rowDeletePosition = null
        })
        dialog.show(childFragmentManager, "error_dialog")
    }

    private fun onBackPressed() {
        logDebug(this, "OnBackPressed")
        // The activity finishes only when the view model reports that back did not just leave
        // selection mode; otherwise the screen stays open.
        if (viewModel.isNotBackFromSelectionMode()) {
            activity?.finish()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        loading_indicator_view.setLoading(visible)
    }

    companion object {
        private const val SOURCE_KEY = "source"

        private const val ARG_OPENED_FROM_TAG = "opened_from_arg"

        /**
         * Both values are optional and are read back in onCreate under the same keys.
         */
        fun newInstance(source: String? = null, openedFromTag: String? = null) =
            DraftListingFragment().apply {
                setArgs(
                    SOURCE_KEY to source,
                    ARG_OPENED_FROM_TAG to openedFromTag
                )
            }
    }
}
