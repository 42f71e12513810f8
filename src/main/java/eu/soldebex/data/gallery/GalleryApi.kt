/*
 * Retrofit endpoints for tagging children in attachments. They list the tags on an attachment,
 * find children that can be tagged (by admin or by contact), add a tag and remove one. Each
 * returns a Single of BaseResponse.
 */
package eu.soldebex.data.gallery

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildTagItemModelRemote
import eu.soldebex.data.entities.ChildTagRequestModelRemote
import eu.soldebex.data.entities.TagableChildrenPage

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface GalleryApi {

    @GET("v1/attachments/{attachment_id}/tags")
    fun loadTaggedChildren(@Path("attachment_id") attachmentId: String): Single<BaseResponse<List<ChildTagItemModelRemote>>>

    /**
     * The admin lookup is filtered by keyword and paged, and returns a page object rather than a
     * list.
     */
    @GET("v1/institutions/{institution_id}/children/taggable")
    fun loadChildrenToTagByAdmin(
        @Path("institution_id") institutionId: String,
        @Query("keyword") keyword: String,
        @Query("page") page: Int
    ): Single<BaseResponse<TagableChildrenPage>>

    /**
     * Parameters come in the opposite order to the path, and Retrofit fills paths by name, so
     * callers pass contactId first. The result is a plain, unpaged list.
     */
    @GET("v1/institutions/{institution_id}/contacts/{contact_id}/children/taggable")
    fun loadChildrenToTagByContact(
        @Path("contact_id") contactId: String,
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<List<ChildTagItemModelRemote>>>

    /**
     * Adds a tag described by the request body.
     */
    @POST("v1/attachments/tags")
    fun tagChildInImage(@Body request: ChildTagRequestModelRemote): Single<BaseResponse<Any>>

    /**
     * Removes a tag by its own id, not by child or attachment id.
     */
    @DELETE("v1/attachments/tags/{tag_id}")
    fun removeChildTagInImage(@Path("tag_id") tagId: String): Single<BaseResponse<Any>>
}
