/*
 * Implements the domain layer's MessagingDataSource contract as a class with no fields or
 * constructor dependencies; each override declares its result as an RxJava Single of the matching
 * domain entity, so callers subscribe to receive one value or an error.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.ConversationMediaDocs
import com.soldebex.domain.entities.ConversationMessagesData
import com.soldebex.domain.entities.ConversationsListResponse
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.MessagingRecipient
import com.soldebex.domain.entities.NewMessageRequest
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.SendMessageRequest
import com.soldebex.domain.messaging.MessagingDataSource
import com.soldebex.domain.messaging.new_message.entities.MessagingChannelRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingStaffRecipientModel

import io.reactivex.Single

class MessagingLocalDataSource : MessagingDataSource {
    override fun loadConversationFullDetails(
        conversationId: String,
        institutionId: String
    ): Single<Conversation> {
        TODO("not implemented")
    }

    override fun toggleAdmin(
        conversationId: String,
        instituteID: String,
        userID: String,
        isAdmin: Boolean
    ): Single<BaseResult> {
        TODO("Not yet implemented")
    }

    override fun addGroupParticipants(
        conversationId: String,
        instituteID: String,
        userIDs: List<Int>
    ): Single<BaseResult> {
        TODO("Not yet implemented")
    }

    override fun removeGroupParticipant(
        conversationId: String,
        instituteID: String,
        userID: Int
    ): Single<BaseResult> {
        TODO("Not yet implemented")
    }

    override fun loadConversationMediaDocs(
        institutionId: String,
        conversationId: String,
        mediaType: Int,
        pageNumber: Int,
        searchKeyword: String?
    ): Single<ConversationMediaDocs> {
        TODO("Not yet implemented")
    }

    override fun unArchiveConversation(conversationId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun markUserConversationsAsDeliverd(): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun deleteGroupConversation(conversationId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun markConversationAsSeen(conversationId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun exitConversation(conversationId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun deleteConversation(conversationId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun archiveConversation(conversationId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun deleteMessage(messageId: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun updateConversationData(
        institutionId: String,
        conversationId: String,
        conversationName: String,
        conversationDescription: String,
        profilePic: String?
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun changeConversationMuteState(
        conversationId: String,
        isMute: Boolean
    ): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun sendMessage(sendMessageRequest: SendMessageRequest): Single<Message> {
        TODO("not implemented")
    }

    override fun loadConversationDetails(
        institutionId: String,
        conversationId: String
    ): Single<ConversationDetails> {
        TODO("not implemented")
    }

    override fun loadConversationMessages(
        institutionId: String,
        conversationId: String,
        pageNumber: Int
    ): Single<ConversationMessagesData> {
        TODO("not implemented")
    }

    override fun loadConversations(
        institutionId: String,
        pageNumber: Int,
        type: String
    ): Single<ConversationsListResponse> {
        TODO("not implemented")
    }

    override fun loadUnreadMessages(institutionId: String): Single<Int> {
        TODO("not implemented")
    }

    override fun loadMessagingRecipients(
        institutionId: String,
        type: String,
        id: String
    ): Single<List<MessagingRecipient>> {
        TODO("not implemented")
    }

    override fun loadMessagingChannelsRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingChannelRecipientModel>> {
        TODO("Not yet implemented")
    }

    override fun loadMessagingStaffRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingStaffRecipientModel>> {
        TODO("Not yet implemented")
    }

    override fun loadMessagingChildrenRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingClassRecipientModel>> {
        TODO("Not yet implemented")
    }

    override fun createNewMessage(
        request: NewMessageRequest,
        institutionId: String
    ): Single<List<Conversation>> {
        TODO("not implemented")
    }
}
