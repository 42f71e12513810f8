/*
 * Declares the Retrofit calls for an institution's lists. One fetches all the lists; the other two
 * fetch one list's PDF or CSV document, and both of those arrive as InstitutionListsDocumentRemote
 * inside BaseResponse.
 */
package eu.soldebex.data.lists

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.InstitutionListsRemote

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Path

interface InstitutionListsApi {

    @GET("v1/institutions/{institution_id}/lists")
    fun getInstitutionLists(@Path("institution_id") institutionId: String): Single<BaseResponse<List<InstitutionListsRemote>>>

    /**
     * The PDF and CSV calls differ only in the last path segment, and both need the institution id
     * and the list id.
     */
    @GET("v1/institutions/{institution_id}/lists/{list_id}/pdf")
    fun getListsPDFDocument(
        @Path("institution_id") institutionId: String,
        @Path("list_id") listId: String
    ): Single<BaseResponse<InstitutionListsDocumentRemote>>

    @GET("v1/institutions/{institution_id}/lists/{list_id}/csv")
    fun getListsCSVDocument(
        @Path("institution_id") institutionId: String,
        @Path("list_id") listId: String
    ): Single<BaseResponse<InstitutionListsDocumentRemote>>
}
