/*
 * The sending side of the search event bus. Each notify method has a counterpart subscribe method
 * in ISearchObservable.
 */
package eu.soldebex.android.app.search.notifier

interface ISearchPublisher {

    fun notifyOnUpdate(isUpdated: Boolean)

    fun notifyToOpenSearchBarPage(searchKeyword: String)

    fun notifyToOpenSearchResultsPage(searchKeyword: String, targetPage: Int)

    fun notifyOnRecentSearchClicked(searchKeyword: String)

    fun notifyOnShowFilter(show: Boolean)

    fun notifyOnShowFilterIndicator(show: Boolean)

    fun notifyOnFilterClicked()

    fun notifyOnResultTab(tabId: Int)

    fun notifyNavigateBack()

    fun notifyRequestSearchFocus()
}
