/*
 * Declares the Retrofit endpoints that ChildrenRemoteDataSource uses for children. These cover
 * lists and search, and edits of a child's details, photo, personal info, health and registration.
 * They also load activities, statuses, attendance, documents, gallery, leaves, daily reports,
 * pickup, permissions and settings. Most payloads come inside BaseResponse. The two leave loads
 * return their own response types, and the sick and vacation reports are Completable, so no
 * response body is read.
 */
package eu.soldebex.data.children

import com.soldebex.domain.entities.AddAttendanceRemoteRequest

import eu.soldebex.data.entities.AddChildPermissionRequest
import eu.soldebex.data.entities.AddChildRequestRemote
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ChildActivitiesRemote
import eu.soldebex.data.entities.ChildAttendanceCalendarResponse
import eu.soldebex.data.entities.ChildGalleryResponse
import eu.soldebex.data.entities.ChildHealthModelData
import eu.soldebex.data.entities.ChildLeaveRemoteRequest
import eu.soldebex.data.entities.ChildLeavesRemote
import eu.soldebex.data.entities.ChildLeavesReportResponse
import eu.soldebex.data.entities.ChildModelData
import eu.soldebex.data.entities.ChildModelRequest
import eu.soldebex.data.entities.ChildPendingActionRemote
import eu.soldebex.data.entities.ChildPermissionResponse
import eu.soldebex.data.entities.ChildPersonalInfoRemote
import eu.soldebex.data.entities.ChildPickupModelRemote
import eu.soldebex.data.entities.ChildRegistrationInfoRemoteModel
import eu.soldebex.data.entities.ChildrenPageRemote
import eu.soldebex.data.entities.ClassChildRemote
import eu.soldebex.data.entities.DailyReportRemote
import eu.soldebex.data.entities.DeleteVacationsRemoteRequest
import eu.soldebex.data.entities.DocumentSharingAuthResponse
import eu.soldebex.data.entities.DocumentsResponse
import eu.soldebex.data.entities.InstitutionSensitiveDataRemote
import eu.soldebex.data.entities.PermissionReplyRequest
import eu.soldebex.data.entities.RegistrationInfoRequestModel
import eu.soldebex.data.entities.SettingInfoRemote
import eu.soldebex.data.entities.StatusesFiltersResponse

import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ChildrenApi {

    /**
     * keyword and page are always sent, an empty keyword as a bare "keyword=", while a null
     * classrooms or filter is left out. The data source maps a null data list to an empty list.
     */
    @GET("v1/institutions/{institution_id}/classrooms/children")
    fun loadClassesChildren(
        @Path("institution_id") institutionId: String,
        @Query("classrooms") classrooms: String?,
        @Query("keyword") keyword: String,
        @Query("page") page: Int,
        @Query("filter") filter: String?
    ): Single<BaseResponse<List<ClassChildRemote>>>

    /**
     * Loads one classroom's children by classroom id alone, with no institution segment and no
     * paging. It returns the same ClassChildRemote list as the institution-wide variant.
     */
    @GET("v1/classrooms/{classroom_id}/children")
    fun loadClassChildren(@Path("classroom_id") classId: String): Single<BaseResponse<List<ClassChildRemote>>>

    /**
     * A null filter is left out of the query.
     */
    @GET("v1/institutions/{institution_id}/children")
    fun searchChildren(
        @Path("institution_id") institutionId: String,
        @Query("keyword") query: String,
        @Query("page") page: Int,
        @Query("excluded_group_id") excludedGroupId: String?,
        @Query("registration_status") registrationStatus: String?,
        @Query("classroom_id") classRoomId: String?
    ): Single<BaseResponse<ChildrenPageRemote>>

    /**
     * Posts the new child and returns the created child in data. The data source puts the
     * institute id both in this path and in the body, and fails with ItemNotFoundException when
     * data is missing.
     */
    @POST("v1/institutions/{institution_id}/children")
    fun createChild(
        @Path("institution_id") institutionId: String,
        @Body request: AddChildRequestRemote
    ): Single<BaseResponse<ClassChildRemote>>

    /**
     * Uses the same body and response type as createChild on the link-contact path, and the data
     * source handles both results through toAddedChild.
     */
    @POST("v1/institutions/{institution_id}/children/link-contact")
    fun linkNewChildToExistContact(
        @Path("institution_id") institutionId: String,
        @Body request: AddChildRequestRemote
    ): Single<BaseResponse<ClassChildRemote>>

    /**
     * Takes institution then child, while ChildrenRemoteDataSource.loadChildDetails declares them
     * in the reverse order and swaps them when calling.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}")
    fun loadChildDetails(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<BaseResponse<ChildModelData>>

    /**
     * The body is the whole ChildModel mapped backwards into a ChildModelRequest. The response
     * data is typed Any, and only its message is kept.
     */
    @PUT("v1/institutions/{institution_id}/children/{child_id}")
    fun editChildDetails(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: ChildModelRequest
    ): Single<BaseResponse<Any>>

    /**
     * The body carries only the photo.
     */
    @PUT("v1/institutions/{institution_id}/children/{child_id}/photo")
    fun editChildPhoto(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: ChildModelRequest
    ): Single<BaseResponse<Any>>

    /**
     * Without a child id the institution-wide sensitive fields are returned.
     */
    @GET("v1/institutions/{institution_id}/children/sensitive-data")
    fun loadChildSensitiveData(
        @Path("institution_id") institutionId: String,
        @Query("child_id") childId: String?
    ): Single<BaseResponse<InstitutionSensitiveDataRemote>>

    /**
     * The read returns its own remote type, while the matching PUT takes a ChildModelRequest, the
     * same body type as the details and photo updates.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/personal-info")
    fun loadChildPersonalInfo(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<BaseResponse<ChildPersonalInfoRemote>>

    /**
     * Because three updates share ChildModelRequest, each caller decides which fields it sets. The
     * photo update sets only photo, and the personal-info update builds its own subset.
     */
    @PUT("v1/institutions/{institution_id}/children/{child_id}/personal-info")
    fun editChildPersonalInfo(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: ChildModelRequest
    ): Single<BaseResponse<Any>>

    /**
     * Health uses ChildHealthModelData both as this response payload and as the PUT body, so one
     * two-way mapper in the data source serves both.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/health")
    fun loadChildHealth(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<BaseResponse<ChildHealthModelData>>

    /**
     * The body is the domain health model mapped back with the same mapper that read it.
     */
    @PUT("v1/institutions/{institution_id}/children/{child_id}/health")
    fun editChildHealth(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: ChildHealthModelData
    ): Single<BaseResponse<Any>>

    /**
     * The data source fails with ItemNotFoundException when data is absent, instead of returning
     * an empty model.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/registration-info")
    fun loadChildRegistrationInfo(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<BaseResponse<ChildRegistrationInfoRemoteModel>>

    /**
     * The data source takes the child id from the params into this path, and puts the dates,
     * groups and class in the body.
     */
    @PUT("v1/institutions/{institution_id}/children/{child_id}/registration-info")
    fun editChildRegistrationInfo(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: RegistrationInfoRequestModel
    ): Single<BaseResponse<Any>>

    /**
     * meta.total_future_statuses counts the statuses after the returned days.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/activities")
    fun loadChildActivities(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("is_future") isFuture: Boolean,
        @Query("filters") filters: String,
        @Query("date") date: String,
        @Query("days") noOfDays: Int
    ): Single<BaseResponse<List<ChildActivitiesRemote>>>

    /**
     * A global list of status filters, with no institution or child in the path.
     */
    @GET("v1/statuses/filters")
    fun loadStatusesFilters(): Single<BaseResponse<List<StatusesFiltersResponse>>>

    /**
     * Pending actions of one child; a null data list becomes an empty list in the data source.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/pending-actions")
    fun loadChildPendingActions(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<BaseResponse<List<ChildPendingActionRemote>>>

    /**
     * ids is a comma separated list of status ids.
     */
    @DELETE("v1/institutions/{institution_id}/children/{child_id}/statuses")
    fun deleteChildStatuses(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("ids") statusIds: String
    ): Single<BaseResponse<Any>>

    /**
     * Deletes statuses across the institution by id list without naming a child. The data source
     * exposes it as the two-argument deleteChildStatuses overload.
     */
    @DELETE("v1/institutions/{institution_id}/statuses")
    fun deleteChildrenStatuses(
        @Path("institution_id") institutionId: String,
        @Query("ids") statusIds: String
    ): Single<BaseResponse<Any>>

    /**
     * month is a required query value passed through as text in whatever format the caller uses.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/attendance-calendar")
    fun loadChildAttendanceCalendar(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("month") month: String
    ): Single<BaseResponse<List<ChildAttendanceCalendarResponse>>>

    /**
     * The body type comes from the domain package and is sent without mapping, and only the
     * response message is kept.
     */
    @POST("v1/institutions/{institution_id}/children/{child_id}/attendance-schedule")
    fun requestScheduleAttendance(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: AddAttendanceRemoteRequest
    ): Single<BaseResponse<Any>>

    /**
     * Page and page size are both required. The response meta carries the pagination, which the
     * data source copies onto the mapped documents model.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/documents")
    fun loadChildDocuments(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int
    ): Single<BaseResponse<DocumentsResponse>>

    /**
     * Reads one document's sharing flag. A missing data object counts as not shared.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/documents/{document_id}/sharing")
    fun checkDocumentIsShared(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Path("document_id") documentId: String
    ): Single<BaseResponse<DocumentSharingAuthResponse>>

    /**
     * type and page are required query values. The data source returns an empty ChildGalleryModel
     * when data is missing.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/gallery")
    fun loadChildGallery(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("type") type: String,
        @Query("page") page: Int
    ): Single<BaseResponse<ChildGalleryResponse>>

    /**
     * The years come straight under data.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/leaves")
    fun loadChildLeaves(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<ChildLeavesRemote>

    /**
     * One page of the child's leaves, newest first.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/leaves-report")
    fun loadChildLeavesReport(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("page") page: Int
    ): Single<ChildLeavesReportResponse>

    /**
     * The child's report of one day ("yyyy-MM-dd").
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/daily-report")
    fun loadDailyReport(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Query("date") date: String
    ): Single<BaseResponse<DailyReportRemote>>

    /**
     * Pickup data is addressed by child id alone, without an institution segment.
     */
    @GET("v1/children/{child_id}/pickup")
    fun loadChildPickUp(@Path("child_id") childId: String): Single<BaseResponse<ChildPickupModelRemote>>

    /**
     * The permission list sits inside data.permissions, not directly under data.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/permissions")
    fun loadChildPermissions(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<BaseResponse<ChildPermissionResponse>>

    /**
     * The body holds only the title and description, passed to AddChildPermissionRequest in that
     * order.
     */
    @POST("v1/institutions/{institution_id}/children/{child_id}/permissions")
    fun addChildPermission(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String,
        @Body request: AddChildPermissionRequest
    ): Single<BaseResponse<Any>>

    /**
     * This path has no institution. The replying user's id goes in the body with the reply text,
     * and the permission id goes in the path.
     */
    @POST("v1/children/{child_id}/permissions/{permission_id}/replies")
    fun replyOnChildPermission(
        @Path("child_id") childId: String,
        @Path("permission_id") permissionId: String,
        @Body request: PermissionReplyRequest
    ): Single<BaseResponse<Any>>

    /**
     * Setting info for one child, which the data source turns into a default SettingInfo when data
     * is missing.
     */
    @GET("v1/institutions/{institution_id}/children/{child_id}/setting-info")
    fun loadSettingInfo(
        @Path("institution_id") institutionId: String,
        @Path("child_id") childId: String
    ): Single<BaseResponse<SettingInfoRemote>>

    /**
     * Completable ignores any response body, so success means only that the call finished. With
     * Retrofit's RxJava adapter a non-2xx status arrives as an error.
     */
    @POST("v1/children/{child_id}/sick")
    fun reportChildSick(
        @Path("child_id") childId: String,
        @Body request: ChildLeaveRemoteRequest
    ): Completable

    /**
     * Same request type and handling as the sick report; only the path differs.
     */
    @POST("v1/children/{child_id}/vacation")
    fun reportChildVacation(
        @Path("child_id") childId: String,
        @Body request: ChildLeaveRemoteRequest
    ): Completable

    /**
     * No child id appears in the path. Everything identifying the vacations is in the body mapped
     * from DeleteVacationsRequestModel.
     */
    @POST("v1/institutions/{institution_id}/vacations/cancel")
    fun cancelVacations(
        @Path("institution_id") institutionId: String,
        @Body request: DeleteVacationsRemoteRequest
    ): Single<BaseResponse<Any>>
}
