/*
 * Holds the group's participants in memory and filters them by name for the search screen, and
 * also runs the admin actions on them. The screen first supplies the list and conversation id
 * through the setters. searchForParticipants then posts filtered lists, and the option sheet is
 * built per user. Both server actions hide the loader on either outcome, update the in-memory data
 * only on success, and ask other messaging screens through IMessagingPublisher to refresh the
 * group details.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ConversationUser
import com.soldebex.domain.messaging.RemoveGroupParticipantsParams
import com.soldebex.domain.messaging.ToggleGroupAdminParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.BottomSheetOptionsModel
import eu.soldebex.android.app.messaging.list.flow.IMessagingPublisher
import eu.soldebex.core.domain.exceptions.CustomException
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Searches a group's participants by name and lets an admin change their role or remove them.
 * A server refusal (the user is no longer an admin) turns the admin actions off.
 */
class SearchConversationParticipantsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val toggleAdmin: BaseSingleUseCase<BaseResult, ToggleGroupAdminParams>,
    private val removeFromGroup: BaseSingleUseCase<BaseResult, RemoveGroupParticipantsParams>,
    private val messagingPublisher: IMessagingPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * The unfiltered list every search runs over; removeFromGroup edits it in place.
     */
    val participantsList: MutableList<ConversationUser> = mutableListOf()
    /**
     * Empty until setConversationId; both server actions send it.
     */
    private var conversationId = ""
    /**
     * The last search text, reused after a removal so the shown list keeps its filter.
     */
    private var keyword = ""

    private val groupMemberParticipantsLiveData = MutableLiveData<List<ConversationUser>>()
    private val notifyOptionsListLiveData = MutableLiveData<Pair<List<BottomSheetOptionsModel>, ConversationUser>>()
    private val toggleAdminLiveData = MutableLiveData<String>()
    private val removeGroupParticipantLiveData = MutableLiveData<String>()
    private val redirectToListLiveData = MutableLiveData<String>()
    private val notifyToRefreshListLiveData = MutableLiveData<Boolean>()
    private val notifyToDisableAdminActions = MutableLiveData<Boolean>()

    fun getGroupMemberParticipantsLiveData(): MutableLiveData<List<ConversationUser>> = groupMemberParticipantsLiveData

    fun getNotifyOptionsListLiveData(): MutableLiveData<Pair<List<BottomSheetOptionsModel>, ConversationUser>> = notifyOptionsListLiveData

    fun getToggleAdminLiveData(): MutableLiveData<String> = toggleAdminLiveData

    fun getRemoveGroupParticipantLiveData(): MutableLiveData<String> = removeGroupParticipantLiveData

    fun getRedirectToListLiveData(): MutableLiveData<String> = redirectToListLiveData

    fun getNotifyToRefreshListLiveData(): MutableLiveData<Boolean> = notifyToRefreshListLiveData

    fun getNotifyToDisableAdminActions(): MutableLiveData<Boolean> = notifyToDisableAdminActions

    /**
     * Nothing to do on start; the screen feeds in the data through the setters.
     */
    override fun start(args: Map<String, Any>) {
    }

    fun setParticipantsList(participants: List<ConversationUser>) {
        // Replaces the contents without posting anything; the shown list changes only on the next
        // searchForParticipants.
        participantsList.clear()
        participantsList.addAll(participants)
    }

    fun setConversationId(conversationId: String) {
        this.conversationId = conversationId
    }

    /**
     * Matches names containing the keyword, ignoring case; an empty keyword lists everyone.
     */
    fun searchForParticipants(keyword: String) {
        this.keyword = keyword
        // For example the keyword "ar" matches any fullName containing "ar", "AR" or "Ar" anywhere
        // in it.
        groupMemberParticipantsLiveData.postValue(participantsList.filter { it.fullName.contains(keyword, true) })
    }

    fun buildOptionsList(user: ConversationUser) {
        // The first option flips with the user's current role, so an admin is offered dismissal
        // and anyone else promotion.
        val adminOption = if (user.isAdmin) {
            BottomSheetOptionsModel(GroupInfoViewModel.DISMISS_ADMIN, R.string.dismiss_as_admin, R.color.grey_plus_1)
        } else {
            BottomSheetOptionsModel(GroupInfoViewModel.MAKE_ADMIN, R.string.make_admin, R.color.grey_plus_1)
        }
        // Always three options, posted together with the user they apply to so the chosen action
        // reaches that user.
        notifyOptionsListLiveData.postValue(
            Pair(
                listOf(
                    adminOption,
                    BottomSheetOptionsModel(GroupInfoViewModel.REMOVE_FROM_GROUP, R.string.remove_from_group, R.color.red),
                    BottomSheetOptionsModel(GroupInfoViewModel.CANCEL, R.string.cancel, R.color.grey_plus_1)
                ),
                user
            )
        )
    }

    fun toggleAdmin(user: ConversationUser, isAdmin: Boolean) {
        setLoadingVisible(true)
        // isAdmin is the role to set, not the current one.
        subscribeSingle(toggleAdmin.getSingle(ToggleGroupAdminParams(conversationId, user.id, isAdmin)), {
            setLoadingVisible(false)
            // The user object is changed in place only on success, so the next buildOptionsList
            // offers the opposite action; a failure leaves the role as it was.
            user.isAdmin = isAdmin
            toggleAdminLiveData.postValue(it.message)
            messagingPublisher.notifyToRefreshGroupDetails(true)
        }, {
            setLoadingVisible(false)
            onActionError(it)
        })
    }

    fun removeFromGroup(recipientId: Int) {
        setLoadingVisible(true)
        // recipientId is an Int while ConversationUser ids are strings, so the match below
        // compares against its string form.
        subscribeSingle(removeFromGroup.getSingle(RemoveGroupParticipantsParams(conversationId, recipientId)), {
            setLoadingVisible(false)
            // For example recipientId 42 removes every participant whose id is "42".
            participantsList.removeAll { it.id == recipientId.toString() }
            removeGroupParticipantLiveData.postValue(it.message)
            notifyToRefreshListLiveData.postValue(true)
            // Re-filtering with the saved keyword posts the list without the removed member.
            searchForParticipants(keyword)
            messagingPublisher.notifyToRefreshGroupDetails(true)
        }, {
            setLoadingVisible(false)
            // 420: the member can no longer be removed, so the screen goes back to the group.
            if (it is CustomException && it.errorCode == 420) {
                // A missing message is posted as an empty string.
                redirectToListLiveData.postValue(it.message ?: "")
            } else {
                onActionError(it)
            }
        })
    }

    /**
     * Any CustomException also posts false to the admin-actions LiveData and asks for a group
     * refresh; every error, including other throwables, is reported with the code 0.
     */
    private fun onActionError(throwable: Throwable) {
        if (throwable is CustomException) {
            notifyToDisableAdminActions.postValue(false)
            messagingPublisher.notifyToRefreshGroupDetails(true)
        }
        notifyErrorObserver(getErrorMessage(throwable), 0)
    }
}
