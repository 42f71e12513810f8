/*
 * Turns weeks into the admin replies list. loadRepliesList passes them with the session manager to
 * RepliesListFormatter.formatAdminReplies and moves the result to the main thread. The rows are
 * then pushed to a subject, which callers see only as an Observable. Failures go to the error
 * observer. start does nothing, and the subject does not replay, so a screen must subscribe before
 * it calls loadRepliesList.
 */
package eu.soldebex.android.app.holiday.admin.replies.presentation

import android.app.Application
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.android.app.holiday.details.presentation.RepliesListFormatter
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Turns a holiday's weeks into the expandable replies list of its days and classes.
 */
class HolidayAdminRepliesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Kept private and exposed as a plain Observable, so only this view model can emit rows.
     */
    private val attendingViewItemsObservable = PublishSubject.create<List<MultiItemEntity>>()

    override fun start(args: Map<String, Any>) {
    }

    fun getAttendingViewItemsObservable(): Observable<List<MultiItemEntity>> = attendingViewItemsObservable

    fun loadRepliesList(weeks: List<WeekView>) {
        // Results switch to the main thread before onNext, so subscribers can update views
        // directly.
        subscribeSingle(
            RepliesListFormatter.formatAdminReplies(weeks, sessionManager).observeOn(AndroidSchedulers.mainThread()),
            onSuccess = { attendingViewItemsObservable.onNext(it) },
            onError = { notifyErrorObserver(getErrorMessage(it), 0) }
        )
    }
}
