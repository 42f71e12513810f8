/*
 * Builds the tabs of the comments sheet and keeps their titles counted. start first subscribes to
 * the children and staff counts, then loads the tabs for the selected ids, titles each tab from
 * string resources and posts the list. A count update looks up the tab's position in the stored
 * tabs list and posts that position with a new title. A count that arrives before the tabs have
 * loaded, or for a tab that was not returned, is dropped. The selected id lists must be set before
 * start.
 */
package eu.soldebex.android.app.classes.details.comments.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.comments.params.LoadClassCommentsTabsParams
import com.soldebex.domain.entities.ClassCommentsTab
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsObservable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * Loads the comments tabs (children and/or staff) for the selected people and keeps each tab title
 * in step with the comment counts the tab lists publish.
 */
class ClassCommentsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadClassCommentsTabsUseCase: BaseSingleUseCase<List<ClassCommentsTab>, LoadClassCommentsTabsParams>,
    private val commentsObservable: ICommentsObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Read by start for the tab query; a change made afterwards takes effect only on the next
     * start.
     */
    var selectedChildrenIds: List<String> = emptyList()
    var selectedStaffIds: List<String> = emptyList()

    val classCommentsTabsLiveData = MutableLiveData<List<ClassCommentsTab>>()
    /**
     * Holds the position of the tab in the posted list and its title with the count. With tabs
     * children then staff and a staff count of 3, this is position 1 and the staff title followed
     * by " (3)".
     */
    val tabCountLiveData = MutableLiveData<Pair<Int, String>>()

    private var tabs: List<ClassCommentsTab> = emptyList()
    private val compositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Drops earlier count subscriptions, so calling start again does not leave two listeners
        // per count.
        compositeDisposable.clear()
        compositeDisposable.add(commentsObservable.subscribeOnChildrenCount { updateTabCount(ClassCommentsTab.Ids.CHILDREN, it) })
        compositeDisposable.add(commentsObservable.subscribeOnStaffCount { updateTabCount(ClassCommentsTab.Ids.STAFF, it) })

        setLoadingVisible(true)
        subscribeSingle(
            loadClassCommentsTabsUseCase.getSingle(LoadClassCommentsTabsParams(selectedChildrenIds, selectedStaffIds, null)),
            onSuccess = { list ->
                setLoadingVisible(false)
                list.forEach { it.title = getTabTitle(it.id) }
                tabs = list
                classCommentsTabsLiveData.postValue(list)
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * The id is the page position, which is also the index in the tabs list.
     */
    fun selectTab(tabId: Int) {
        // Marks only the tab at that index; an index outside the list leaves every tab deselected.
        tabs.forEachIndexed { index, tab -> tab.isSelected = index == tabId }
    }

    private fun updateTabCount(id: Int, count: Int) {
        val position = tabs.indexOfFirst { it.id == id }
        if (position != -1) {
            tabCountLiveData.postValue(position to "${getTabTitle(id)} ($count)")
        }
    }

    /**
     * Any id other than the children id gets the staff title.
     */
    private fun getTabTitle(id: Int): String =
        getString(if (id == ClassCommentsTab.Ids.CHILDREN) R.string.children else R.string.staff)

    /**
     * Ends the count subscriptions together with the view model.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadClassCommentsTabsUseCase: BaseSingleUseCase<List<ClassCommentsTab>, LoadClassCommentsTabsParams>,
        private val commentsObservable: ICommentsObservable
    ) : ViewModelProvider.Factory {

        /**
         * Builds this view model with the injected dependencies when the requested class can be
         * assigned from it; any other class is refused with an exception.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ClassCommentsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ClassCommentsViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadClassCommentsTabsUseCase,
                    commentsObservable
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
