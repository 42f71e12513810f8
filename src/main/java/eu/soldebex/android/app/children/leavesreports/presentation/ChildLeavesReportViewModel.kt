/*
 * Drives a screen that lists a child's leave reports page by page, deletes a vacation, and turns a
 * tapped report into an edit model. Results reach the screen only through the public
 * PublishSubjects, while loading and error display go through setLoadingVisible, notifyError and
 * subscribeSingle. start must run before anything else: it stores the child passed in the args and
 * subscribes to leave-updated and leave-deleted events. Each of those events, and each successful
 * delete, calls refreshReports, which rewinds the paging fields and emits on
 * refreshReportsObservable so the screen can load again from page one.
 */
package eu.soldebex.android.app.children.leavesreports.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.CancelVacation
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildLeavesReport
import com.soldebex.domain.entities.ChildLeavesReportPage
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.entities.exceptions.UserDoesNotExistException
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ILeaveStateObservable

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * view model for the list of a child's leave reports
 */
class ChildLeavesReportViewModel(application: Application, sessionManager: ISessionManager, permissionsManager: IPermissionsManager,
                                 stringProvider: IStringProvider,
                                 private val loadChildLeavesReport: BaseSingleUseCase<ChildLeavesReportPage>,
                                 private val leavesReportEditLeaveMapper: ModelMapper<ChildLeavesReport, EditLeaveModelView>,
                                 private val leaveStateObservable: ILeaveStateObservable,
                                 private val deleteVacation: com.soldebex.domain.base.v2.BaseSingleUseCase<BaseResult, CancelVacationParams>) :
    BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {


    /**
     * The paging fields start at 0, 1 and 1 so that currentPage differs from lastPage and the
     * first load asks for page 1; once currentPage equals lastPage, every page has been loaded.
     */
    private var currentPage: Int = 0
    private var pageToLoad: Int = 1
    private var lastPage: Int = 1

    /**
     * Emits only the reports of the page just loaded, not the list gathered so far, so the screen
     * has to append them.
     */
    val onLoadChildLEavesReportSuccessObservable: PublishSubject<List<ChildLeavesReport>> =
        PublishSubject.create()
    /**
     * Emits true after the last page arrives or when a load is asked for with nothing left, and
     * emits false while more pages remain.
     */
    val allReportsLoadedSuccessObservable: PublishSubject<Boolean> =
        PublishSubject.create()

    val navigateToEditLeaveObservable: PublishSubject<EditLeaveModelView> = PublishSubject.create()

    val refreshReportsObservable: PublishSubject<Boolean> = PublishSubject.create()
    val cancelChildVacationObservable: PublishSubject<String> = PublishSubject.create()

    var childModelView = ChildModelView()

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun start(args: Map<String, Any>) {
        // Clearing first means that calling start again does not leave the earlier leave-event
        // subscriptions active alongside the new ones.
        compositeDisposable.clear()
        // The cast fails with an exception if the args lack this key or hold another type under
        // it.
        childModelView = args[PARAM_CHILD] as ChildModelView
        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveUpdated { refreshReports() })
        compositeDisposable.add(leaveStateObservable.subscribeOnLeaveDeleted { refreshReports() })
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * loads the next page of the child's leave reports
     */
    fun loadChildLeavesReport(childID: String) {

        // Example: after page 2 of 3, currentPage is 2, lastPage is 3 and pageToLoad is 3, so the
        // next call asks for page 3 and then emits true; any later call makes no request and only
        // emits true again.
        if (currentPage != lastPage) {

            setLoadingVisible(true)

            subscribeSingle(loadChildLeavesReport.getSingle(
                Params(
                    Pair("child_id", childID),
                    Pair("page_number", pageToLoad)
                )
            ),

                {
                    setLoadingVisible(false)
                    // The paging values are taken from the response rather than counted locally,
                    // so the next page number always follows the page the server actually
                    // returned.
                    currentPage = it.currentPage
                    lastPage = it.lastPage
                    pageToLoad = currentPage + 1
                    onLoadChildLeavesReportSuccess(it.data)
                    if (currentPage == lastPage) {
                        allReportsLoaded(true)
                    } else {
                        allReportsLoaded(false)
                    }
                },
                {
                    // On failure the paging fields stay unchanged, so the next call asks for the
                    // same page again.
                    setLoadingVisible(false)
                    val message = getErrorMessage(it)
                    notifyError(message, 0)
                })
        } else {
            allReportsLoaded(true)
        }
    }

    /**
     * Sends a cancel request for the given vacation id, tagged "child". On success it emits the
     * server's message and resets paging so the list reloads.
     */
    fun deleteVacation(itemId: String) {
        setLoadingVisible(true)

        val model = CancelVacation.buildDeleteVacationRequest(
            itemId,
            "child"
        )

        subscribeSingle(deleteVacation.getSingle(CancelVacationParams(model)),
            {
                setLoadingVisible(false)
                cancelChildVacationObservable.onNext(it.message)
                refreshReports()
            }, {
                setLoadingVisible(false)
                val message = getErrorMessage(it)

                // All three branches pass the message to notifyError in the same way.
                when (it) {
                    is UserDoesNotExistException -> notifyError(message, 0)
                    is ParseResponseException -> notifyError(message, 0)
                    else -> notifyError(message, 0)
                }
            })
    }

    private fun allReportsLoaded(isAllReportsLoaded: Boolean) {
        allReportsLoadedSuccessObservable.onNext(isAllReportsLoaded)
    }

    /**
     * provides the loaded list of leave reports
     * @param[childLeavesReportList] the list
     */
    private fun onLoadChildLeavesReportSuccess(childLeavesReportList: List<ChildLeavesReport>) {
        onLoadChildLEavesReportSuccessObservable.onNext(childLeavesReportList)
    }

    /**
     * Builds the edit model from the tapped report, then sets the name and avatar from the child
     * stored by start. Before start has run, the default ChildModelView supplies those values
     * instead.
     */
    fun onReportEditClicked(childLeavesReport: ChildLeavesReport) {

        //map the visible list item to the edit model
        val editModel = mapFromWith(childLeavesReport, leavesReportEditLeaveMapper)

        editModel.fullName = this.childModelView.fullName
        editModel.avatar = this.childModelView.photo

        navigateToEditLeaveObservable.onNext(editModel)
    }

    /**
     * Restoring the initial values makes currentPage (0) differ from lastPage (1) again, so the
     * next load fetches page 1 instead of being skipped.
     */
    private fun refreshReports() {
        currentPage = 0
        pageToLoad = 1
        lastPage = 1
        refreshReportsObservable.onNext(true)
    }

    /**
     * Holds the view model's dependencies so the ViewModelProvider can build the view model
     * itself.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildLeavesReport: BaseSingleUseCase<ChildLeavesReportPage>,
        private val leavesReportEditLeaveMapper: ModelMapper<ChildLeavesReport, EditLeaveModelView>,
        private val leaveStateObservable: ILeaveStateObservable,
        private val deleteVacation: com.soldebex.domain.base.v2.BaseSingleUseCase<BaseResult, CancelVacationParams>)
        : ViewModelProvider.Factory {


        override fun <T : ViewModel?> create(modelClass: Class<T>): T {

            // isAssignableFrom also accepts a request for a supertype of this view model; any
            // unrelated class reaches the throw below.
            if (modelClass.isAssignableFrom(ChildLeavesReportViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChildLeavesReportViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadChildLeavesReport,
                    leavesReportEditLeaveMapper,
                    leaveStateObservable,
                    deleteVacation
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    companion object {
        /**
         * Key under which start expects the ChildModelView in its args.
         */
        const val PARAM_CHILD = "child"
    }
}
