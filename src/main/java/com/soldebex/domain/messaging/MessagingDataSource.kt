package com.soldebex.domain.messaging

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
import com.soldebex.domain.messaging.new_message.entities.MessagingChannelRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingClassRecipientModel
import com.soldebex.domain.messaging.new_message.entities.MessagingStaffRecipientModel
import io.reactivex.Single

/**
 * Messaging backend contract; every call is a Single, so each result or failure is delivered once.
 */
interface MessagingDataSource {

  /**
   * pageNumber and type are passed through unchecked; their valid ranges are set by the
   * implementation.
   */
  fun loadConversations(instituteId: String, pageNumber: Int, type: String): Single<ConversationsListResponse>

  fun loadUnreadMessages(instituteId: String): Single<Int>

  /**
   * The V2 recipient lookups page by pageNumber and filter by keyword; an empty keyword is passed
   * on as is.
   */
  fun loadMessagingStaffRecipientsV2(
    institutionId: String,
    pageNumber: Int,
    keyword: String?
  ): Single<PagedList<MessagingStaffRecipientModel>>

  fun loadMessagingChildrenRecipientsV2(
    instituteId: String,
    pageNumber: Int,
    keyword: String?
  ): Single<PagedList<MessagingClassRecipientModel>>

  fun loadMessagingChannelsRecipientsV2(
    instituteId: String,
    pageNumber: Int,
    keyword: String?
  ): Single<PagedList<MessagingChannelRecipientModel>>

  fun createNewMessage(newMessageRequest: NewMessageRequest, instituteID: String): Single<List<Conversation>>

  fun loadConversationMessages(
    instituteId: String,
    conversationId: String,
    pageNumber: Int
  ): Single<ConversationMessagesData>

  fun sendMessage(sendMessageRequest: SendMessageRequest): Single<Message>

  fun loadConversationDetails(institutionId: String, conversationId: String): Single<ConversationDetails>
  /**
   * A null searchKeyword is the default, so callers may omit it; mediaType is an Int code
   * understood by the implementation.
   */
  fun loadConversationMediaDocs(
    institutionId: String,
    conversationId: String,
    mediaType: Int,
    pageNumber: Int,
    searchKeyword: String? = null
  ): Single<ConversationMediaDocs>

  fun deleteConversation(conversationId: String): Single<BaseResult>

  fun deleteGroupConversation(conversationId: String): Single<BaseResult>

  fun exitConversation(conversationId: String): Single<BaseResult>

  fun archiveConversation(conversationId: String): Single<BaseResult>

  fun unArchiveConversation(conversationId: String): Single<BaseResult>

  fun markConversationAsSeen(conversationId: String): Single<BaseResult>

  fun deleteMessage(messageId: String): Single<BaseResult>

  /**
   * An empty id is the default, so callers may leave it out when type alone selects the
   * recipients.
   */
  fun loadMessagingRecipients(
    institutionId: String,
    type: String,
    id: String = ""
  ): Single<List<MessagingRecipient>>

  fun changeConversationMuteState(conversationId: String, isMute: Boolean): Single<BaseResult>

  /**
   * A null imageUrl is the default, so callers may omit the avatar.
   */
  fun updateConversationData(
    institutionId: String,
    conversationId: String,
    conversationName: String,
    conversationDescription: String,
    imageUrl: String? = null
  ): Single<BaseResult>

  /**
   * Participants are added as a list of Int ids, while removal takes one Int and toggleAdmin takes
   * a String id.
   */
  fun addGroupParticipants(conversationId: String, instituteId: String, userID: List<Int>): Single<BaseResult>

  fun removeGroupParticipant(conversationId: String, instituteId: String, userID: Int): Single<BaseResult>

  fun toggleAdmin(
    conversationId: String,
    instituteId: String,
    userID: String,
    isAdmin: Boolean
  ): Single<BaseResult>

  fun loadConversationFullDetails(conversationId: String, institutionId: String): Single<Conversation>

  fun markUserConversationsAsDeliverd(): Single<BaseResult>

}
