/*
 * Holds the holiday handed in by the screen and publishes it to the details live data when
 * started.
 */
package eu.soldebex.android.app.holiday.revamp.replies.peresentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * A holiday's replies by week, shown from the holiday it is opened with.
 */
class HolidayRepliesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val holidayDetailsLiveData = MutableLiveData<HolidayView>()

    var holiday: HolidayView? = null
        private set

    /**
     * Must be called before start; a holiday set later is not published until start runs again.
     */
    fun setHolidayModel(holiday: HolidayView?) {
        this.holiday = holiday
    }

    override fun start(args: Map<String, Any>) {
        // With no holiday set nothing is posted, so observers see no value at all.
        holiday?.let { holidayDetailsLiveData.postValue(it) }
    }
}
