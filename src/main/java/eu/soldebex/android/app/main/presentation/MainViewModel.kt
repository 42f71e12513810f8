/*
 * Loads the signed-in user together with the current institution and publishes both. It registers
 * them through IntercomManager and subscribes the real-time channels for that pair. Channel
 * messages then feed the notification and message counters, survey loading and the access flag.
 * start subscribes to institution changes, user refresh requests, access changes and child edits,
 * all held in one CompositeDisposable that start clears first and onCleared clears again. Each
 * institution change resets the news feed cache with session data and reloads the session and
 * access check. Failures are only logged.
 */
package eu.soldebex.android.app.main.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.SingleLiveEvent
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.main.IInstitutionSelectedObservable
import com.soldebex.domain.newsfeed.ResetNewsFeedCacheParams
import com.soldebex.domain.notifications.NotificationsDataSource
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.surveys.CheckSurveyWithinCertainTimeParams

import eu.soldebex.android.app.common.intercom.IntercomManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the home screen in step with the session: the signed-in user and institution, the live
 * counters and surveys pushed for them, and whether the user may still use the institution.
 * Choosing another institution starts over with its data, and the news feed cache is reset when
 * the app version changed.
 */
class MainViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val refreshUser: BaseSingleUseCase<User>,
    private val editChildViewObservable: IEditChildObservable,
    private val userStateObservable: IUserStateObservable,
    private val instituteSelectedObservable: IInstitutionSelectedObservable,
    private val ablyManager: IRealTimeManager,
    private val loadTimeBasedSurveyItem: com.soldebex.domain.base.v2.BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithinCertainTimeParams>,
    private val resetNewsFeedCache: com.soldebex.domain.base.v2.BaseSingleUseCase<Boolean, ResetNewsFeedCacheParams>,
    private val checkUserCanAccess: com.soldebex.domain.base.v2.BaseSingleUseCase<CanAccessModel, Params>,
    dateTimeParser: DateTimeParser,
    private val checkSettingsEnabled: com.soldebex.domain.base.v2.BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>,
    private val loadZendeskToken: com.soldebex.domain.base.v2.BaseSingleUseCase<String, Params>,
    private val notificationsDataSource: NotificationsDataSource
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * MainActivity reads this directly for the profile entry, so the entry does nothing until the
     * user has been posted here.
     */
    val userLiveData = MutableLiveData<User>()
    val institutionLiveData = MutableLiveData<InstitutionModel>()
    val unseenNotificationsCountLiveData = MutableLiveData<Int>()
    val unreadMessagesCountLiveData = MutableLiveData<Int>()
    val canAccessLiveData = MutableLiveData<Boolean>()
    /**
     * A SingleLiveEvent, so a survey list is delivered to the observer once and not replayed on
     * re-observation.
     */
    val surveysLiveData = SingleLiveEvent<List<SurveyDetailsModel>>()

    private val disposables = CompositeDisposable()

    /**
     * The institution and user whose live channels are subscribed.
     */
    private var subscribedChannel: Pair<String, String>? = null

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a second call to start from stacking duplicate subscriptions on the
        // same observables.
        disposables.clear()
        disposables.add(instituteSelectedObservable.getObservable().subscribe {
            // clearSessionData is true only on an institution switch; the initial reset in start
            // passes false.
            resetNewsFeed(clearSessionData = true)
            loadSession()
            checkUserCanAccess()
        })
        disposables.add(userStateObservable.subscribeRefreshState { refreshUserInfo() })
        disposables.add(userStateObservable.subscribeUserAccessChanged { canAccessLiveData.postValue(it) })
        disposables.add(editChildViewObservable.subscribeChildProfileEditedState { refreshUserInfo() })

        resetNewsFeed(clearSessionData = false)
        loadSession()
        checkUserCanAccess()
        // The support token is loaded once per start, not again on an institution change.
        loadSupportToken()
    }

    fun checkUserCanAccess() {
        // On failure, canAccessLiveData keeps its last value and the error is only logged.
        subscribeSingle(checkUserCanAccess.getSingle(), { canAccessLiveData.postValue(it.canAccess) }, {
            logError(this, "Error checking the access to the institution", it)
        })
    }

    private fun loadSession() {
        // The user and the current institute are fetched one after the other and paired, so both
        // arrive in a single callback.
        val session = getLoggedInUser().flatMap { user -> sessionManager.currentInstitute.map { Pair(user, it) } }
        subscribeSingle(session, { (user, institution) ->
            userLiveData.postValue(user)
            institutionLiveData.postValue(institution)
            IntercomManager.registerUser(user, institution)
            // The channels follow each loaded pair, so after an institution change they move to
            // the new institution.
            subscribeChannels(user, institution)
        }, {
            logError(this, "Error loading the session", it)
        })
    }

    private fun refreshUserInfo() {
        // Only the user is replaced; the institution and the subscribed channels stay as they
        // were.
        subscribeSingle(refreshUser.getSingle(), { userLiveData.postValue(it) }, {
            logError(this, "Error refreshing the user", it)
        })
    }

    private fun resetNewsFeed(clearSessionData: Boolean) {
        subscribeSingle(resetNewsFeedCache.getSingle(ResetNewsFeedCacheParams(clearSessionData)), {}, {
            logError(this, "Error resetting the news feed cache", it)
        })
    }

    /**
     * The support token is only needed where the help center app is enabled.
     */
    private fun loadSupportToken() {
        val settings = CheckSettingsEnabledParams(mapOf("enabled_apps" to listOf("zendesk")))
        // When the enabled flag is not true, an empty string stands in for the token call. Either
        // result is then dropped by the empty success handler.
        subscribeSingle(checkSettingsEnabled.getSingle(settings).flatMap { enabled ->
            if (enabled["zendesk"] == true) loadZendeskToken.getSingle() else Single.just("")
        }, {}, {
            logError(this, "Error loading the support token", it)
        })
    }

    private fun subscribeChannels(user: User, institution: InstitutionModel) {
        // Unsubscribing the previous pair first keeps a single set of channel listeners. The new
        // pair is recorded before subscribing, so unsubscribeChannels can remove these later.
        unsubscribeChannels()
        subscribedChannel = Pair(institution.id, user.id)
        // The initial unseen count is fetched once on the io scheduler, and later values come from
        // the counter channel. Both write the same LiveData, so whichever arrives last is shown.
        subscribeSingle(notificationsDataSource.loadNotificationsUnseenCount(institution.id).subscribeOn(Schedulers.io()), {
            unseenNotificationsCountLiveData.postValue(it)
        }, {
            logError(this, "Error loading the unseen notifications count", it)
        })
        ablyManager.subscribeToNotificationsCounterChannel(institution.id, user.id) {
            unseenNotificationsCountLiveData.postValue(it)
        }
        ablyManager.subscribeToConversationsCounterChannel(institution.id, user.id) {
            unreadMessagesCountLiveData.postValue(it)
        }
        // Each survey message is a single instance id, wrapped into a one-element list.
        ablyManager.subscribeToSurveyChannel(institution.id, user.id) { loadSurveys(listOf(it)) }
        ablyManager.subscribeToAccessAppChannel(institution.id, user.id) { canAccessLiveData.postValue(it) }
    }

    private fun unsubscribeChannels() {
        subscribedChannel?.let { (institutionId, userId) ->
            ablyManager.unSubscribeToNotificationsCounterChannel(institutionId, userId)
            ablyManager.unSubscribeToConversationsCounterChannel(institutionId, userId)
            ablyManager.unSubscribeSurveyChannel(institutionId, userId)
            ablyManager.unSubscribeAccessAppChannel(institutionId, userId)
        }
        // Reset to null so a repeated call, such as onCleared after an earlier unsubscribe, does
        // nothing.
        subscribedChannel = null
    }

    private fun loadSurveys(surveyInstanceIds: List<String>) {
        subscribeSingle(loadTimeBasedSurveyItem.getSingle(CheckSurveyWithinCertainTimeParams(surveyInstanceIds)), {
            // Only authorized, non-empty results reach the screen; anything else is dropped
            // without notice.
            if (it.isAuthorized && it.surveys.isNotEmpty()) surveysLiveData.postValue(it.surveys)
        }, {
            logError(this, "Error loading the surveys", it)
        })
    }

    override fun onCleared() {
        // Stops the observable subscriptions first, then leaves the real-time channels of the last
        // subscribed pair.
        disposables.clear()
        unsubscribeChannels()
        super.onCleared()
    }
}
