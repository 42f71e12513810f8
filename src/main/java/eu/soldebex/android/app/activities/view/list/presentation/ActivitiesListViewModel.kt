/*
 * Loads activities page by page: page 1 replaces the list and later pages are appended through a
 * separate LiveData, with hasNext deciding whether more can be asked for. An activity-created
 * event triggers a fresh page 1, and deletions report the removed row's position back to the view.
 */
package eu.soldebex.android.app.activities.view.list.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.activities.DeleteActivityParams
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.LoadActivitiesParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.ActivitiesModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable

/**
 * The institute's child activities page by page; the first page is loaded again whenever an
 * activity is created or deleted.
 */
class ActivitiesListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val activitiesStateObservable: IActivitiesStateObservable,
    private val loadActivities: BaseSingleUseCase<ActivitiesModel, LoadActivitiesParams>,
    private val activitiesViewMapper: ModelMapper<ActivitiesItemModel, ActivitiesModelView>,
    private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val activitiesLiveData = MutableLiveData<List<ActivitiesModelView>>()
    val moreActivitiesLiveData = MutableLiveData<List<ActivitiesModelView>>()
    val canLoadMoreLiveData = MutableLiveData<Boolean>()
    val onDeleteSuccessLiveData = MutableLiveData<Pair<String, Int>>()

    /**
     * Advances only when a page arrives, so a failed load-more asks for the same page again; e.g.
     * page 3 failing leaves it at 2, and the next attempt requests 3.
     */
    private var currentPage = 1
    private var activityCreatedDisposable: Disposable? = null

    override fun start(args: Map<String, Any>) {
        // Disposing the previous subscription keeps repeated start calls from stacking reloads per
        // event.
        activityCreatedDisposable?.dispose()
        activityCreatedDisposable = activitiesStateObservable.onActivityCreated { loadActivities(1) }
        loadActivities(1)
    }

    /**
     * Requests the page after the last one that loaded successfully.
     */
    fun loadMoreActivities() = loadActivities(currentPage + 1)

    private fun loadActivities(page: Int) {
        setLoadingVisible(true)
        subscribeSingle(loadActivities.getSingle(LoadActivitiesParams(page)), {
            setLoadingVisible(false)
            currentPage = page
            val activities = it.activitiesList.mapFromWith(activitiesViewMapper)
            // Page 1 replaces whatever the view shows; any other page is appended.
            if (page == 1) activitiesLiveData.postValue(activities) else moreActivitiesLiveData.postValue(activities)
            canLoadMoreLiveData.postValue(it.paginationMeta.hasNext)
        }, {
            setLoadingVisible(false)
            // The fragment cleared its paging flag before asking, so a failed later page
            // re-enables it for a retry; a failed first page leaves it as it was.
            if (page > 1) canLoadMoreLiveData.postValue(true)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun deleteActivity(activityId: String, position: Int) {
        setLoadingVisible(true)
        subscribeSingle(deleteActivity.getSingle(DeleteActivityParams(activityId)), {
            setLoadingVisible(false)
            // The position travels with the message so the view can drop that row itself; no
            // reload follows here.
            onDeleteSuccessLiveData.postValue(it.message to position)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    override fun onCleared() {
        // Stops listening for created activities.
        activityCreatedDisposable?.dispose()
        super.onCleared()
    }
}
