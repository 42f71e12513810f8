/*
 * Adapts the messaging HTTP API to the domain's MessagingDataSource. Each public override builds a
 * request, passes a Single through callSingle inherited from BaseRemoteDataSource, and turns the
 * remote response into domain entities with the injected mappers. Action calls reduce the response
 * to a BaseResult holding only the server message, or an empty string when it is absent. Load
 * calls either fall back to empty defaults when data is missing or fail with
 * ParseResponseException. Recipient loads also post-process the mapped models. No state is kept
 * between calls beyond the API and mappers given to the constructor.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AddGroupParticipantsRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Conversation
import com.soldebex.domain.entities.ConversationDetails
import com.soldebex.domain.entities.ConversationMediaDocs
import com.soldebex.domain.entities.ConversationMessagesData
import com.soldebex.domain.entities.ConversationMessagesResponse
import com.soldebex.domain.entities.ConversationsListResponse
import com.soldebex.domain.entities.Message
import com.soldebex.domain.entities.MessagingRecipient
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.NewMessageRequest
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.RemoveGroupParticipantRequest
import com.soldebex.domain.entities.SendMessageRequest
import com.soldebex.domain.entities.UpdateConversationDataRequest
import com.soldebex.domain.entities.exceptions.ParseResponseException
import com.soldebex.domain.messaging.MessagingDataSource
import com.soldebex.domain.messaging.new_message.entities.MessagingChannelRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingStaffRecipientModel

import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.ConversationDetailsResponse
import eu.soldebex.data.entities.ConversationMediaDocsResponse
import eu.soldebex.data.entities.ConversationMessagesRemoteResponse
import eu.soldebex.data.entities.ConversationRemote
import eu.soldebex.data.entities.ConversationsListRemoteResponse
import eu.soldebex.data.entities.MessageRemote
import eu.soldebex.data.entities.MessagingRecipientRemote
import eu.soldebex.data.entities.MuteConversationRequest
import eu.soldebex.data.entities.NewMessageRequestRemote
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.entities.ToggleAdminRequest
import eu.soldebex.data.entities.UnreadMessagesEntity
import eu.soldebex.data.messaging.new_message.entities.MessagingChannelRecipientModelRemote
import eu.soldebex.data.messaging.new_message.entities.MessagingChildRecipientModelRemote
import eu.soldebex.data.messaging.new_message.entities.MessagingStaffRecipientModelRemote

import io.reactivex.Single

/**
 * Holds one mapper per response shape. Because the V2 recipient and media mappers are declared
 * with in-projection, a mapper written for a supertype of the remote model is also accepted.
 */
class MessagingRemoteDataSource(
    private var messagingApi: MessagingApi,
    private val conversationListMapper: ModelMapper<ConversationsListRemoteResponse, ConversationsListResponse>,
    private val conversationModelMapper: ModelMapper<ConversationRemote, Conversation>,
    private val messagingRecipientsModelMapper: ModelMapper<MessagingRecipientRemote, MessagingRecipient>,
    private val messagingChannelRecipientsModelMapperV2: UniModelMapper<in MessagingChannelRecipientModelRemote, MessagingChannelRecipientModel>,
    private val messagingStaffRecipientsModelMapperV2: UniModelMapper<in MessagingStaffRecipientModelRemote, MessagingStaffRecipientModel>,
    private val messagingChildRecipientsModelMapperV2: UniModelMapper<in List<MessagingChildRecipientModelRemote>, out List<MessagingClassRecipientModel>>,
    private val newMessageRequestModelMapper: ModelMapper<NewMessageRequest, NewMessageRequestRemote>,
    private val conversationsMessagesMapper: ModelMapper<ConversationMessagesRemoteResponse,
            ConversationMessagesResponse>,
    private val conversationDetailsMapper: ModelMapper<ConversationDetailsResponse, ConversationDetails>,
    private val messageMapper: ModelMapper<MessageRemote, Message>,
    private val paginationMetaMapper: ModelMapper<RemoteMeta, MetaModel>,
    private val conversationMediaMapper: UniModelMapper<in ConversationMediaDocsResponse, ConversationMediaDocs>
) : BaseRemoteDataSource(), MessagingDataSource {

    /**
     * When the response has no data, a default ConversationRemote is mapped instead, so missing
     * data still yields a Conversation rather than an error.
     */
    override fun loadConversationFullDetails(conversationId: String, institutionId: String): Single<Conversation> {
        return callSingle(messagingApi.loadConversationFullDetails(conversationId, institutionId))
                .flatMap { Single.just(conversationModelMapper.mapFrom(it.data ?: ConversationRemote())) }
    }

    /**
     * The onErrorResumeNext re-emits the same throwable, so failures reach the subscriber
     * unchanged. The same holds in addGroupParticipants, removeGroupParticipant, exitConversation,
     * updateConversationData and createNewMessage.
     */
    override fun toggleAdmin(conversationId: String, instituteID: String, userID: String, isAdmin: Boolean): Single<BaseResult> {
        return callSingle(messagingApi.toggleAdmin(conversationId, instituteID, ToggleAdminRequest(userID, isAdmin)))
                .flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
                .onErrorResumeNext { throwable ->
                    Single.error(throwable)
                }
    }

    /**
     * All user ids travel in one AddGroupParticipantsRequest, and an empty list is still sent as a
     * request.
     */
    override fun addGroupParticipants(conversationId: String, instituteID: String, userIDs: List<Int>): Single<BaseResult> {
        return callSingle(messagingApi.addGroupParticipants(conversationId, instituteID, AddGroupParticipantsRequest(userIDs))
                .flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
                .onErrorResumeNext { throwable -> Single.error(throwable) })
    }

    /**
     * Only one participant is removed per call, wrapped in RemoveGroupParticipantRequest and sent
     * through removeGroupParticipants.
     */
    override fun removeGroupParticipant(conversationId: String, instituteID: String, userID: Int): Single<BaseResult> {
        return callSingle(messagingApi.removeGroupParticipants(conversationId, instituteID, RemoveGroupParticipantRequest(userID))
                .flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
                .onErrorResumeNext { throwable -> Single.error(throwable) })
    }

    /**
     * searchKeyword may be null and, like pageNumber, is forwarded unchanged to whichever endpoint
     * is chosen. The data is converted with conversationMediaMapper via mapFromWith.
     */
    override fun loadConversationMediaDocs(institutionId: String, conversationId: String, mediaType: Int,
                                           pageNumber: Int, searchKeyword: String?): Single<ConversationMediaDocs> {
        // mediaType 0 loads media, any other value loads documents
        return callSingle(if (mediaType == 0) messagingApi.getConversationMedia(conversationId,
                institutionId, searchKeyword, pageNumber)
        else messagingApi.getConversationDocs(conversationId, institutionId, searchKeyword, pageNumber))
                .flatMap { Single.just(it.data?.mapFromWith(conversationMediaMapper)) }
    }

    /**
     * Takes no conversation or institution id and returns only the server message. The id-based
     * actions below (delete, seen, archive, unarchive) follow the same message-only pattern.
     */
    override fun markUserConversationsAsDeliverd(): Single<BaseResult> {
        return callSingle(messagingApi.markUserConversationsAsDeliverd()).flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
    }

    override fun deleteGroupConversation(conversationId: String): Single<BaseResult> {
        return callSingle(messagingApi.deleteGroupConversation(conversationId)).flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
    }

    override fun markConversationAsSeen(conversationId: String): Single<BaseResult> {
        return callSingle(messagingApi.markConversationAsSeen(conversationId)).flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
    }

    /**
     * Leaving a conversation yields nothing but the server message. Any other content in the
     * response is ignored.
     */
    override fun exitConversation(conversationId: String): Single<BaseResult> {
        return callSingle(messagingApi.exitConversation(conversationId))
                .flatMap {
                    Single.just(BaseResult.Builder().message(it.message ?: "").build())
                }
                .onErrorResumeNext { throwable ->
                    Single.error(throwable)
                }
    }

    override fun deleteConversation(conversationId: String): Single<BaseResult> {
        return callSingle(messagingApi.deleteConversation(conversationId)).flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
    }

    override fun archiveConversation(conversationId: String): Single<BaseResult> {
        return callSingle(messagingApi.archiveConversation(conversationId)).flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
    }

    override fun unArchiveConversation(conversationId: String): Single<BaseResult> {
        return callSingle(messagingApi.unArchiveConversation(conversationId)).flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) }
    }

    /**
     * The same endpoint both mutes and unmutes; isMute decides which. Here the message mapping
     * runs inside the Single handed to callSingle, whereas in the methods above it is chained
     * after callSingle.
     */
    override fun changeConversationMuteState(conversationId: String, isMute: Boolean): Single<BaseResult> {
        return callSingle(messagingApi.muteConversation(conversationId, MuteConversationRequest(isMute))
                .flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) })
    }

    /**
     * Only the message id is needed; no conversation or institution id is sent.
     */
    override fun deleteMessage(messageId: String): Single<BaseResult> {
        return callSingle(messagingApi.deleteMessage(messageId)
                .flatMap { Single.just(BaseResult.Builder().message(it.message ?: "").build()) })
    }

    override fun updateConversationData(
        institutionId: String,
        conversationId: String,
        conversationName: String,
        conversationDescription: String,
        conversationExtra: String?
    ): Single<BaseResult> {
        // The API takes conversationId before institutionId, the reverse of this method's
        // parameter order, so keep the arguments in this order when editing. conversationExtra may
        // be null and is passed through as is.
        return callSingle(messagingApi.updateConversationData(conversationId,
            institutionId,
            UpdateConversationDataRequest(conversationName,
                    conversationDescription, conversationExtra))
                .flatMap { response -> Single.just(BaseResult.Builder().message(response.message ?: "").build()) }
                .onErrorResumeNext { Single.error(it) })
    }

    override fun sendMessage(sendMessageRequest: SendMessageRequest): Single<Message> {
        return callSingle(messagingApi.sendMessage(sendMessageRequest)
                .flatMap { response ->
                    if (response.data != null) {
                        // Mapping runs inside fromCallable, so an exception thrown by
                        // messageMapper becomes an error signal on the Single instead of escaping
                        // flatMap. Null data is reported as ParseResponseException.
                        Single.fromCallable { messageMapper.mapFrom(response.data!!) }
                    } else {
                        Single.error(ParseResponseException())
                    }
                })
    }

    override fun loadConversationDetails(institutionId: String, conversationId: String): Single<ConversationDetails> {
        // Unlike loadConversationFullDetails, this endpoint takes institutionId first and
        // conversationId second.
        return callSingle(messagingApi.loadConversationDetails(institutionId, conversationId)
                .flatMap { response ->
                    if (response.data != null) {
                        Single.fromCallable { conversationDetailsMapper.mapFrom(response.data!!) }
                    } else {
                        Single.error(ParseResponseException())
                    }
                })
    }

    override fun loadConversationMessages(institutionId: String, conversationId: String, pageNumber: Int): Single<ConversationMessagesData> {
        return callSingle(messagingApi.loadConversationMessages(institutionId, conversationId, pageNumber)
                .flatMap { response ->
                    if (response.data != null) {
                        Single.fromCallable {
                            // If the mapped response has a null conversationMessageData, the
                            // non-null assertion throws inside fromCallable, and the Single fails
                            // with a NullPointerException.
                            conversationsMessagesMapper.mapFrom(response.data!!)
                                    .conversationMessageData!!
                        }
                    } else {
                        Single.error(ParseResponseException())
                    }
                })
    }

    /**
     * type is forwarded unchanged to loadConversationsList. Missing data fails with
     * ParseResponseException instead of producing an empty list.
     */
    override fun loadConversations(institutionId: String, pageNumber: Int, type: String): Single<ConversationsListResponse> {
        return callSingle(messagingApi.loadConversationsList(institutionId, pageNumber, type)
                .flatMap { response ->
                    if (response.data != null) {
                        Single.fromCallable { conversationListMapper.mapFrom(response.data!!) }
                    } else {
                        Single.error(ParseResponseException())
                    }
                })
    }

    /**
     * Missing data is replaced by a default UnreadMessagesEntity, so the count then comes from
     * that entity's default through mapMessagesCount.
     */
    override fun loadUnreadMessages(institutionId: String): Single<Int> {
        return callSingle(messagingApi.loadUnreadMessagesCount(institutionId)
                .flatMap { response ->
                    Single.fromCallable { mapMessagesCount(response.data ?: UnreadMessagesEntity()) }
                })
    }

    override fun loadMessagingRecipients(
        institutionId: String,
        type: String,
        id: String
    ): Single<List<MessagingRecipient>> {
        return callSingle(messagingApi.loadMessagingRecipients(institutionId, type, id)
                .flatMap { response ->
                    val recipientsList = response.data?.mapFromWith(messagingRecipientsModelMapper) ?: mutableListOf()

                    // The mapped models are changed in place and the same instances are returned.
                    // Every recipient in the list gets the type that was requested.
                    Single.just(recipientsList.map { recipientModel ->
                        recipientModel.type = type
                        recipientModel.subType = getSubType(type)

                        // This must run after type is assigned, because getDescription chooses its
                        // format from recipient.type.
                        recipientModel.description = getDescription(recipientModel)

                        return@map recipientModel
                    })
                })
    }

    override fun loadMessagingChannelsRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingChannelRecipientModel>> {
        // Missing pagination meta falls back to a default MetaModel and missing data to an empty
        // list, so a sparse response still builds a PagedList. The staff and children loaders
        // below use the same fallbacks.
        return callSingle(messagingApi.loadMessagingChannelsRecipientsV2(institutionId, pageNumber, keyword)
                .flatMap { remoteResponse ->
                    Single.just(PagedList.Builder<MessagingChannelRecipientModel>()
                            .paginationMeta(remoteResponse.meta?.mapFromWith(paginationMetaMapper)
                                    ?: MetaModel()).data(remoteResponse.data?.mapFromWith(messagingChannelRecipientsModelMapperV2)
                                    ?: mutableListOf())
                            .build())
                })
    }

    override fun loadMessagingStaffRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingStaffRecipientModel>> {
        return callSingle(messagingApi.loadMessagingStaffRecipientsV2(institutionId, pageNumber, keyword)
                .flatMap { remoteResponse ->
                    Single.just(PagedList.Builder<MessagingStaffRecipientModel>()
                            .paginationMeta(remoteResponse.meta?.mapFromWith(paginationMetaMapper)
                                    ?: MetaModel()).data(remoteResponse.data?.mapFromWith(messagingStaffRecipientsModelMapperV2)
                                    ?: mutableListOf())
                            .build())
                })
    }

    /**
     * Here the mapper takes the whole remote list at once and returns the list of class recipient
     * models, rather than mapping one item at a time.
     */
    override fun loadMessagingChildrenRecipientsV2(
        institutionId: String,
        pageNumber: Int,
        keyword: String?
    ): Single<PagedList<MessagingClassRecipientModel>> {
        return callSingle(messagingApi.loadMessagingChildrenRecipientsV2(institutionId, pageNumber, keyword)
                .flatMap { remoteResponse ->
                    Single.just(PagedList.Builder<MessagingClassRecipientModel>()
                            .paginationMeta(remoteResponse.meta?.mapFromWith(paginationMetaMapper)
                                    ?: MetaModel()).data(remoteResponse.data?.mapFromWith(messagingChildRecipientsModelMapperV2)
                                    ?: mutableListOf())
                            .build())
                })
    }

    override fun createNewMessage(request: NewMessageRequest, institutionId: String): Single<List<Conversation>> {
        // The domain request is mapped inside fromCallable, so a mapper failure becomes an error
        // before createConversation is ever called.
        return callSingle(Single.fromCallable { request.mapFromWith(newMessageRequestModelMapper) }
                .flatMap { newMessageRequestModel -> messagingApi.createConversation(newMessageRequestModel, institutionId) }
                .flatMap { response ->
                    val conversationList = response.data?.mapFromWith(conversationModelMapper)

                    // Only null data is treated as a parse failure. An empty conversation list
                    // still succeeds.
                    if (conversationList != null) {
                        return@flatMap Single.just(conversationList)
                    } else {
                        return@flatMap Single.error(ParseResponseException())
                    }
                }
                .onErrorResumeNext { Single.error(it) })
    }

    // Recipients of a given type expose the next level of recipients as their sub type
    private fun getSubType(type: String?): String {
        // For example, "classes" gives "children" and "children" gives "contacts". Any other
        // value, including "management" and null, gives an empty string.
        return when (type) {
            "classes" -> "children"
            "children" -> "contacts"
            else -> ""
        }
    }

    /**
     * Builds a display line for management and contacts recipients only. Every other type gets an
     * empty string.
     */
    private fun getDescription(recipient: MessagingRecipient): String {
        var description = ""
        // Example: role name "Teacher" with class name "5A" gives "Teacher - 5A". With an empty
        // class name it gives just "Teacher".
        if (recipient.type == "management") {
            description = recipient.role.name
            // This check uses isNotEmpty, unlike the contacts branch, so a class name made only of
            // spaces is still appended here.
            if (recipient.classModel.name.isNotEmpty()) {
                description += " - ${recipient.classModel.name}"
            }
        } else if (recipient.type == "contacts") {
            val relationTitle = if (recipient.relation.title.isNotBlank()) "${recipient.relation.title} - " else ""
            val childClass = if (recipient.classModel.name.isNotBlank()) " (${recipient.classModel.name})" else ""
            // Example: relation "Father", child "Kid" and class "5A" give "Father - Kid (5A)".
            // With a blank relation and child but class "5A", the result is " (5A)" with its
            // leading space.
            description = "$relationTitle${if (recipient.child.name.isNotBlank()) recipient.child.name else ""}$childClass"
        }

        return description
    }

    private fun mapMessagesCount(countModel: UnreadMessagesEntity): Int {
        // The count arrives as a string. "12" gives 12, while null, non-numeric text or a value
        // beyond Int range all give 0.
        return countModel.count?.toIntOrNull() ?: 0
    }
}
