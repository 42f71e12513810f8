/*
 * Builds the new-message screen, which holds a search widget, a recipients widget and a tab pager
 * whose pages come from the view model. Every exchange with the tab pages goes through fragment
 * results on the child manager. Search text and unselected recipient ids go out to the tabs under
 * fixed keys, and recipients picked in a tab come back, are mapped by the view model and are added
 * to the recipients widget. The result listeners are registered in onCreate, and the view
 * observers, start and tab loading follow in initView. Changes to the recipient list are published
 * to the parent under SELECTED_RECIPIENTS_INFO_REQUEST_KEY.
 */
package eu.soldebex.android.app.messaging.new_message.presentation

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.messaging.new_message.entities.MessagingTab
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.adapters.ViewPagerAdapter
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.messaging.new_message.entities.MessagingRecipientModelView
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientsWidget
import eu.soldebex.android.app.messaging.new_message.search.SearchWidget
import org.kodein.di.generic.factory

class NewMessageFragment : BaseFragment() {

    /**
     * Kodein factory that builds the view model for a given fragment; it is called once in
     * onCreate.
     */
    private val viewModelFactory: (Fragment) -> NewMessageViewModel by factory()
    private lateinit var viewModel: NewMessageViewModel

    companion object {
        const val ARG_SELECTED_RECIPIENTS_LIST = "arg_selected_recipients_list"

        /**
         * The parent's listener reads the recipient list from the bundle under
         * ARG_SELECTED_RECIPIENTS_LIST.
         */
        const val SELECTED_RECIPIENTS_INFO_REQUEST_KEY = "chat_enabled_request_key"

        fun newInstance(): NewMessageFragment {
            return NewMessageFragment().apply { setArgs() }
        }
    }

    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initView and before any result listener fires, because both use the
        // lateinit viewModel.
        viewModel = viewModelFactory(this)
        // These listeners use the fragment, not the view, as lifecycle owner, so they are
        // registered once and outlive view recreation. Their callbacks call requireView, so they
        // rely on results being delivered only while the view exists.
        listenOnnChannelsListUpdated()
        listenOnStaffListUpdated()
        listenOnChildrenListUpdated()
        listenOnSelectedRecipientRemoved()
    }

    override fun initView(view: View) {
        super.initView(view)
        initSubscribers()
        // A null text becomes "", so the tabs receive an empty keyword rather than nothing.
        requireView().findViewById<SearchWidget>(R.id.search_widget).setOnTextChanged { text, _ ->
            onSearchTextChanged(text ?: "")
        }
        // Removing a chip in the widget must also clear the matching selection inside the tab
        // pages.
        requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).setOnItemDeleted { recipient ->
            onItemUnselected(
                recipient.id,
                recipient.subItemId
            )
        }
        // The callback argument is true when the widget is empty. The current list is published
        // first, and then the widget and separator are hidden when empty or shown otherwise.
        requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).setEmpty {
            setRecipientsInfoResult()
            checkRecipientsVisibility(isRecipientsNotEmpty = it.not())
        }
    }

    private fun setRecipientsInfoResult() {
        // Fragment.setFragmentResult sends to the parent fragment manager, so the containing
        // screen receives the list, not the tabs.
        setFragmentResult(
            SELECTED_RECIPIENTS_INFO_REQUEST_KEY, bundleOf(
                ARG_SELECTED_RECIPIENTS_LIST to
                        requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).data
            )
        )
    }

    private fun onSearchTextChanged(keyword: String) {
        // Each tab listens under its own key, so the same keyword is sent three times and every
        // tab filters independently.
        childFragmentManager.setFragmentResult("channels_search_request_key", bundleOf("arg_channels_search_keyword" to keyword))
        childFragmentManager.setFragmentResult("staff_search_request_key", bundleOf("arg_staff_search_keyword" to keyword))
        childFragmentManager.setFragmentResult("children_search_request_key", bundleOf("arg_children_search_keyword" to keyword))
    }

    private fun checkRecipientsVisibility(isRecipientsNotEmpty: Boolean) {
        requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).visible(isRecipientsNotEmpty)
        requireView().findViewById<ImageView>(R.id.separator_2).visible(isRecipientsNotEmpty)
    }

    /**
     * The same id goes to all three tabs, and each tab decides whether it holds that item. The
     * children tab also receives subItemId.
     */
    private fun onItemUnselected(itemId: Int, subItemId: Int) {
        childFragmentManager.setFragmentResult("channels_result_key", bundleOf("arg_channel_item" to itemId))
        childFragmentManager.setFragmentResult("staff_result_key", bundleOf("arg_staff_item" to itemId))
        childFragmentManager.setFragmentResult(
            "children_result_key", bundleOf(
            "arg_contact_item" to itemId,
            "arg_child_item" to subItemId)
        )
    }

    private fun listenOnnChannelsListUpdated() {
        childFragmentManager.setFragmentResultListener("channels_request_key", this) { _, bundle ->
            bundle.getParcelable<MessagingRecipientModelView>("arg_channel_item")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget)
                    .updateData(viewModel.mapRecipientModel(it))
            }
        }
    }

    private fun listenOnStaffListUpdated() {
        childFragmentManager.setFragmentResultListener("staff_request_key", this) { _, bundle ->
            bundle.getParcelable<MessagingRecipientModelView>("arg_staff_item")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget)
                    .updateData(viewModel.mapRecipientModel(it))
            }
        }
    }

    private fun listenOnChildrenListUpdated() {
        childFragmentManager.setFragmentResultListener(
            "children_request_key", this
        ) { _, bundle ->
            bundle.getParcelable<MessagingRecipientModelView>("arg_contact_item")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget)
                    .updateData(viewModel.mapRecipientModel(it))
            }
        }
    }

    /**
     * Unlike the tab listeners, this one is on the parent manager, so removals reported from
     * outside this fragment reach it.
     */
    private fun listenOnSelectedRecipientRemoved() {
        setFragmentResultListener(
            "on_recipient_deleted_request_key"
        ) { _, bundle ->
            bundle.getParcelable<RecipientModel>("arg_recipient")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).updateData(it)
                // After the widget is updated, the tabs are told to unselect the same id and
                // subItemId.
                onItemUnselected(it.id, it.subItemId)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_new_message
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Besides the base handling, this drives the screen's own loading indicator.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // The error is also shown in a dialog on top of the base handling.
        errorDialog(error)
    }

    private fun initSubscribers() {
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeTabs()
        observeToResetRecipients()
        // The observers are attached before start and tab loading, so the first tab list that is
        // emitted is received.
        viewModel.start()
        viewModel.loadNewMessageTabs()
    }

    private fun observeToResetRecipients() {
        // Observes with the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel.notifyToClearRecipientsLiveData.observe(viewLifecycleOwner) {
            // The observer is tied to the view lifecycle, so it is removed when the view is
            // destroyed.
            requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).clearData()
        }
    }

    private fun observeTabs() {
        viewModel.newMessageTabsLiveData.observe(viewLifecycleOwner) { tabs ->
            setupViewPager(tabs)
        }
    }

    private fun onTabSelected(tabId: Int) {
        viewModel.selectTab(tabId)
    }

    private fun setupViewPager(tabs: List<MessagingTab>) {
        // The adapter uses this fragment's child manager, so the tab fragments belong to this
        // fragment and go with it; their results pass through that manager.
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        // Tabs without a fragment are skipped, so the pager can have fewer pages than the tab
        // list.
        for (mainTab in tabs) {
            mainTab.fragment?.let { viewPagerAdapter.add(it, mainTab.title) }
        }
        // Pager state is not saved, so a recreated view starts again from the first page.
        requireView().findViewById<ViewPager>(R.id.view_pager).isSaveEnabled = false
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = viewPagerAdapter
        // All pages are kept alive so every tab keeps receiving search and unselect results. With
        // 3 pages the limit is 2, and with 0 or 1 page it is 1.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit =
            (if (viewPagerAdapter.count > 1) (viewPagerAdapter.count - 1) else 1)
        // Tab titles come from the titles given to the adapter.
        requireView().findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(requireView().findViewById(R.id.view_pager))
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // The page position is passed to the view model as the tab id.
                onTabSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }
}
