/*
 * Builds MainViewModel for a ViewModelProvider from sixteen dependencies held since construction.
 * The factory only stores these references and forwards them, so each create call builds a new
 * view model that shares the same dependency instances. Any requested class that is not assignable
 * from MainViewModel is rejected before anything is constructed.
 */
package eu.soldebex.android.app.main.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.main.IInstitutionSelectedObservable
import com.soldebex.domain.newsfeed.ResetNewsFeedCacheParams
import com.soldebex.domain.notifications.NotificationsDataSource
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.surveys.CheckSurveyWithinCertainTimeParams

import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * refreshUser uses the imported BaseSingleUseCase, while the other use cases use the v2 type with
 * the same simple name, which is why those are written fully qualified. The v2 type takes both a
 * result type and a params type.
 */
class MainViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val refreshUser: BaseSingleUseCase<User>,
    private val editChildViewObservable: IEditChildObservable,
    private val instituteSelectedObservable: IInstitutionSelectedObservable,
    private val userStateObservable: IUserStateObservable,
    private val ablyManager: IRealTimeManager,
    private val loadTimeBasedSurveyItem: com.soldebex.domain.base.v2.BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithinCertainTimeParams>,
    private val resetNewsFeedCache: com.soldebex.domain.base.v2.BaseSingleUseCase<Boolean, ResetNewsFeedCacheParams>,
    private val checkUserCanAccess: com.soldebex.domain.base.v2.BaseSingleUseCase<CanAccessModel, Params>,
    private val dateTimeParser: DateTimeParser,
    private val checkSettingsEnabled:com.soldebex.domain.base.v2.BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
    private val loadZendeskToken:com.soldebex.domain.base.v2.BaseSingleUseCase<String,Params>,
    private val notificationsDataSource: NotificationsDataSource
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A supertype such as ViewModel passes this check, while unrelated classes throw
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(MainViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }

        // Arguments are positional, so their order must match MainViewModel's constructor. Here
        // userStateObservable is passed before instituteSelectedObservable, the reverse of this
        // factory's own parameter order, so take care when reordering either list.
        return MainViewModel(
            application,
            sessionManager,
            permissionsManager,
            stringProvider,
            refreshUser,
            editChildViewObservable,
            userStateObservable,
            instituteSelectedObservable,
            ablyManager,
            loadTimeBasedSurveyItem,
            resetNewsFeedCache,
            checkUserCanAccess,
            dateTimeParser,
            checkSettingsEnabled,
            loadZendeskToken,
            notificationsDataSource
        ) as T
    }
}
