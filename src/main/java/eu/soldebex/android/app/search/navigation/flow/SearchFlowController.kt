/*
 * Turns each navigation request of the search feature into a fragment change. The search page
 * replaces the container's content without a back stack entry. Result and suggestion pages replace
 * it and are pushed on the container's back stack. The screens reached from a result go through
 * the activity's navigation manager with the ADD open method. navigateBack pops the container's
 * own stack first and only then hands back to the navigation manager, so back steps through result
 * pages inside the search before leaving it. The filter sheet is shown on the activity's fragment
 * manager under a fixed tag.
 */
package eu.soldebex.android.app.search.navigation.flow

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.billing.transactions.presentation.BillingTransactionsFragment
import eu.soldebex.android.app.children.contact.profile.presentation.ContactProfileFragment
import eu.soldebex.android.app.children.pickup.presentation.ContactChildrenPickupFragment
import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.classes.details.presentation.ClassOverviewFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.documents.presentation.DocumentsFragment
import eu.soldebex.android.app.employee.basic.profile.BasicEmployeeProfileFragment
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.group.overview.GroupOverviewFragment
import eu.soldebex.android.app.holiday.list.presentation.HolidaysListFragment
import eu.soldebex.android.app.inspirations.presentation.InspirationsLibraryFragment
import eu.soldebex.android.app.lists.presentation.ListsFragment
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedObservationPostDetailsFragment
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedPostDetailsFragment
import eu.soldebex.android.app.search.base.BaseSearchFragment
import eu.soldebex.android.app.search.filter.FilterModel
import eu.soldebex.android.app.search.filter.SearchFilterFragment
import eu.soldebex.android.app.search.result.presentation.SearchResultFragment
import eu.soldebex.android.app.search.searchView.presentation.SearchViewFragment
import eu.soldebex.android.app.search.searchbarList.presentation.SearchbarFragment
import eu.soldebex.android.app.surveys.list.container.SurveyListContainerFragment

/**
 * The search pages open inside the search container (the child fragment manager given); the
 * screens reached from a result open on top in the activity's container. Child development and
 * activities have no screen of their own here, so their shortcuts open nothing.
 */
class SearchFlowController(private val activity: BaseActivity) : SearchFlow {

    override fun openSearchPage(fragmentManager: FragmentManager, containerID: Int, isContactsHidden: Boolean) {
        // No addToBackStack here, because the search page is the container's root. Back from it
        // therefore finds an empty stack and goes to the navigation manager.
        // commitAllowingStateLoss lets the change run even after the activity has saved its state,
        // at the cost of losing it if the activity is then restored.
        fragmentManager.beginTransaction()
            .replace(containerID, SearchViewFragment.newInstance(isContactsHidden))
            .commitAllowingStateLoss()
    }

    override fun openBaseSearchViewPage() {
        // Opened through the activity's navigation manager, not in a container.
        open(BaseSearchFragment.newInstance())
    }

    override fun openFilter(filter: List<FilterModel>, onResult: (List<FilterModel>) -> Unit) {
        // The "search_filter" tag is what SearchResultPeopleFragment.onResume looks up to reattach
        // its callback, so both strings must stay equal.
        SearchFilterFragment.newInstance(filter, onResult).show(activity.supportFragmentManager, "search_filter")
    }

    override fun navigateBack(fragmentManager: FragmentManager) {
        // With no back stack entries and a null navigation manager, nothing happens.
        if (fragmentManager.backStackEntryCount > 0) fragmentManager.popBackStack()
        else activity.navigationManager?.navigateBackStack(activity)
    }

    override fun openSearchResult(
        searchKeyword: String,
        fragmentManager: FragmentManager,
        containerID: Int,
        targetPage: Int,
        isContactsHidden: Boolean
    ) {
        // Pushed through openInContainer, so navigateBack returns to the page it replaced.
        openInContainer(fragmentManager, containerID, SearchResultFragment.newInstance(searchKeyword, targetPage, isContactsHidden))
    }

    override fun openSearchBarList(searchKeyword: String, fragmentManager: FragmentManager, containerID: Int, isContactsHidden: Boolean) {
        // The suggestions page searches this keyword on its first view.
        openInContainer(fragmentManager, containerID, SearchbarFragment.newInstance(searchKeyword, isContactsHidden))
    }

    override fun openHolidayFeedBackFragment() = open(HolidaysListFragment.newInstance())

    /**
     * Type 6 is an observation, any other type a post.
     */
    override fun openPostDetails(id: String, type: Int, canAddObservation: Boolean) = open(
        if (type == 6) NewsFeedObservationPostDetailsFragment.newInstance(id)
        else NewsFeedPostDetailsFragment.newInstance(id, canAddObservation)
    )

    /**
     * The search screens call this with 1, passed on as selectedTabId.
     */
    override fun openChildProfileWithId(childId: String, tabIndex: Int) =
        open(ChildProfileFragment.newInstance(childId, selectedTabId = tabIndex))

    /**
     * Only the child's id is known here, so the ChildModelView carries just the id.
     */
    override fun openContactProfile(childId: String, contactId: String) =
        open(ContactProfileFragment.newInstance(ChildModelView(id = childId), contactId))

    override fun openStaffProfile(employeeId: String) = open(BasicEmployeeProfileFragment.newInstance(employeeId))

    override fun showBillingTransactions() = open(BillingTransactionsFragment.newInstance())

    override fun openInspirationsFragment() = open(InspirationsLibraryFragment.newInstance())

    override fun openChildDevelopmentFragment() {
    }

    override fun openChildPickup(childId: String) = open(ContactChildrenPickupFragment.newInstance(childId))

    override fun openDocumentsFragment() = open(DocumentsFragment.newInstance())

    override fun openGroupOverviewFragment(groupId: String) = open(GroupOverviewFragment.newInstance(groupId))

    override fun openClassOverviewFragment(classId: String) = open(ClassOverviewFragment.newInstance(classId))

    override fun openActivities() {
    }

    override fun openSurveysList() = open(SurveyListContainerFragment())

    override fun openInstitutionListsFragment() = open(ListsFragment.newInstance())

    /**
     * Shared by every screen that opens over the search. When the activity has no navigation
     * manager, the request is dropped.
     */
    private fun open(fragment: Fragment) {
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * Shared by the result and suggestion pages. Replace followed by addToBackStack(null) makes
     * each visited page one entry that navigateBack pops.
     */
    private fun openInContainer(fragmentManager: FragmentManager, containerID: Int, fragment: Fragment) {
        fragmentManager.beginTransaction()
            .replace(containerID, fragment)
            .addToBackStack(null)
            .commitAllowingStateLoss()
    }
}
