/*
 * Retrofit declaration of the messaging HTTP endpoints: conversation state changes (archive, exit,
 * seen, mute, delete), paged messages, media and documents, recipient lookups, group membership
 * and admin rights, and sending messages. Every method returns an RxJava Single of a BaseResponse
 * wrapping the payload. Retrofit builds each request from the annotations: @Path fills the
 * matching braces in the URL by name, @Query appends parameters, and @Body serialises the request
 * object. Nothing here holds state or requires calls in a particular order.
 */
package eu.soldebex.data.messaging

import com.soldebex.domain.entities.AddGroupParticipantsRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.RemoveGroupParticipantRequest
import com.soldebex.domain.entities.SendMessageRequest
import com.soldebex.domain.entities.UpdateConversationDataRequest

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ConversationDetailsResponse
import eu.soldebex.data.entities.ConversationMediaDocsResponse
import eu.soldebex.data.entities.ConversationMessagesRemoteResponse
import eu.soldebex.data.entities.ConversationRemote
import eu.soldebex.data.entities.ConversationsListRemoteResponse
import eu.soldebex.data.entities.MessageRemote
import eu.soldebex.data.entities.MessagingRecipientRemote
import eu.soldebex.data.entities.MuteConversationRequest
import eu.soldebex.data.entities.NewMessageRequestRemote
import eu.soldebex.data.entities.ToggleAdminRequest
import eu.soldebex.data.entities.UnreadMessagesEntity
import eu.soldebex.data.messaging.new_message.entities.MessagingChannelRecipientModelRemote
import eu.soldebex.data.messaging.new_message.entities.MessagingChildRecipientModelRemote
import eu.soldebex.data.messaging.new_message.entities.MessagingStaffRecipientModelRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface MessagingApi{

    /**
     * Archive and un-archive differ only in the final path segment, and both answer with a list of
     * strings.
     */
    @PUT("v1/conversations/{conversation_id}/archive")
    fun archiveConversation(@Path("conversation_id") conversationId:String): Single<BaseResponse<List<String>>>

    @PUT("v1/conversations/{conversation_id}/un-archive")
    fun unArchiveConversation(@Path("conversation_id") conversationId:String): Single<BaseResponse<List<String>>>


    @PUT("v1/conversations/{conversation_id}/exit")
    fun exitConversation(@Path("conversation_id") conversationId:String): Single<BaseResponse<List<String>>>

    @PUT("v1/conversations/{conversation_id}/seen")
    fun markConversationAsSeen(@Path("conversation_id") conversationId:String): Single<BaseResponse<List<String>>>

    /**
     * Takes no identifier, so it covers every conversation of the user the request is made for,
     * and unlike the per-conversation calls it returns a BaseResult.
     */
    @PUT("v1/conversations/deliver")
    fun markUserConversationsAsDeliverd(): Single<BaseResponse<BaseResult>>

    /**
     * Uses a different path from deleteGroupConversation below, so callers must choose the
     * matching method for one-to-one or group conversations.
     */
    @DELETE("v1/conversations/{conversation_id}/delete")
    fun deleteConversation(@Path("conversation_id") conversationId:String): Single<BaseResponse<List<String>>>

    @GET("v1/conversations/{conversation_id}/institutions/{institution_id}/media")
    fun getConversationMedia(@Path("conversation_id") conversationId:String,
                             @Path("institution_id") institutionId: String,
                             @Query("search") searchKeyword: String?,
                             @Query("page") pageNumber: Int):
            Single<BaseResponse<ConversationMediaDocsResponse>>

    /**
     * Same shape and response type as getConversationMedia, only the final path segment differs.
     */
    @GET("v1/conversations/{conversation_id}/institutions/{institution_id}/docs")
    fun getConversationDocs(@Path("conversation_id") conversationId:String,
                             @Path("institution_id") institutionId: String,
                             @Query("search") searchKeyword: String?,
                             @Query("page") pageNumber: Int):
            Single<BaseResponse<ConversationMediaDocsResponse>>

    @DELETE("v1/conversations/{conversation_id}/group/delete")
    fun deleteGroupConversation(@Path("conversation_id") conversationId:String): Single<BaseResponse<List<String>>>

    /**
     * The payload is typed Any, so callers can only rely on the BaseResponse wrapper.
     */
    @DELETE("v1/messages/{message_id}/delete")
    fun deleteMessage(@Path("message_id") messageId:String):
            Single<BaseResponse<Any>>

    /**
     * The parameter order (institution first) is the reverse of the path order; Retrofit binds by
     * name, but callers pass arguments by position, so swapping them sends the IDs into the wrong
     * segments.
     */
    @GET("v1/conversations/{conversation_id}/institutions/{institution_id}")
    fun loadConversationMessages(@Path("institution_id") institutionId: String,
                                 @Path("conversation_id") conversationId:String,
                                 @Query("page") pageNumber: Int):
            Single<BaseResponse<ConversationMessagesRemoteResponse>>

    /**
     * The type string is sent exactly as given; its allowed values are decided by the server.
     */
    @GET("v1/conversations/institutions/{institution_id}")
    fun loadConversationsList(@Path("institution_id") institutionId: String,
                              @Query("page") pageNumber: Int,
                              @Query("type") type: String):
            Single<BaseResponse<ConversationsListRemoteResponse>>

    /**
     * The id default of null means the id parameter is omitted unless a caller supplies one.
     */
    @GET("v1/messages/institutions/{institution_id}/recipients")
    fun loadMessagingRecipients(
        @Path("institution_id") institutionId: String,
        @Query("type") type: String,
        @Query("id") id: String? = null
    ):
        Single<BaseResponse<List<MessagingRecipientRemote>>>

    /**
     * Returns the lighter ConversationDetailsResponse, while loadConversationFullDetails below
     * returns a full ConversationRemote and takes the conversation ID first.
     */
    @GET("v1/conversations/{conversation_id}/institutions/{institution_id}/details")
    fun loadConversationDetails(@Path("institution_id") institutionId: String,
                                @Path("conversation_id") conversationId:String):
            Single<BaseResponse<ConversationDetailsResponse>>

    @GET("v1/conversations/{conversation_id}/institutions/{institution_id}/info")
    fun loadConversationFullDetails(@Path("conversation_id") conversationId:String,
                                @Path("institution_id") institutionId: String
    ): Single<BaseResponse<ConversationRemote>>

    @GET("v1/conversations/institutions/{institution_id}/unread")
    fun loadUnreadMessagesCount(@Path("institution_id") institutionId: String):
            Single<BaseResponse<UnreadMessagesEntity>>

    /**
     * A v2 endpoint whose body comes before the path argument, and which answers with a list of
     * conversations rather than one.
     */
    @POST("v2/institutions/{institution_id}/conversations")
    fun createConversation(@Body request: NewMessageRequestRemote,
                           @Path("institution_id") institutionId: String): Single<BaseResponse<List<ConversationRemote>>>

    @PUT("v1/conversations/{conversation_id}/institutions/{institution_id}/add-participants")
    fun addGroupParticipants(@Path("conversation_id") conversationId: String,
                             @Path("institution_id") institutionId: String,
                             @Body addGroupParticipantsRequest: AddGroupParticipantsRequest): Single<BaseResponse<Any>>

    /**
     * Has no path or query parameters, so the request body is the only input.
     */
    @POST("v1/messages")
    fun sendMessage(@Body sendMessageRequest: SendMessageRequest): Single<BaseResponse<MessageRemote>>

    /**
     * Shares the details path with loadConversationDetails but uses PUT to change the data rather
     * than read it.
     */
    @PUT("v1/conversations/{conversation_id}/institutions/{institution_id}/details")
    fun updateConversationData(@Path("conversation_id") conversationId: String,
                               @Path("institution_id") institutionId: String,
                               @Body conversationName: UpdateConversationDataRequest): Single<BaseResponse<Any>>

    @PUT("v1/conversations/{conversation_id}/institutions/{institution_id}/remove-participant")
    fun removeGroupParticipants(@Path("conversation_id") conversationId: String,
                                @Path("institution_id") institutionId: String,
                                @Body removeGroupParticipantRequest: RemoveGroupParticipantRequest): Single<BaseResponse<Any>>

    @PUT("v1/conversations/{conversation_id}/institutions/{institution_id}/toggle-admin")
    fun toggleAdmin(@Path("conversation_id") conversationId: String,
                    @Path("institution_id") institutionId: String,
                    @Body toggleAdminRequest: ToggleAdminRequest): Single<BaseResponse<Any>>

    /**
     * Unlike the other state changes it returns the conversation's details, letting callers
     * refresh from the response.
     */
    @PUT("v1/conversations/{conversation_id}/mute")
    fun muteConversation(@Path("conversation_id") conversationId: String,
                         @Body muteConversationRequest: MuteConversationRequest):
            Single<BaseResponse<ConversationDetailsResponse>>

    /**
     * The fixed type and category parameters are written into the URL, and Retrofit appends page
     * and, when not null, keyword after them; for example page 2 with keyword null adds only
     * page=2.
     */
    @GET("v2/institutions/{institution_id}/recipients?type=messages&category=contacts")
    fun loadMessagingChildrenRecipientsV2(
        @Path("institution_id") institutionId: String,
        @Query("page") pageNumber: Int, @Query("keyword") keyword: String?
    ): Single<BaseResponse<List<MessagingChildRecipientModelRemote>>>

    /**
     * Same request as the children version with category=staff, returning staff recipient models.
     */
    @GET("v2/institutions/{institution_id}/recipients?type=messages&category=staff")
    fun loadMessagingStaffRecipientsV2(
        @Path("institution_id") institutionId: String,
        @Query("page") pageNumber: Int, @Query("keyword") keyword: String?
    ): Single<BaseResponse<List<MessagingStaffRecipientModelRemote>>>

    /**
     * Same request again with category=channels, returning channel recipient models.
     */
    @GET("v2/institutions/{institution_id}/recipients?type=messages&category=channels")
    fun loadMessagingChannelsRecipientsV2(
        @Path("institution_id") institutionId: String,
        @Query("page") pageNumber: Int, @Query("keyword") keyword: String?
    ): Single<BaseResponse<List<MessagingChannelRecipientModelRemote>>>
}
