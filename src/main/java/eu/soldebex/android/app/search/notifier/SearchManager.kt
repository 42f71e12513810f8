package eu.soldebex.android.app.search.notifier

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Class for sending and receiving events to do with searching.
 */
object SearchManager : ISearchPublisher, ISearchObservable {
    /**
     * PublishSubject keeps no history: a subscriber only gets events sent after it subscribes, so
     * a notify call made before the screen subscribes is lost.
     */
    private val onUpdateObservable = PublishSubject.create<Boolean>()
    private val openSearchBarObservable = PublishSubject.create<String>()
    /**
     * Keyword and target page travel as one Pair so both arrive in a single emission and a
     * subscriber never sees one without the other.
     */
    private val openSearchResultsObservable = PublishSubject.create<Pair<String, Int>>()
    private val onRecentSearchClickedObservable = PublishSubject.create<String>()
    private val onShowFilterObservable = PublishSubject.create<Boolean>()
    private val onShowFilterIndicatorObservable = PublishSubject.create<Boolean>()
    /**
     * Unit carries no data; only the fact that the click happened matters.
     */
    private val onFilterClickedObservable = PublishSubject.create<Unit>()
    private val onSearchResultTabObservable = PublishSubject.create<Int>()
    private val navigateBackObservable = PublishSubject.create<Boolean>()
    private val requestSearchFocusObservable = PublishSubject.create<Boolean>()

    /**
     * Sends an update signal to the search subscribers.
     */
    override fun notifyOnUpdate(isUpdated: Boolean) {
        // Emission is synchronous: every current subscriber runs on the calling thread before this
        // returns, and no error handler is given, so a throwing callback is left to RxJava's
        // default error handling.
        onUpdateObservable.onNext(isUpdated)
    }

    /**
     * Send a signal to open the search bar page.
     */
    override fun notifyToOpenSearchBarPage(searchKeyword: String) {
        openSearchBarObservable.onNext(searchKeyword)
    }

    /**
     * Send a signal to open the search results page.
     */
    override fun notifyToOpenSearchResultsPage(searchKeyword: String, targetPage: Int) {
        openSearchResultsObservable.onNext(Pair(searchKeyword, targetPage))
    }

    /**
     * Sends a signal that a recent search item has been clicked.
     */
    override fun notifyOnRecentSearchClicked(searchKeyword: String) {
        onRecentSearchClickedObservable.onNext(searchKeyword)
    }

    /**
     * Sends a signal to show or hide the filter button.
     */
    override fun notifyOnShowFilter(show: Boolean) {
        onShowFilterObservable.onNext(show)
    }

    /**
     * Sends a signal to show or hide the filter indicator.
     */
    override fun notifyOnShowFilterIndicator(show: Boolean) {
        onShowFilterIndicatorObservable.onNext(show)
    }

    /**
     * Sends a signal that the filter has been clicked.
     */
    override fun notifyOnFilterClicked() {
        onFilterClickedObservable.onNext(Unit)
    }

    /**
     * Sends a signal that a result tab has been selected.
     */
    override fun notifyOnResultTab(tabId: Int) {
        onSearchResultTabObservable.onNext(tabId)
    }

    /**
     * Sends a signal to go back to previous screen
     */
    override fun notifyNavigateBack() {
        // The value is always true, so navigate-back subscribers can ignore the Boolean they
        // receive.
        navigateBackObservable.onNext(true)
    }

    /**
     * Sends a signal to focus on the search text field
     */
    override fun notifyRequestSearchFocus() {
        // Like navigate back, this always emits true; only the arrival of the event carries
        // meaning.
        requestSearchFocusObservable.onNext(true)
    }

    /**
     * Every subscribe method hands back the Disposable; because this object lives for the whole
     * process, the caller must dispose it or the subject keeps the callback and whatever it
     * captures.
     */
    override fun subscribeOnUpdate(onUpdate: (Boolean) -> Unit): Disposable =
        onUpdateObservable.subscribe {
            onUpdate.invoke(it)
        }

    override fun subscribeToOpenSearchBarPage(open: (String) -> Unit): Disposable =
        openSearchBarObservable.subscribe {
            open.invoke(it)
        }

    override fun subscribeToOpenSearchResultsPage(open: (String, Int) -> Unit): Disposable =
        openSearchResultsObservable.subscribe {
            // The Pair is split back into two arguments, so subscribers receive the keyword first
            // and the page second.
            open.invoke(it.first, it.second)
        }

    override fun subscribeOnRecentItemClicked(onClick: (String) -> Unit): Disposable =
        onRecentSearchClickedObservable.subscribe {
            onClick.invoke(it)
        }

    override fun subscribeOnShowFilter(onShow: (Boolean) -> Unit): Disposable =
        onShowFilterObservable.subscribe {
            onShow.invoke(it)
        }

    override fun subscribeOnShowFilterIndicator(onShow: (Boolean) -> Unit): Disposable =
        onShowFilterIndicatorObservable.subscribe {
            onShow.invoke(it)
        }

    override fun subscribeOnFilterClicked(onClick: () -> Unit): Disposable =
        onFilterClickedObservable.subscribe {
            onClick.invoke()
        }

    override fun subscribeOnResultTab(onClick: (Int) -> Unit): Disposable =
        onSearchResultTabObservable.subscribe {
            onClick.invoke(it)
        }

    override fun subscribeToNavigateBack(navigateBack: (Boolean) -> Unit): Disposable =
        navigateBackObservable.subscribe {
            navigateBack.invoke(it)
        }

    override fun subscribeToRequestFocus(requestFocus: (Boolean) -> Unit): Disposable =
        requestSearchFocusObservable.subscribe {
            requestFocus.invoke(it)
        }
}
