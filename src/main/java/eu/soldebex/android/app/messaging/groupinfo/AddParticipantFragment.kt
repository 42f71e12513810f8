/*
 * Lets the user pick people to add to an existing group. The current participant IDs arrive as
 * arguments and go to the view model, which supplies the tab pages; chosen items are collected in
 * a recipients widget. Talk with the child tab fragments runs through fragment result keys: search
 * text and unselections go down, picked items come back up and are mapped into the widget.
 * Whenever the widget switches between empty and non-empty, the current selection is posted to the
 * parent. onCreate builds the view model and registers the result listeners before initView starts
 * loading.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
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

class AddParticipantFragment : BaseFragment() {

    /**
     * Kodein factory that takes this fragment and returns the view model; it is invoked once, in
     * onCreate.
     */
    private val viewModelFactory: (Fragment) -> AddGroupParticipantViewModel by
    factory<Fragment, AddGroupParticipantViewModel>()

    private lateinit var viewModel: AddGroupParticipantViewModel
    /**
     * Set in onCreate, but setupViewPager replaces it each time tabs arrive, so the pager only
     * ever uses the later instance.
     */
    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun getBaseViewModel(): BaseViewModel = viewModel
    override fun getLayoutResId(): Int = R.layout.fragment_new_message

    companion object {

        private const val ARG_PARTICIPANTS_IDS = "arg_participants_ids"

        /**
         * The parent listens on this key and reads the selected list under
         * ARG_SELECTED_RECIPIENTS_LIST.
         */
        const val SELECTED_RECIPIENTS_INFO_REQUEST_KEY = "add_enabled_request_key"
        const val ARG_SELECTED_RECIPIENTS_LIST = "arg_selected_recipients_list"

        fun newInstance(groupParticipantsIds: List<String>): AddParticipantFragment =
            AddParticipantFragment().apply {
                // The ID list is stored under ARG_PARTICIPANTS_IDS, and onCreate reads it back
                // with getStringArrayList.
                setArgs(
                    ARG_PARTICIPANTS_IDS to groupParticipantsIds
                )
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(this)
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)

        // If the arguments or the key are missing, the list stays empty, so the view model always
        // receives a list.
        var participantsIds = emptyList<String>()
        arguments?.let {
            participantsIds = it.getStringArrayList(ARG_PARTICIPANTS_IDS) ?: emptyList()
        }

        // The IDs are handed over before start and loadParticipantsTabs run in initSubscribers.
        viewModel.setRecipientsIDs(participantsIds)
        // These listeners are tied to this fragment's lifecycle and are only called once it is
        // started, so their requireView calls run while a view exists.
        listenOnnChannelsListUpdated()
        listenOnStaffListUpdated()
        listenOnChildrenListUpdated()
        listenOnSelectedRecipientRemoved()
    }

    override fun initView(view: View) {
        super.initView(view)
        initSubscribers()
        // Null text becomes an empty string, so every tab always gets a keyword.
        requireView().findViewById<SearchWidget>(R.id.search_widget).setOnTextChanged { text, _ ->
            onSearchTextChanged(text ?: "")
        }
        // When a chip is deleted in the widget, the child lists are told to unselect the matching
        // item.
        requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).setOnItemDeleted {
            onItemUnselected(
                it.id,
                it.subItemId
            )
        }
        // Each empty or non-empty change republishes the selection and shows or hides the widget
        // together with its separator.
        requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).setEmpty { isEmpty ->
            setRecipientsInfoResult()
            checkRecipientsVisibility(!isEmpty)
        }
    }

    private fun onSearchTextChanged(keyword: String) {
        // The same keyword goes to each of the three tab keys on the child fragment manager.
        childFragmentManager.setFragmentResult(
            "channels_search_request_key",
            bundleOf("arg_channels_search_keyword" to keyword)
        )
        childFragmentManager.setFragmentResult(
            "staff_search_request_key",
            bundleOf("arg_staff_search_keyword" to keyword)
        )
        childFragmentManager.setFragmentResult(
            "children_search_request_key",
            bundleOf("arg_children_search_keyword" to keyword)
        )
    }

    private fun checkRecipientsVisibility(isVisible: Boolean) {
        requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).visible(isVisible)
        requireView().findViewById<ImageView>(R.id.separator_2).visible(isVisible)
    }

    /**
     * The staff list needs only the item ID, while the children list needs the contact ID plus the
     * child sub-item ID. No unselect message is sent to channels.
     */
    private fun onItemUnselected(itemId: Int, subItemId: Int) {
        childFragmentManager.setFragmentResult("staff_result_key", bundleOf("arg_staff_item" to itemId))
        childFragmentManager.setFragmentResult(
            "children_result_key",
            bundleOf("arg_contact_item" to itemId, "arg_child_item" to subItemId)
        )
    }

    /**
     * A bundle without the item is ignored; otherwise the view model maps it to a RecipientModel
     * and the widget is updated with it.
     */
    private fun listenOnnChannelsListUpdated() {
        childFragmentManager.setFragmentResultListener("channels_request_key", this) { _, bundle ->
            bundle.getParcelable<MessagingRecipientModelView>("arg_channel_item")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).updateData(
                    viewModel.mapRecipientModel(it)
                )
            }
        }
    }

    private fun listenOnStaffListUpdated() {
        childFragmentManager.setFragmentResultListener("staff_request_key", this) { _, bundle ->
            bundle.getParcelable<MessagingRecipientModelView>("arg_staff_item")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).updateData(
                    viewModel.mapRecipientModel(it)
                )
            }
        }
    }

    private fun listenOnChildrenListUpdated() {
        childFragmentManager.setFragmentResultListener("children_request_key", this) { _, bundle ->
            bundle.getParcelable<MessagingRecipientModelView>("arg_contact_item")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).updateData(
                    viewModel.mapRecipientModel(it)
                )
            }
        }
    }

    private fun listenOnSelectedRecipientRemoved() {
        // This listener is registered on the parent fragment manager, unlike the tab listeners.
        // The removed recipient is passed to the widget first, and then the child lists are told
        // to unselect it.
        setFragmentResultListener("on_recipient_deleted_request_key") { _, bundle ->
            bundle.getParcelable<RecipientModel>("arg_recipient")?.let {
                requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).updateData(it)
                onItemUnselected(it.id, it.subItemId)
            }
        }
    }

    /**
     * The shared loading state is mirrored onto this layout's own indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * Observers are attached before start and loadParticipantsTabs, so loading, error and tab
     * updates those calls emit are caught.
     */
    private fun initSubscribers() {
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        observeTabs()

        viewModel.start()
        viewModel.loadParticipantsTabs()
    }

    private fun observeTabs() {
        viewModel.participantsTabsLiveData.observe(viewLifecycleOwner, Observer { tabs ->
            setupViewPager(tabs)
        })
    }

    private fun onTabSelected(tabId: Int) {
        viewModel.selectTab(tabId)
    }

    /**
     * A fresh adapter is built for every tabs emission. Tabs with a null fragment are skipped, so
     * the pager holds only tabs that have a fragment.
     */
    private fun setupViewPager(tabs: List<MessagingTab>) {
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        for (tab in tabs) {
            tab.fragment?.let {
                viewPagerAdapter.add(it, tab.title)
            }
        }
        requireView().findViewById<ViewPager>(R.id.view_pager).adapter = viewPagerAdapter
        // This keeps every page attached: 3 pages give a limit of 2, while 1 page gives 1, the
        // minimum used. Each tab fragment therefore stays alive to receive keyword and unselect
        // results.
        requireView().findViewById<ViewPager>(R.id.view_pager).offscreenPageLimit =
            if (viewPagerAdapter.count > 1) viewPagerAdapter.count - 1 else 1
        requireView().findViewById<TabLayout>(R.id.tab_layout)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.view_pager))
        requireView().findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // The pager position is passed to the view model as the tab ID.
            override fun onPageSelected(position: Int) {
                onTabSelected(position)
            }
        })
    }

    /**
     * Sends the widget's current data to the parent under SELECTED_RECIPIENTS_INFO_REQUEST_KEY.
     */
    private fun setRecipientsInfoResult() {
        setFragmentResult(
            SELECTED_RECIPIENTS_INFO_REQUEST_KEY, bundleOf(
                ARG_SELECTED_RECIPIENTS_LIST to requireView().findViewById<RecipientsWidget>(R.id.recipient_widget).data
            )
        )
    }
}
