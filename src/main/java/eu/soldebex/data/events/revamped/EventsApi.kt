/*
 * Retrofit endpoints for the v2 event flow, plus three v1 helpers: the Zoom login link, user
 * integrations and server time. Each returns a Single wrapping BaseResponse.
 */
package eu.soldebex.data.events.revamped

import com.soldebex.domain.entities.EventReplyRequest

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.EventClassReplyRemote
import eu.soldebex.data.entities.EventDetailsRemoteResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface EventsApi {

    @GET("v2/events/{event_id}")
    fun loadEventDetails(@Path("event_id") eventId: String): Single<BaseResponse<EventDetailsRemoteResponse>>

    /**
     * Replies arrive as a list of EventClassReplyRemote items.
     */
    @GET("v2/events/{event_id}/replies")
    fun loadEventReplies(@Path("event_id") eventId: String): Single<BaseResponse<List<EventClassReplyRemote>>>

    /**
     * Sends all replies in one PUT as a JSON array, serialising the domain EventReplyRequest
     * directly.
     */
    @PUT("v2/events/{event_id}/replies")
    fun replyOnEvent(
        @Path("event_id") eventId: String,
        @Body replies: List<EventReplyRequest>
    ): Single<BaseResponse<Any>>

    @GET("v1/zoom/login-link")
    fun getZoomLoginLink(): Single<BaseResponse<ZoomLoginLinkRemote>>

    @GET("v1/user/integrations")
    fun getUserIntegrations(): Single<BaseResponse<UserIntegrationsRemote>>

    /**
     * The server time comes as a raw string in the response data.
     */
    @GET("v1/server-time")
    fun getServerTime(): Single<BaseResponse<String>>
}
