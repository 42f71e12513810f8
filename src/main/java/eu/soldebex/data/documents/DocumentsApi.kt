/*
 * Retrofit declarations for an institution's document tree: listing folder contents, shared items
 * and breadcrumbs, and creating, renaming, moving, deleting and sharing folders and documents.
 * Every call returns a Single of the BaseResponse envelope. The mutations type their payload as
 * Any, so callers can rely only on status and message. Path values are bound by name, so parameter
 * order need not follow the URL.
 */
package eu.soldebex.data.documents

import com.soldebex.domain.entities.CreateInstitutionDocumentRequest

import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CreateInstitutionFolderRequest
import eu.soldebex.data.entities.DocumentsResponse
import eu.soldebex.data.entities.InstitutionFolderRemote
import eu.soldebex.data.entities.RenameInstitutionDocumentRequest
import eu.soldebex.data.entities.RenameInstitutionFolderRequest
import eu.soldebex.data.entities.ShareInstitutionDocumentRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface DocumentsApi {

    /**
     * childId is nullable, and Retrofit leaves a null query parameter out of the URL, so child_id
     * is sent only when a child is given; folderId is always sent.
     */
    @GET("v1/institutions/{institution_id}/documents")
    fun loadInstitutionDocuments(
        @Path("institution_id") institutionId: String,
        @Query("folder_id") folderId: String,
        @Query("child_id") childId: String?
    ): Single<BaseResponse<DocumentsResponse>>

    /**
     * Shared items are read per institution only, with no folder, child or paging parameters.
     */
    @GET("v1/institutions/{institution_id}/documents/shared-with-me")
    fun loadSharedWithMeDocuments(@Path("institution_id") institutionId: String): Single<BaseResponse<DocumentsResponse>>

    /**
     * Both breadcrumb calls answer with a list of folder records rather than one item: here for a
     * folder, below for a document.
     */
    @GET("v1/institutions/{institution_id}/folders/{folder_id}/bread-crumb")
    fun loadFolderBreadCrumb(
        @Path("institution_id") institutionId: String,
        @Path("folder_id") folderId: String
    ): Single<BaseResponse<List<InstitutionFolderRemote>>>

    @GET("v1/institutions/{institution_id}/documents/{document_id}/bread-crumb")
    fun loadDocumentBreadCrumb(
        @Path("institution_id") institutionId: String,
        @Path("document_id") documentId: String
    ): Single<BaseResponse<List<InstitutionFolderRemote>>>

    @POST("v1/institutions/{institution_id}/folders")
    fun createInstitutionFolder(
        @Path("institution_id") institutionId: String,
        @Body request: CreateInstitutionFolderRequest
    ): Single<BaseResponse<Any>>

    @PUT("v1/institutions/{institution_id}/folders/{folder_id}")
    fun renameInstitutionFolder(
        @Path("institution_id") institutionId: String,
        @Path("folder_id") folderId: String,
        @Body request: RenameInstitutionFolderRequest
    ): Single<BaseResponse<Any>>

    @FormUrlEncoded
    @PUT("v1/institutions/{institution_id}/folders/{folder_id}/move")
    fun moveFolder(
        @Path("folder_id") folderId: String,
        @Field("parent_id") movedToFolderId: String,
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<Any>>

    /**
     * Only path values are sent, with no body; deleteDocument below follows the same pattern.
     */
    @DELETE("v1/institutions/{institution_id}/folders/{folder_id}")
    fun deleteFolder(
        @Path("folder_id") folderId: String,
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<Any>>

    /**
     * The request type comes from the domain package, so Gson serialises that domain class
     * directly as the body.
     */
    @POST("v1/institutions/{institution_id}/documents")
    fun createDocumentFile(
        @Path("institution_id") institutionId: String,
        @Body request: CreateInstitutionDocumentRequest
    ): Single<BaseResponse<Any>>

    @PUT("v1/institutions/{institution_id}/documents/{document_id}")
    fun renameInstitutionDocument(
        @Path("institution_id") institutionId: String,
        @Path("document_id") documentId: String,
        @Body request: RenameInstitutionDocumentRequest
    ): Single<BaseResponse<Any>>

    @FormUrlEncoded
    @PUT("v1/institutions/{institution_id}/documents/{document_id}/move")
    fun moveDocument(
        @Path("document_id") documentId: String,
        @Field("parent_id") movedToFolderId: String,
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<Any>>

    @DELETE("v1/institutions/{institution_id}/documents/{document_id}")
    fun deleteDocument(
        @Path("document_id") documentId: String,
        @Path("institution_id") institutionId: String
    ): Single<BaseResponse<Any>>

    /**
     * Only the institution is in the path; which document and which recipients travel in the body.
     */
    @POST("v1/institutions/{institution_id}/documents/share")
    fun shareInstitutionDocument(
        @Path("institution_id") institutionId: String,
        @Body request: ShareInstitutionDocumentRequest
    ): Single<BaseResponse<Any>>

    /**
     * type tells whether id names a folder or a document.
     */
    @GET("v1/documents/{id}/recipients")
    fun loadDocumentRecipients(
        @Path("id") id: String,
        @Query("type") type: String
    ): Single<BaseResponse<DocumentRecipientsRemote>>
}
