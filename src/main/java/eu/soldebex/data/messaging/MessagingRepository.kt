/*
 * Exposes the domain's MessagingDataSource contract, built from two sources of that same type.
 * Each override hands its arguments unchanged to remoteDataSource and returns that call's Single
 * as it is. This class adds no caching, mapping, threading or error handling of its own. Callers
 * therefore see exactly the values and errors the remote source emits. No call here depends on
 * another having run first.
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

/**
 * It implements the data-source interface itself, so it can stand wherever a MessagingDataSource
 * is expected while the injected sources stay private.
 */
class MessagingRepository(
    private val remoteDataSource: MessagingDataSource,
    private val localDataSource: MessagingDataSource
) : MessagingDataSource {


    override fun loadConversationFullDetails(
        conversationId: String,
        institutionId: String
    ): Single<Conversation> {
        // Forwarding is positional here: this method takes conversationId before institutionId,
        // while loadConversationDetails takes them the other way round. Both are Strings, so
        // swapping them would still compile but pass the wrong ids.
        return remoteDataSource.loadConversationFullDetails(conversationId, institutionId)
    }

    override fun toggleAdmin(
        conversationId: String,
        instituteID: String,
        userID: String,
        isAdmin: Boolean
    ): Single<BaseResult> {
        // instituteID and userID are Strings here, while the participant methods below take user
        // ids as Int. isAdmin is the target state passed as given; nothing here reads the current
        // state to flip it.
        return remoteDataSource.toggleAdmin(conversationId, instituteID, userID, isAdmin)
    }


    override fun addGroupParticipants(
        conversationId: String,
        instituteID: String,
        userIDs: List<Int>
    ): Single<BaseResult> {
        // The id list goes through as given, and an empty or duplicated list is not checked here.
        return remoteDataSource.addGroupParticipants(conversationId, instituteID, userIDs)
    }

    /**
     * This is an expression-bodied delegation taking a single Int user id per call.
     */
    override fun removeGroupParticipant(
        conversationId: String,
        instituteID: String,
        userID: Int
    ): Single<BaseResult> =
        remoteDataSource.removeGroupParticipant(conversationId, instituteID, userID)


    override fun loadConversationMediaDocs(
        institutionId: String,
        conversationId: String,
        mediaType: Int,
        pageNumber: Int,
        searchKeyword: String?
    ): Single<ConversationMediaDocs> {
        // Named arguments keep the two String ids and the two Int values, mediaType and
        // pageNumber, from being swapped. A null searchKeyword is forwarded as null.
        return remoteDataSource.loadConversationMediaDocs(
            institutionId = institutionId,
            conversationId = conversationId,
            mediaType = mediaType,
            pageNumber = pageNumber,
            searchKeyword = searchKeyword
        )
    }

    /**
     * The single-id actions from here to archiveConversation each forward one id and return the
     * remote BaseResult untouched. None of them checks the id for blank values.
     */
    override fun unArchiveConversation(conversationId: String): Single<BaseResult> {
        return remoteDataSource.unArchiveConversation(conversationId)
    }

    override fun markUserConversationsAsDeliverd(): Single<BaseResult> {
        return remoteDataSource.markUserConversationsAsDeliverd()
    }

    override fun markConversationAsSeen(conversationId: String): Single<BaseResult> {
        return remoteDataSource.markConversationAsSeen(conversationId)
    }

    override fun deleteGroupConversation(conversationId: String): Single<BaseResult> {
        return remoteDataSource.deleteGroupConversation(conversationId)
    }


    override fun exitConversation(conversationId: String): Single<BaseResult> {
        return remoteDataSource.exitConversation(conversationId)
    }

    override fun deleteConversation(conversationId: String): Single<BaseResult> {
        return remoteDataSource.deleteConversation(conversationId)
    }

    override fun archiveConversation(conversationId: String): Single<BaseResult> {
        return remoteDataSource.archiveConversation(conversationId)
    }

    override fun changeConversationMuteState(
        conversationId: String,
        isMute: Boolean
    ): Single<BaseResult> {
        // isMute is the desired state and is forwarded positionally after the id.
        return remoteDataSource.changeConversationMuteState(conversationId,isMute)
    }

    override fun deleteMessage(messageId: String): Single<BaseResult> {
        return remoteDataSource.deleteMessage(messageId)
    }

    override fun updateConversationData(
        institutionId: String,
        conversationId: String,
        conversationName: String,
        conversationDescription: String,
        imageUrl: String?
    ): Single<BaseResult> {
        // Named arguments matter here because four Strings travel in a row. A null imageUrl is
        // forwarded as null.
        return remoteDataSource.updateConversationData(
            institutionId = institutionId,
            conversationId = conversationId,
            conversationName = conversationName,
            conversationDescription = conversationDescription,
            imageUrl = imageUrl
        )
    }

    override fun sendMessage(sendMessageRequest: SendMessageRequest): Single<Message> {
        return remoteDataSource.sendMessage(sendMessageRequest)
    }

    override fun loadConversationDetails(
        institutionId: String,
        conversationId: String
    ): Single<ConversationDetails> {
        return remoteDataSource.loadConversationDetails(institutionId, conversationId)
    }

    override fun loadConversationMessages(
        institutionId: String,
        conversationId: String,
        pageNumber: Int
    ): Single<ConversationMessagesData> {
        // pageNumber is not offset here, so whatever page numbering the remote source expects
        // applies to callers unchanged.
        return remoteDataSource.loadConversationMessages(institutionId, conversationId, pageNumber)
    }

    override fun loadConversations(
        institutionId: String,
        pageNumber: Int,
        type: String
    ): Single<ConversationsListResponse> {
        // type is a free String forwarded as it is, and no value is validated here.
        return remoteDataSource.loadConversations(institutionId, pageNumber, type)
    }

    override fun loadUnreadMessages(institutionId: String): Single<Int> {
        return remoteDataSource.loadUnreadMessages(institutionId)
    }

    override fun loadMessagingRecipients(
        institutionId: String,
        type: String,
        id: String
    ): Single<List<MessagingRecipient>> {
        // This call is unpaged: it returns the whole recipient list in one Single, unlike the V2
        // loaders below.
        return remoteDataSource.loadMessagingRecipients(institutionId, type, id)
    }


    override fun loadMessagingChannelsRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingChannelRecipientModel>> {
        // The V2 loaders page by pageNumber and take an optional keyword, and a null keyword is
        // passed on as null.
        return remoteDataSource.loadMessagingChannelsRecipientsV2(institutionId, pageNumber, keyword)
    }

    override fun loadMessagingStaffRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingStaffRecipientModel>> {
        return remoteDataSource.loadMessagingStaffRecipientsV2(institutionId, pageNumber, keyword)
    }

    override fun loadMessagingChildrenRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingClassRecipientModel>> {
        return remoteDataSource.loadMessagingChildrenRecipientsV2(institutionId, pageNumber, keyword)
    }

    override fun createNewMessage(
        request: NewMessageRequest,
        institutionId: String
    ): Single<List<Conversation>> {
        // The request comes before institutionId, and the result is a list of Conversation rather
        // than a single one.
        return remoteDataSource.createNewMessage(request, institutionId)
    }

}
