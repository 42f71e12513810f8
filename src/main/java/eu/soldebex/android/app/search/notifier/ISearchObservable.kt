/*
 * The listening side of the search event bus. Each method registers a callback for one kind of
 * search event and returns a Disposable that the caller must dispose to stop receiving it, as
 * SearchResultViewModel does with its CompositeDisposable.
 */
package eu.soldebex.android.app.search.notifier

import io.reactivex.disposables.Disposable

interface ISearchObservable {

    fun subscribeOnUpdate(onUpdate: (Boolean) -> Unit): Disposable

    fun subscribeToOpenSearchBarPage(open: (String) -> Unit): Disposable

    fun subscribeToOpenSearchResultsPage(open: (String, Int) -> Unit): Disposable

    fun subscribeOnRecentItemClicked(onClick: (String) -> Unit): Disposable

    fun subscribeOnShowFilter(onShow: (Boolean) -> Unit): Disposable

    fun subscribeOnShowFilterIndicator(onShow: (Boolean) -> Unit): Disposable

    fun subscribeOnFilterClicked(onClick: () -> Unit): Disposable

    fun subscribeOnResultTab(onClick: (Int) -> Unit): Disposable

    fun subscribeToNavigateBack(navigateBack: (Boolean) -> Unit): Disposable

    fun subscribeToRequestFocus(requestFocus: (Boolean) -> Unit): Disposable
}
