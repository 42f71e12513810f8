package eu.soldebex.data.recipients

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.MessagingRecipientRemote
import eu.soldebex.data.entities.RecipientsPageRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The [RecipientsApi] interface exposes recipients endpoints.
 */
interface RecipientsApi {

    /**
     * The [searchRecipients] method allows to search recipients.
     *
     * @param type The recipient type.
     * @param instituteId The institute id.
     * @param query The search query.
     * @param page The page to fetch from.
     * @param allRecipients To indicate if all recipients should be fetched.
     *
     * @return Single of [BaseResponse] with [RecipientsPageRemote] entity.
     */
    @GET("v2/recipients/{institute_id}/{type}")
    fun searchRecipients(
        @Path("type") type: String,
        @Path("institute_id") instituteId: String,
        @Query("keyword") query: String,
        @Query("page") page: Int,
        @Query("all_recipients") allRecipients: Int
    ): Single<BaseResponse<RecipientsPageRemote>>

    /**
     * The [searchMessageRecipients] method allows to search messaging recipients.
     *
     * @param instituteId The institute id.
     * @param query The search query.
     *
     * @return Single of [BaseResponse] with [MessagingRecipientRemote] entities.
     */
    @GET("v1/messages/institutions/{institute_id}/recipients/search")
    fun searchMessageRecipients(
        @Path("institute_id") instituteId: String,
        @Query("keyword") query: String
    ): Single<BaseResponse<List<MessagingRecipientRemote>>>
}
