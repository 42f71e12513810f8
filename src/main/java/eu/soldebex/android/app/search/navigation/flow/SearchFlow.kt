/*
 * Declares the navigation steps the search feature can ask for. These include placing search pages
 * into a given fragment container, going back, and opening the filter with a callback for the
 * chosen options. Other steps open profiles, posts and other sections by their ids.
 */
package eu.soldebex.android.app.search.navigation.flow

import androidx.fragment.app.FragmentManager

import eu.soldebex.android.app.search.filter.FilterModel

interface SearchFlow {

    fun openSearchPage(
        fragmentManager: FragmentManager,
        containerID: Int,
        isContactsHidden: Boolean
    )

    fun openBaseSearchViewPage()

    /**
     * The current options go in, and the edited list comes back later through onResult rather than
     * as a return value.
     */
    fun openFilter(filter: List<FilterModel>, onResult: (List<FilterModel>) -> Unit)

    fun navigateBack(fragmentManager: FragmentManager)

    /**
     * targetPage defaults to 0 but sits before isContactsHidden, so a caller that leaves it out
     * must pass the later arguments by name.
     */
    fun openSearchResult(
        searchKeyword: String,
        fragmentManager: FragmentManager,
        containerID: Int,
        targetPage: Int = 0,
        isContactsHidden: Boolean
    )

    fun openSearchBarList(
        searchKeyword: String,
        fragmentManager: FragmentManager,
        containerID: Int,
        isContactsHidden: Boolean
    )

    fun openHolidayFeedBackFragment()

    fun openPostDetails(
        id: String,
        type: Int,
        canAddObservation: Boolean
    )

    fun openChildProfileWithId(childId: String, tabIndex: Int)

    fun openContactProfile(childId: String, contactId: String)

    fun openStaffProfile(employeeId: String)

    fun showBillingTransactions()

    fun openInspirationsFragment()

    fun openChildDevelopmentFragment()

    fun openChildPickup(childId: String)

    fun openDocumentsFragment()

    fun openGroupOverviewFragment(groupId: String)

    fun openClassOverviewFragment(classId: String)

    fun openActivities()

    fun openSurveysList()

    fun openInstitutionListsFragment()
}
