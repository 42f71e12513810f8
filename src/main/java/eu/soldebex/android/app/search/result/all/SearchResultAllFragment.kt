/*
 * Shows the combined search results screen, with a people list and a news feed list, each with a
 * count, an empty state and a "see all" entry point. onCreate reads the keyword and the
 * contact-hidden flag from the arguments. initView then builds both adapters and the click
 * handlers, and only after that subscribes to the view model's LiveData and starts loading.
 * Navigation takes two routes: some taps call SearchFlow directly, while child profile and pickup
 * navigation arrive as LiveData emissions from the view model.
 */
package eu.soldebex.android.app.search.result.all

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.search.entities.PeopleModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalDivider
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import eu.soldebex.android.app.search.result.newsfeed.NewsFeedSearchResultsAdapter
import eu.soldebex.android.app.search.result.people.PeopleAdapter
import org.jetbrains.anko.dimen
import org.kodein.di.generic.factory

class SearchResultAllFragment : BaseFragment() {

  private val viewModeProvider: (Fragment) -> SearchResultAllViewModel by factory()
  private val flowProvider: (BaseActivity) -> SearchFlow by factory()
  private lateinit var viewModel: SearchResultAllViewModel
  private lateinit var peopleAdapter: PeopleAdapter
  private lateinit var newsFeedAdapter: NewsFeedSearchResultsAdapter
  private var searchKeyword: String = ""
  private var isContactsHidden: Boolean = false
  private lateinit var flow: SearchFlow

  companion object {
    private const val ARG_SEARCH_KEYWORD = "arg_search_keyword"
    private const val ARG_IS_CONTACT_HIDDEN = "arg_is_contact_hidden"
    /**
     * Both values go into the arguments bundle, so they survive fragment recreation; onCreate
     * reads them back.
     */
    fun newInstance(searchKeyword: String = "", isContactHidden: Boolean): SearchResultAllFragment =
        SearchResultAllFragment().apply {
          setArgs(
              ARG_SEARCH_KEYWORD to searchKeyword,
              ARG_IS_CONTACT_HIDDEN to isContactHidden
          )
        }
  }

  override fun getBaseViewModel(): BaseViewModel = viewModel

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel = viewModeProvider(this)
    flow = flowProvider(requireActivity() as BaseActivity)
    // If the arguments are missing, the keyword becomes empty and contacts are treated as not
    // hidden.
    searchKeyword = arguments?.getString(ARG_SEARCH_KEYWORD) ?: ""
    isContactsHidden = arguments?.getBoolean(ARG_IS_CONTACT_HIDDEN) ?: false
  }

  override fun getLayoutResId(): Int = R.layout.fragment_search_result_all

  override fun initView(view: View) {
    // Order matters: both adapters must exist before initSubscribers registers observers that call
    // replaceData and set adapter properties, or lateinit access would throw.
    super.initView(view)
    setupPeopleRecyclerView()
    setupNewsFeedRecyclerView()
    setupClicks()
    initSubscribers()
  }

  override fun setLoadingIndicatorVisible(visible: Boolean) {
    super.setLoadingIndicatorVisible(visible)
    view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
  }

  override fun showError(error: String) {
    super.showError(error)
    errorDialog(error)
  }

  private fun initSubscribers() {
    observeLoadingVisible(viewModel, this)
    observerError(viewModel, this)
    observePeopleSearchResults()
    observeNewsFeedSearchResults()
    observeAllEmptySearchResults()
    observeOnValidations()
    observeToNavigateChildPickup()
    observeToNavigateChildProfile()
    observeOnPostPermission()
    // loadAll and start run only after every observer is registered, so the results and flags they
    // produce have an observer to deliver to.
    with(viewModel) {
      loadAll(searchKeyword)
      start()
    }
  }

  private fun observePeopleSearchResults() {
    with(viewModel) {
      searchResultPeopleLiveData.observe(this@SearchResultAllFragment) {
        peopleAdapter.replaceData(it)
      }
      searchResultPeopleCountLiveData.observe(this@SearchResultAllFragment) {
        view!!.findViewById<TextView>(R.id.tv_count_people).text = it.toString()
      }
      // The people card is hidden while the empty flag is true; the list and count are updated by
      // their own observers.
      searchResultPeopleEmptyLiveData.observe(this@SearchResultAllFragment) {
        view!!.findViewById<CardView>(R.id.cv_people).visible(!it)
      }
    }
  }

  private fun observeNewsFeedSearchResults() {
    with(viewModel) {
      searchResultNewsFeedLiveData.observe(this@SearchResultAllFragment) {
        newsFeedAdapter.replaceData(it)
      }
      searchResultNewsFeedEmptyLiveData.observe(this@SearchResultAllFragment) {
        view!!.findViewById<CardView>(R.id.cv_see_all_news_feed).visible(!it)
      }
      searchResultNewsFeedCountLiveData.observe(this@SearchResultAllFragment) {
        view!!.findViewById<TextView>(R.id.tv_count_newsfeed).text = it.toString()
      }
    }
  }

  private fun observeAllEmptySearchResults() {
    // True shows the shared empty layout and hides the whole scroll view; false does the reverse.
    viewModel.searchResultAllEmptyLiveData.observe(this) {
      view!!.findViewById<NestedScrollView>(R.id.scroll_view).visible(!it)
      view!!.findViewById<View>(R.id.layout_search_result_empty).visible(it)
    }
  }

  private fun setupPeopleRecyclerView() {
    peopleAdapter =
        PeopleAdapter(
            items = arrayListOf(),
            onPeopleItemClickListener = { item ->
              onPeopleItemClick(item)
            })

    with(view!!.findViewById<RecyclerView>(R.id.rv_people)) {
      layoutManager = verticalLayoutManager()
      addItemDecoration(verticalDivider(R.dimen.default_divider_margin))
      adapter = peopleAdapter
    }
  }

  private fun setupNewsFeedRecyclerView() {
    // getScreenWidth receives twice the news_feed_margin dimension, and its result is passed to
    // the adapter as its width argument.
    val screenWidth =
        getScreenWidth(
            requireActivity().dimen(R.dimen.news_feed_margin) * 2)

    newsFeedAdapter =
        NewsFeedSearchResultsAdapter(
            requireContext(),
            arrayListOf(),
            screenWidth,
            onPostDetailsClicked = { flow.openPostDetails(it,1,viewModel.canAddObservation) },
            onObservationDetailsClicked = { flow.openPostDetails(it,6,viewModel.canAddObservation) })

    with(view!!.findViewById<RecyclerView>(R.id.rv_news_feed)) {
      layoutManager = verticalLayoutManager()
      adapter = newsFeedAdapter
    }
  }

  /**
   * Chooses the action from the item type. A child whose isWithdrawn is exactly true only gets an
   * informational dialog, and null counts as not withdrawn. Other children go to
   * viewModel.openChildClicked. Contacts open through their first linked child, and any other type
   * opens the staff profile.
   */
  private fun onPeopleItemClick(item: PeopleModel) =
      when (item.type) {
        PeopleModel.Type.CHILD -> {

          if(item.isWithdrawn == true){
            showConfirmDialog(getString(R.string.child_withdrawn_from_institute), false, listener = {})
          }
          else {
            viewModel.openChildClicked(item.id)
          }

        }
        PeopleModel.Type.CONTACT -> {
          val childrenClasses =item.childrenClasses
          // Only the first entry of childrenClasses is used; a null list, an empty list or a null
          // childId all give null.
          val childId = childrenClasses?.firstOrNull()?.childId
          when {
            // The hidden check comes first, so a hidden contact shows the message even when a
            // child is linked. A visible contact with no childId does nothing.
            isContactsHidden -> showValidationMessage()
            childId != null -> { flow.openContactProfile(childId, item.id) }
            else -> Unit
          }
        }
        else -> {flow.openStaffProfile(item.id)}
      }

  private fun setupClicks() {
    with(view!!) {
      // The people button passes tab index 1 and the news feed card passes 2 to the view model.
      findViewById<MaterialButton>(R.id.btn_see_all_people).setOnClickListener { viewModel.notifyOnResultTab(1) }
      findViewById<CardView>(R.id.cv_see_all_news_feed).setOnClickListener {
        viewModel.notifyOnResultTab(2)
      }
      findViewById<MaterialButton>(R.id.btn_edit_search).setOnClickListener { viewModel.editSearchKeyword() }
    }
  }


  private fun observeOnValidations() {
    with(viewModel) {
      // Each emission copies the view model's current flags and user id into the news feed
      // adapter; the emitted value itself is ignored.
      notifyValidationsLiveData.observe(this@SearchResultAllFragment) {
        with(newsFeedAdapter) {
          showAgeBand = viewModel.showAgeBandEnabled
          isJourneyHiddenFromParent = viewModel.journeyHiddenFromParentEnabled
          isContactUser = viewModel.isContact
          currentUserID = viewModel.currentUserID
          isAdminStaff(viewModel.canViewSeenBy)
        }
      }
    }
  }

  private fun observeToNavigateChildProfile() {
    viewModel.navigateToProfileLiveData.observe(this) {
      // Every child profile opened from this screen passes 1 as the second argument.
      flow.openChildProfileWithId(it,1)
    }
  }

  private fun observeToNavigateChildPickup() {
    viewModel.navigateToPickupChildLiveData.observe(this) {
      flow.openChildPickup(it)
    }
  }

  private fun observeOnPostPermission() {
    viewModel.onPostWithoutApproveLiveData.observe(this) {
      // The emitted value is passed unchanged to the adapter.
      newsFeedAdapter.canPostWithoutApproval(it)
    }
  }

  private fun showValidationMessage() {
    // Called from onPeopleItemClick when a contact is tapped while contacts are hidden.
    errorDialog(getString(R.string.contact_sensitive_data_not_authorized_msg))
  }
}
