/*
 * Builds the list of result tabs for a search from the logged-in user's permissions. The user is
 * loaded, a permission map is fetched for a fixed set of permission keys, and tabs are added in id
 * order 0, 1, 2, with tab 0 always present. One tab is then marked selected: the one requested in
 * the params, or else the first.
 */
package com.soldebex.domain.search.usecases

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SearchResultTab
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.search.params.LoadSearchResultTabsParams
import io.reactivex.Single

class LoadSearchResultTabs(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager
) : BaseSingleUseCase<List<SearchResultTab>, LoadSearchResultTabsParams>(
    threadExecutor,
    postThreadExecutor
) {

    private var isContact: Boolean = false

    private val tabsPermissions = listOf(
        "view_child_profile",
        "view_child_contact_profile",
        "view_my_newsfeed",
        "view_institute_newsfeed",
        "view_child_profile_news_feed",
        "view_staff_profile"
    )

    /**
     * Example: a non-contact user granted only view_staff_profile gets tabs 0 and 1, and with no
     * selectedTab tab 0 is selected.
     */
    override fun buildUseCaseSingle(params: LoadSearchResultTabsParams?): Single<List<SearchResultTab>> =
        sessionManager.getLoggedInUser()
            .flatMap { user ->
                isContact = user.isContact
                checkPermissions(user.children.map { it.id }, user)
                    .flatMap {
                        val tabsList = mutableListOf<SearchResultTab>()

                        // Keys missing from the map, or mapped to null, count as not granted
                        // because of the == true comparison.
                        val students =
                            it["view_child_profile"] == true ||
                                    it["view_child_contact_profile"] == true ||
                                    it["view_staff_profile"] == true

                        val newsFeed =
                            it["view_child_profile_news_feed"] == true ||
                                    it["view_my_newsfeed"] == true ||
                                    it["view_institute_newsfeed"] == true

                        tabsList.add(
                            buildTab(
                                0
                            )
                        )
                        if (students) tabsList.add(
                            buildTab(
                                1
                            )
                        )
                        if (newsFeed) tabsList.add(
                            buildTab(
                                2
                            )
                        )

                        // If selectedTab names a tab that was not added, such as 2 without any
                        // news feed permission, no tab ends up selected.
                        if (params?.selectedTab != null)
                            tabsList.find { tab -> tab.id == params.selectedTab }?.isSelected =
                                true
                        else tabsList.firstOrNull()?.isSelected = true
                        Single.just(tabsList.toList())

                    }

            }

    /**
     * Contacts are checked against their children's ids, and only the map in the second element of
     * the returned pair is used; other users are checked without ids.
     */
    private fun checkPermissions(
        childIds: List<String>,
        user: User
    ): Single<Map<String, Boolean>> =
        if (user.isContact)
            permissionsManager.isPermissionsGranted(emptyList(), tabsPermissions, childIds)
                .flatMap { Single.just(it.second) }
        else permissionsManager.isPermissionsGranted(tabsPermissions)

    fun buildTab(id: Int) = SearchResultTab(
        id = id
    )


}
