/*
 * Loads a post's change log once per start call and turns it into view-layer users. The use case's
 * Single is run through subscribeSingle. On success each UserModel is mapped with the injected
 * mapper into historyLiveData; on failure the error message goes to the base error observer. The
 * loading indicator is switched on at the start and off on either outcome.
 */
package eu.soldebex.android.app.newsfeed.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostHistoryParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Loads the change log of the post given to start as ARG_POST_ID: who did what to it, and when.
 */
class NewsFeedPostHistoryViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadNewsFeedPostHistory: BaseSingleUseCase<List<UserModel>, LoadNewsFeedPostHistoryParams>,
    private val userViewModelMapper: ModelMapper<UserModel, UserModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val ARG_POST_ID = "post_id"
    }

    /**
     * Replaced as a whole on each success. Nothing is posted on failure, so observers keep
     * whatever list they last received.
     */
    val historyLiveData = MutableLiveData<List<UserModelView>>()

    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        // A missing or non-String ARG_POST_ID becomes "" through the safe cast. postValue hands
        // the list to the main thread, so the callbacks may run on any thread.
        subscribeSingle(loadNewsFeedPostHistory.getSingle(LoadNewsFeedPostHistoryParams(args[ARG_POST_ID] as? String ?: "")),
            onSuccess = {
                setLoadingVisible(false)
                historyLiveData.postValue(it.mapFromWith(userViewModelMapper))
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
    }
}
