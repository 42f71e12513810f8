/*
 * Two calls drive it. validatedRecipients posts whether some chosen children have no contacts,
 * with a note naming them, and whether the message can be sent. createConversation builds a
 * NewMessageRequest for the current institute, runs the createConversation use case and posts
 * either success or an error. start does nothing, so these two calls are the only entry points,
 * and since every result is posted through LiveData they may be called from any thread.
 */
package eu.soldebex.android.app.messaging.sendmessagedialog

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.NewMessageRequest
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Starts a conversation with the chosen recipients. A child is reached through its contacts, so
 * children without any are named in a note, and a message can only go out when at least one
 * recipient is reachable.
 */
class SendMessageViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val createConversation: SingleUseCase<List<Conversation>>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val conversationCreatedObservable = MutableLiveData<Boolean>()
    val childrenWithoutContactsObservable = MutableLiveData<Pair<Boolean, String>>()
    val canSendMessageObservable = MutableLiveData<Boolean>()

    override fun start(args: Map<String, Any>) {
    }

    /**
     * In the note, the children's names joined with commas replace {{children}}. Sending needs at
     * least one recipient beyond those children. For example, three recipients with one
     * contactless child give true, a single contactless child gives false, and an empty list gives
     * false with the children flag also false.
     */
    fun validatedRecipients(recipients: List<RecipientView>) {
        val childrenWithoutContacts = recipients.filter { it.type == RecipientView.Type.CHILD && !it.hasContacts }
        childrenWithoutContactsObservable.postValue(
            Pair(
                childrenWithoutContacts.isNotEmpty(),
                getString(R.string.children_without_contacts_note)
                    .replacePlaceHolderWithText("{{children}}", childrenWithoutContacts.joinToString { it.name })
            )
        )
        canSendMessageObservable.postValue(recipients.size > childrenWithoutContacts.size)
    }

    fun createConversation(message: String, selectedRecipients: List<RecipientView>) {
        setLoadingVisible(true)
        // The request is built inside the institute callback. More than one recipient makes it a
        // group, and only the recipient ids are sent.
        getCurrentInstitute { institute ->
            val request = NewMessageRequest.Builder()
                .instituteId(institute?.id ?: "")
                .message(message)
                .isGroup(selectedRecipients.size > 1)
                .recipients(selectedRecipients.map { it.id })
                .build()
            // The loading indicator is cleared on both outcomes before the result is posted.
            subscribeSingle(createConversation.getSingle(Params("new_message_request" to request)), {
                setLoadingVisible(false)
                conversationCreatedObservable.postValue(true)
            }, {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
        }
    }
}
