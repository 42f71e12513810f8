/*
 * Backs a screen that adds chosen recipients to an existing group conversation. The caller sets
 * conversationID and selectedRecipientList, then start() subscribes to messaging errors and loads
 * the logged-in user and current institution. addParticipants() sends the deduplicated user IDs
 * through the use case and reports the outcome through LiveData and the tablet flow publisher.
 * compositeDisposable holds only the messaging error subscription and is cleared on each start and
 * in onCleared.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.messaging.AddGroupParticipantsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingObservable
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.SelectedRecipientModel
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.core.domain.exceptions.CustomException
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class AddParticipantViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val addParticipants: BaseSingleUseCase<BaseResult, AddGroupParticipantsParams>,
    private val selectedRecipientsModelMapper: ModelMapper<@JvmSuppressWildcards RecipientModel, @JvmSuppressWildcards SelectedRecipientModel>,
    private val messagingTabletFlowPublisher: IMessagingPublisher,
    private val messagingObservable: IMessagingObservable

) : BaseViewModel(
    application, sessionManager,
    permissionsManager, stringProvider
) {

    /*
    * ui
    * */
    private var currentInstitute: InstitutionModel? = null
    var isTablet = false
    private var user: User? = null

    /*
    * data
    * */
    val showSelectDocumentsWithMimeTypes: MutableLiveData<List<String>> = MutableLiveData()
    /**
     * Receives the message of a CustomException raised while adding participants, or an empty
     * string when that message is null.
     */
    val notifyNotAuthorized: MutableLiveData<String> = MutableLiveData()
    val onAddBtnClicked: MutableLiveData<Boolean> = MutableLiveData()
    val openConversationLiveData: MutableLiveData<Int> = MutableLiveData()
    /**
     * Source for both the IDs sent by addParticipants and the list from getSelectedRecipients; an
     * empty list sends an empty participant list.
     */
    var selectedRecipientList: List<RecipientModel> = emptyList()


    /**
     * Receives the message of the successful add result.
     */
    var participantAddedSuccessfully: MutableLiveData<String> = MutableLiveData()
    var messageText: String = ""
    /**
     * Sent unchanged as the target conversation; it stays empty unless the caller sets it before
     * addParticipants.
     */
    var conversationID: String = ""

    /**
     * The user lookup in start and the request in addParticipants are not added here.
     */
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    var participantsIDs: List<String> = emptyList()


    /*
    * lifecycle events
    * */
    override fun start(args: Map<String, Any>) {
        // Clearing first keeps a repeated start from stacking a second error handler; clear leaves
        // the container usable, unlike dispose.
        compositeDisposable.clear()
        compositeDisposable.add(messagingObservable.subscribeOnError { throwable ->
            setLoadingVisible(false)
            // Reports the underlying cause when the throwable wraps one, otherwise the throwable
            // itself.
            notifyErrorObserver(getErrorMessage(throwable.cause ?: throwable), 0)
        })

        // A failed lookup is only reported, so user stays null.
        getLoggedInUser().subscribeBy(onError = { notifyErrorObserver(getErrorMessage(it), 0) },
            onSuccess = {
                this.user = it
            })

        // Stores whatever institution the base class callback delivers.
        getCurrentInstitute {
            this.currentInstitute = it
        }
    }

    override fun onCleared() {
        // Drops the error subscription before the base class cleanup.
        compositeDisposable.clear()
        super.onCleared()
    }

    /*
     *
     * data transfers
     * */
    fun addParticipants() {
        setLoadingVisible(true)
        // The set removes duplicates: two recipients with userId "7" send "7" once, but the list
        // order then need not follow the selection order.
        val participants = HashSet<String>()
        selectedRecipientList.forEach {
            participants.add(it.userId)
        }
        subscribeSingle(
            single = addParticipants.getSingle(
                AddGroupParticipantsParams(
                    conversationId = conversationID,
                    participantId = participants.toList()
                )
            ),
            onError = {
                setLoadingVisible(false)
                val errMsg = getErrorMessage(it)
                if (it is CustomException) {
                    // A CustomException is shown through notifyNotAuthorized and still triggers a
                    // group-details refresh; any other error only reaches the error observer,
                    // which is the only use of errMsg.
                    notifyNotAuthorized.postValue(it.message ?: "")
                    messagingTabletFlowPublisher.notifyToRefreshGroupDetails(true)
                } else notifyErrorObserver(errMsg, 0)
            },
            onSuccess = {
                setLoadingVisible(false)

                participantAddedSuccessfully.postValue(it.message)
                messagingTabletFlowPublisher.notifyToRefreshGroupDetails(true)
            }
        )
    }

    /**
     * Converts each selected recipient through the injected mapper, keeping list order.
     */
    fun getSelectedRecipients(): List<SelectedRecipientModel> =
        selectedRecipientList.mapFromWith(selectedRecipientsModelMapper)


    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val addParticipants: BaseSingleUseCase<BaseResult, AddGroupParticipantsParams>,
        private val selectedRecipientsModelMapper: ModelMapper<@JvmSuppressWildcards RecipientModel, @JvmSuppressWildcards SelectedRecipientModel>,
        private val messagingTabletFlowPublisher: IMessagingPublisher,
        private val messagingObservable: IMessagingObservable
    )
        : ViewModelProvider.Factory {
        // The unchecked cast is guarded by the isAssignableFrom check.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T =
            if (modelClass.isAssignableFrom(AddParticipantViewModel::class.java))
                // Any other requested class ends in IllegalArgumentException.
                AddParticipantViewModel(
                    application,
                    sessionManager,
                    permissionsManager, stringProvider,
                    addParticipants, selectedRecipientsModelMapper, messagingTabletFlowPublisher, messagingObservable
                ) as T
            else throw IllegalArgumentException("Unknown view model class")
    }
}
