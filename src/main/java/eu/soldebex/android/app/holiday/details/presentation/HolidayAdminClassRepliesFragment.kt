/*
 * Shows an admin the per-child replies for one holiday, with search filtering, paging on scroll
 * and an expandable options menu. onCreate builds the flow controller and view model from the
 * hosting BaseActivity, copies the arguments into the view model, attaches the LiveData observers
 * and then calls start. initView creates the adapter over viewModel.childrenReplyList, and the
 * observers refresh that adapter when the view model reports a loaded page, loaded options or the
 * end of paging. Because the observers use the lateinit adapter, they rely on initView having run
 * before any value is delivered to them.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.SearchView
import androidx.core.view.MenuItemCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleCloseActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import eu.soldebex.core.domain.lang.isNotNull

import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class HolidayAdminClassRepliesFragment : BaseFragment() {
    /**
     * Kodein factory that builds the view model from the hosting BaseActivity; it is called once,
     * in onCreate.
     */
    private val viewModelProvider: (BaseActivity) -> HolidayAdminClassRepliesViewModel
            by Factory(
                TT(object : TypeReference<BaseActivity>() {}),
                TT(object : TypeReference<HolidayAdminClassRepliesViewModel>() {})
            )

    private lateinit var viewModel: HolidayAdminClassRepliesViewModel
    private lateinit var holidayFlow: HolidayFlow
    private lateinit var holidayAdminClassesAdapter: HolidayAdminClassRepliesAdapter
    private var addCustomHeader: TitleCloseActionProvider? = null
    private lateinit var holidayTitle: String
    /**
     * Passed to the flow on every item click, so opening a reply keeps the same view mode.
     */
    private var isReplyInViewMode: Boolean = false

    companion object {
        const val TAG = "HolidayAdminClassRepliesFragment"
        private const val ARG_Holiday_ID = "holiday_id"
        private const val ARG_REPLIED = "is_replied"
        private const val ARG_HOLIDAY_TITLE = "holiday_title"
        private const val ARG_HOLIDAY_REPLY_VIEW_MODE = "holiday_reply_view_mode"

        /**
         * Stores all four values in the fragment arguments under the keys that onCreate reads
         * back.
         */
        fun newInstance(
            holidayId: String,
            holidayTitle: String,
            isReplied: Boolean,
            isReplyViewMode: Boolean,
        ): HolidayAdminClassRepliesFragment = HolidayAdminClassRepliesFragment().apply {
            setArgs(
                ARG_Holiday_ID to holidayId,
                ARG_REPLIED to isReplied,
                ARG_HOLIDAY_TITLE to holidayTitle,
                ARG_HOLIDAY_REPLY_VIEW_MODE to isReplyViewMode
            )
        }
    }

    override fun getNavTag(): String = "holiday_admin_class_replies"

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the host activity to be a BaseActivity, as do the view model factory
        // and the close handler.
        holidayFlow = HolidayFlowController(activity as BaseActivity, 0)
        viewModel = viewModelProvider(activity as BaseActivity)
        // When arguments are missing, the id falls back to an empty string and both flags fall
        // back to false.
        viewModel.holidayId = arguments?.getString(ARG_Holiday_ID) ?: ""
        viewModel.isReplied = arguments?.getBoolean(ARG_REPLIED) ?: false
        isReplyInViewMode = arguments?.getBoolean(ARG_HOLIDAY_REPLY_VIEW_MODE) ?: false
        // The holiday_feedback string is the default only when the title key is absent; the empty
        // string is used only when there is no arguments bundle at all.
        holidayTitle = arguments?.getString(ARG_HOLIDAY_TITLE, getString(R.string.holiday_feedback)) ?: ""
        // Observers are attached before start() is called, so they are in place for whatever start
        // triggers.
        initSubscriptions()
        setHasOptionsMenu(true)
        viewModel.start()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any menu items added by the activity or other fragments, so only
        // the custom header item remains.
        menu.clear()
        inflater.inflate(R.menu.title_close_action_provider_menu, menu)
        addCustomHeader = MenuItemCompat.getActionProvider(menu.findItem(R.id.add_custom_header)) as TitleCloseActionProvider
        // The title and close handler are applied only after the provider signals through its init
        // LiveData; close pops the navigation back stack.
        addCustomHeader?.onInitLiveData?.observe(this) {
            addCustomHeader?.setTitleText(holidayTitle)
            addCustomHeader?.setOnCloseClicked {
                val baseActivity = activity as BaseActivity
                baseActivity.navigationManager?.navigateBackStack(baseActivity)
            }
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun initSubscriptions() {
        subscribeOnOptionsLoaded()
        subscribeOnReplyDataLoaded()
        subscribeOnLoadMoreEnded()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
    }

    /**
     * The spinner and the content container are toggled in opposite directions, so only one of
     * them is visible at a time.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
        requireView().findViewById<LinearLayout>(R.id.container_layout).visible(!visible)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_holiday_admin_class_replies

    override fun initView(view: View) {
        super.initView(view)
        // The reply-loaded observer calls notifyDataSetChanged on the adapter built over this
        // list.
        val holidayChildrenList = viewModel.childrenReplyList

        holidayAdminClassesAdapter = HolidayAdminClassRepliesAdapter(holidayChildrenList, { item ->
            holidayFlow.showContactHolidayDetailsReply(
                viewModel.holidayId,
                item.childId,
                isReplyInViewMode
            )
        })

        requireView().findViewById<RecyclerView>(R.id.holiday_class_rv)
            .apply {
                layoutManager = LinearLayoutManager(context)
                adapter = holidayAdminClassesAdapter
                this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // Scrolling down (dy > 0) collapses the options menu if it is expanded.
                        if (dy > 0 && isNotNull(requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view))) {
                            if ((requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view)).isExpanded)
                                requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).collapse()
                        }
                        // Request the next page once the last item becomes visible
                        val visibleItemCount = this@apply.layoutManager?.childCount ?: 0
                        val totalItemCount = this@apply.layoutManager?.itemCount ?: 0
                        val pastVisibleItems = (this@apply.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                        // Example: 5 visible rows with the first at position 15 and 20 items in
                        // total gives 5 + 15 >= 20, so the next page is requested. A first
                        // position of -1, meaning no visible item, never triggers loadMore.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            if (pastVisibleItems >= 0) {
                                viewModel.loadMore()
                            }
                        }
                    }
                })
            }

        requireView().findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Returning false leaves handling of the submit action to the SearchView.
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // A non-blank query replaces the adapter data with the view model's filtered
                // result; clearing the query restores the full reply list.
                if (!(newText.isNullOrBlank())) {
                    val filteredValues = viewModel.loadFilteredList(newText)
                    holidayAdminClassesAdapter.setNewData(filteredValues)
                } else {
                    holidayAdminClassesAdapter.setNewData(viewModel.childrenReplyList)
                }
                return true
            }
        })

        requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).apply {
            // Selected options are forwarded unchanged to the view model.
            setOnOptionSelected { viewModel.onOptionMenuSelected(it) }
        }
    }

    private fun subscribeOnOptionsLoaded() {
        // The emitted value is ignored; on every emission the menu is rebuilt from
        // viewModel.optionsList and redrawn.
        viewModel.onOptionsLoadedLiveData.observe(this) {
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).apply{
                setMenuOptions(viewModel.optionsList)
            }.update()
        }
    }

    private fun subscribeOnReplyDataLoaded() {
        // The adapter is always refreshed; loadMoreComplete is called only when the emitted flag
        // is false.
        viewModel.onClassesPrimitiveLoadedLiveData.observe(this) { isIncomplete ->
            holidayAdminClassesAdapter.notifyDataSetChanged()
            if (!isIncomplete) {
                holidayAdminClassesAdapter.loadMoreComplete()
            }
        }
    }

    private fun subscribeOnLoadMoreEnded() {
        // Forwards the view model's end-of-paging flag to the adapter's load-more state.
        viewModel.onLoadMoreEndedLiveData.observe(this) { loadMoreEnded ->
            holidayAdminClassesAdapter.loadMoreEnd(loadMoreEnded)
        }
    }
}
