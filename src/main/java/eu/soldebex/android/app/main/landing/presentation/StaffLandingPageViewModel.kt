/*
 * Loads the logged-in user when started, maps it to a UserViewModel and decides whether the user
 * must pick an institution or can go straight on. Results reach the view through two LiveData
 * fields: userObservable carries the user when a choice is needed, and navigationEventObservable
 * carries NavigationEvent codes. The automatic path and onInstituteSelected both end in the same
 * private setCurrentInstitute, so both signal navigation the same way.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.UserViewModel
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

class StaffLandingPageViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    var userViewModelMapper: ModelMapper<User, UserViewModel>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Integer codes posted on navigationEventObservable, of which HOME is the only one.
     */
    object NavigationEvent {
        const val HOME = 0
    }

    val userObservable: MutableLiveData<UserViewModel> = MutableLiveData()
    val navigationEventObservable: MutableLiveData<Int> = MutableLiveData()

    override fun start(args: Map<String, Any>) {
        loadLoggedInUser()
    }

    fun onInstituteSelected(id: String) {
        setCurrentInstitute(id)
    }

    private fun loadLoggedInUser() {
        setLoadingVisible(true)
        val loggedInUserSingle = getLoggedInUser()
            .flatMap { item ->
                Single.just(item.mapFromWith(userViewModelMapper))
            }

        // On error the loader is hidden and nothing is posted. For example, a staff user with
        // three institutions is posted for choosing, while a contact with any number of
        // institutions goes to the first one. With an empty list the id is null and nothing is
        // posted.
        subscribeSingle(loggedInUserSingle, {
            when {
                // Contacts and staff with a single institution go straight to that institution
                it.isContact || it.institutions.size <= 1 -> {
                    val id = it.institutions.firstOrNull()?.id
                    id?.let { id -> setCurrentInstitute(id) }
                }
                else -> {
                    userObservable.postValue(it)
                    setLoadingVisible(false)
                }
            }
        }, {
            logError("Error loading logged in user", it)
            setLoadingVisible(false)
        })
    }

    /**
     * Delegates to the inherited two-argument overload and passes a callback that posts HOME.
     */
    private fun setCurrentInstitute(id: String) {
        setCurrentInstitute(id) {
            navigationEventObservable.postValue(NavigationEvent.HOME)
        }
    }
}
