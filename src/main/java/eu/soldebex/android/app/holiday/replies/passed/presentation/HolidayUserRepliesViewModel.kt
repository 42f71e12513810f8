/*
 * Turns a holiday's weeks into sectioned reply rows for the screen. loadRepliesList hands the
 * weeks to the replies formatter and receives its result on the main thread. It then emits the
 * result on repliesListObservable, or reports the error through the base view model.
 */
package eu.soldebex.android.app.holiday.replies.passed.presentation

import android.app.Application
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.adapters.sectioned.SectionEntity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.AttendingView
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.android.app.holiday.details.presentation.RepliesListFormatter
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

/**
 * Lists the children's replies to a holiday by week and day.
 */
class HolidayUserRepliesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * A publish subject holds no value, so only subscribers present when a list loads receive it;
     * subscribe before calling loadRepliesList.
     */
    val repliesListObservable: PublishSubject<List<SectionEntity<AttendingView>>> = PublishSubject.create()

    /**
     * Nothing starts on its own; data arrives only through loadRepliesList.
     */
    override fun start(args: Map<String, Any>) {
    }

    fun loadRepliesList(weeks: List<WeekView>) {
        subscribeSingle(
            RepliesListFormatter.formatReplies(weeks, sessionManager).observeOn(AndroidSchedulers.mainThread()),
            onSuccess = { repliesListObservable.onNext(it) },
            onError = { notifyErrorObserver(getErrorMessage(it), 0) }
        )
    }
}
