/*
 * Backs a screen that checks whether the user may access the app and lets them retry or log out.
 * On start it reports whether the logged-in user has more than one institution. Each retry runs
 * the access-check use case, then sends the result to LiveData observers and to the user state
 * publisher. Retry clicks are timestamped into a fixed-size list, so a quick burst of clicks
 * starts a timer instead of another check. The nested Factory builds the view model from its
 * dependencies.
 */
package eu.soldebex.android.app.main.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.accountsettings.IUserStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.common.FixedArrayList
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy
import org.joda.time.DateTime
import org.joda.time.Period

class UserAccessWarningViewModel(application: Application,
                                 sessionManager: ISessionManager,
                                 permissionsManager: IPermissionsManager,
                                 stringProvider: IStringProvider,
                                 private val checkUserHasAccess: BaseSingleUseCase<CanAccessModel, Params>,
                                 private val userStatePublisher: IUserStatePublisher) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val MAX_NUMBER_OF_TRIES_PER_MINUTE = 5
    }

    val canAccessLiveData = MutableLiveData<Boolean>()
    val onRetryClickedLiveData = MutableLiveData<Boolean>()
    val startTimerLiveData = MutableLiveData<Boolean>()
    val hasMultipleInstitutesLiveData = MutableLiveData<Boolean>()
    /**
     * Holds the time of each recent retry click, created with a capacity of
     * MAX_NUMBER_OF_TRIES_PER_MINUTE; onRetryClicked reads it and clears it.
     */
    var triesTimes: FixedArrayList<Long> = FixedArrayList(MAX_NUMBER_OF_TRIES_PER_MINUTE)

    override fun start(args: Map<String, Any>) {
        checkIfHasMultipleInst()
    }

    /**
     * A failed user lookup is ignored, so hasMultipleInstitutesLiveData then keeps no value; a
     * user with one or zero institutions gives false.
     */
    private fun checkIfHasMultipleInst() {
        getLoggedInUser()
                .subscribeBy(onError = { }, onSuccess = {

                    hasMultipleInstitutesLiveData.postValue(it.institutions.size > 1)
                })
    }

    /**
     * Both the success and error paths hide the loading indicator and reset
     * onRetryClickedLiveData. Only success posts canAccess and notifies the publisher, so on error
     * the previous access state stays.
     */
    fun checkUserCanAccess() {
        setLoadingVisible(true)
        onRetryClickedLiveData.postValue(true)
        subscribeSingle(checkUserHasAccess.getSingle(), {
            setLoadingVisible(false)
            onRetryClickedLiveData.postValue(false)
            canAccessLiveData.postValue(it.canAccess)
            userStatePublisher.notifyUserAccessChanged(it.canAccess)
        }, {
            setLoadingVisible(false)
            onRetryClickedLiveData.postValue(false)
        })
    }

    // Once the list of recent tries is full, retrying is only allowed if the oldest and newest try are far enough apart
    fun onRetryClicked() {
        triesTimes.add(now())

        // Until the list holds the maximum number of tries, each click checks access at once.
        if (triesTimes.size < MAX_NUMBER_OF_TRIES_PER_MINUTE)
            checkUserCanAccess()
        else {
            // The last element is the newest click and the first the oldest, so the Period runs
            // from oldest to newest. For example, five clicks within 30 seconds give a minutes
            // field of 0. That is not above 1, so the list is cleared and the timer starts instead
            // of a check.
            val firstIndex = DateTime(triesTimes.last())
            val lastIndex = DateTime(triesTimes.first())
            if (Period(lastIndex, firstIndex).minutes > 1)
                checkUserCanAccess()
            else {
                // Clearing lets the next round of clicks start counting from empty after the
                // timer.
                triesTimes.clear()
                startTimerLiveData.postValue(true)
            }
        }
    }

    fun onLogoutClicked() {
        logout()
    }


    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val checkUserHasAccess: BaseSingleUseCase<CanAccessModel, Params>,
                  private val userStatePublisher: IUserStatePublisher) : ViewModelProvider.Factory {

        /**
         * Only this view model class (or a supertype of it) is accepted. The unchecked cast relies
         * on that check.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(UserAccessWarningViewModel::class.java)) {
                throw IllegalArgumentException("UnKnown viewModel")
            }

            return UserAccessWarningViewModel(application, sessionManager, permissionsManager, stringProvider, checkUserHasAccess, userStatePublisher) as T
        }
    }
}
