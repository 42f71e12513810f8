/*
 * Retrofit description of the v1 event endpoints, with paths resolved against the Retrofit base
 * URL. Every call returns a Single of BaseResponse that performs the request on subscription and
 * emits once. Create and edit share CreateEditEventRequest. Replies use one UserReplyRequest body
 * for both the first answer (POST) and a later change (PUT).
 */
package eu.soldebex.data.events

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CreateEditEventRequest
import eu.soldebex.data.entities.EventAdminRemote
import eu.soldebex.data.entities.EventModelRemoteData
import eu.soldebex.data.entities.UserReplyRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface EventsApi {

    @POST("v1/events")
    fun createEvent(@Body request: CreateEditEventRequest): Single<BaseResponse<Any>>

    /**
     * The event id goes in the path, and the full request body is sent again.
     */
    @PUT("v1/events/{event_id}")
    fun editEvent(
        @Path("event_id") eventId: String,
        @Body request: CreateEditEventRequest
    ): Single<BaseResponse<Any>>

    @DELETE("v1/events/{event_id}")
    fun deleteEvent(@Path("event_id") eventId: String): Single<BaseResponse<Any>>

    /**
     * Plain details, as opposed to the admin view below, which has its own path and response type.
     */
    @GET("v1/events/{event_id}")
    fun loadEventDetails(@Path("event_id") eventId: String): Single<BaseResponse<EventModelRemoteData>>

    @GET("v1/events/{event_id}/admin")
    fun loadEventAdminDetails(@Path("event_id") eventId: String): Single<BaseResponse<EventAdminRemote>>

    /**
     * First reply to an event; editReplyOnEvent uses the same path with PUT.
     */
    @POST("v1/events/{event_id}/replies")
    fun replyOnEvent(
        @Path("event_id") eventId: String,
        @Body reply: UserReplyRequest
    ): Single<BaseResponse<Any>>

    @PUT("v1/events/{event_id}/replies")
    fun editReplyOnEvent(
        @Path("event_id") eventId: String,
        @Body reply: UserReplyRequest
    ): Single<BaseResponse<Any>>
}
