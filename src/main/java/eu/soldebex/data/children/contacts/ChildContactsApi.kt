/*
 * Declares the HTTP calls for a child's contacts as Retrofit methods: a paged contact list, the
 * relation and role lookups, and calls to create, link, edit, edit a link, remove and find a
 * contact. Each method returns an RxJava Single wrapping a BaseResponse, so a caller gets either
 * one response or one error. Creating, linking and both edits send the same EditContactRemoteModel
 * body, and calls about one contact carry both the child id and the contact id in the path.
 */
package eu.soldebex.data.children.contacts

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildContactModelRemote
import eu.soldebex.data.entities.ChildContactPageRemote
import eu.soldebex.data.entities.ChildContactRoleModelRemote
import eu.soldebex.data.entities.EditContactRemoteModel
import eu.soldebex.data.entities.RelationRemote

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ChildContactsApi {

    /**
     * page goes in the query string; the response wraps one ChildContactPageRemote, which
     * ChildContactsRemoteDataSource turns into a flat list of contacts.
     */
    @GET("v1/children/{child_id}/contacts")
    fun loadChildContacts(
        @Path("child_id") childId: String,
        @Query("page") page: Int
    ): Single<BaseResponse<ChildContactPageRemote>>

    /**
     * No arguments; the relations listed here supply the relation id that the request body sends.
     */
    @GET("v1/contacts/relations")
    fun loadRelations(): Single<BaseResponse<List<RelationRemote>>>

    /**
     * No arguments; the roles listed here supply the role id that the request body sends.
     */
    @GET("v1/contacts/roles")
    fun loadRoles(): Single<BaseResponse<List<ChildContactRoleModelRemote>>>

    /**
     * Only the child id is in the path because the contact does not exist yet; the data source
     * reads only the message from the untyped payload.
     */
    @POST("v1/children/{child_id}/contacts")
    fun addChildContact(
        @Path("child_id") childId: String,
        @Body request: EditContactRemoteModel
    ): Single<BaseResponse<Any>>

    /**
     * Links a contact that already exists; the body carries the relation, role and login of the
     * new link.
     */
    @POST("v1/children/{child_id}/contacts/{contact_id}/link")
    fun linkChildContact(
        @Path("child_id") childId: String,
        @Path("contact_id") contactId: String,
        @Body request: EditContactRemoteModel
    ): Single<BaseResponse<Any>>

    /**
     * Shares its path with removeContactFromChild; only the HTTP method differs.
     */
    @PUT("v1/children/{child_id}/contacts/{contact_id}")
    fun editContact(
        @Path("child_id") childId: String,
        @Path("contact_id") contactId: String,
        @Body request: EditContactRemoteModel
    ): Single<BaseResponse<Any>>

    /**
     * Same body and ids as editContact, but sent to the /link subpath.
     */
    @PUT("v1/children/{child_id}/contacts/{contact_id}/link")
    fun editContactLink(
        @Path("child_id") childId: String,
        @Path("contact_id") contactId: String,
        @Body request: EditContactRemoteModel
    ): Single<BaseResponse<Any>>

    /**
     * Sends no body; the data source reads only the message from the response.
     */
    @DELETE("v1/children/{child_id}/contacts/{contact_id}")
    fun removeContactFromChild(
        @Path("child_id") childId: String,
        @Path("contact_id") contactId: String
    ): Single<BaseResponse<Any>>

    /**
     * The contact with the e-mail or mobile number; an empty one when there is none.
     */
    @GET("v1/contacts/find")
    fun findContact(
        @Query("email") email: String?,
        @Query("mobile") mobileNumber: String?
    ): Single<BaseResponse<ChildContactModelRemote>>
}
