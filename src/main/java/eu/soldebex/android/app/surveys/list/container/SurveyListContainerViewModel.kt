/*
 * Supplies the survey container screen with its tab list, filter visibility and filter indicator
 * through LiveData, and keeps the latest filter model for the fragment to pass on. start() resets
 * its Rx subscriptions, subscribes to the filter observable, then posts the tabs and the
 * permission result; onCleared disposes the subscriptions. Factory builds it from the injected
 * dependencies.
 */
package eu.soldebex.android.app.surveys.list.container

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.SurveyTab
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.surveys.filter.SurveyFilterModel
import eu.soldebex.android.app.surveys.list.presentation.SurveyListFragment
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterObservable
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.CompositeDisposable

/**
 * View model of the survey list container.
 */
class SurveyListContainerViewModel(application: Application, sessionManager: ISessionManager, permissionsManager: IPermissionsManager, stringProvider: IStringProvider, private val surveyFilterObservable: ISurveyFilterObservable) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Holds the filter subscriptions; start() clears it first so calling start() again does not
     * stack duplicate subscribers.
     */
    val compositeDisposable = CompositeDisposable()

    val surveyTabsLiveData: MutableLiveData<List<SurveyTab>> = MutableLiveData()
    val showFilterLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val showFilterIndicatorLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Null until the filter observable reports a change; each change replaces it.
     */
    var filterModel: SurveyFilterModel? = null

    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()

        // postValue lets this callback run on any thread; observers receive the value on the main
        // thread.
        compositeDisposable.add(surveyFilterObservable.subscribeOnShowFilterIndicator { showFilterIndicator ->
            showFilterIndicatorLiveData.postValue(showFilterIndicator)
        })

        compositeDisposable.add(surveyFilterObservable.subscribeOnFilterChanged {
            filterModel = it
        })

        setupTabs()
        checkSurveyFilterPermissions()
    }

    /**
     * Disposes the subscriptions when the view model is destroyed so the observable stops calling
     * into it.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun setupTabs() {
        // Two fixed tabs: index 0, labelled active, loads SurveyListFragment.newInstance(0), and
        // index 1, labelled inactive, loads newInstance(1).
        val tabs = listOf(
            SurveyTab(
                0,
                getString(R.string.active),
                SurveyListFragment.newInstance(0),
                true
            ),
            SurveyTab(
                1,
                getString(R.string.inactive),
                SurveyListFragment.newInstance(1),
                false
            )
        )

        surveyTabsLiveData.postValue(tabs)
    }

    private fun checkSurveyFilterPermissions() {
        isPermissionsGranted(listOf("view_surveys_list")) {
            // A missing entry for the permission counts as not granted, so the filter is hidden.
            showFilterLiveData.postValue(it["view_surveys_list"] ?: false)
        }
    }

    class Factory(private val application: Application, private val sessionManager: ISessionManager, private val permissionsManager: IPermissionsManager, private val stringProvider: IStringProvider, private val surveyFilterObservable: ISurveyFilterObservable) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any other requested class is rejected with IllegalArgumentException.
            if (modelClass.isAssignableFrom(SurveyListContainerViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return SurveyListContainerViewModel(application, sessionManager, permissionsManager, stringProvider, surveyFilterObservable) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
