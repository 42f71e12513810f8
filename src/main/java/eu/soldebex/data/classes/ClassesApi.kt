/*
 * Retrofit declarations of the class endpoints. They cover listing, creating and deleting classes,
 * reading and editing class settings, statuses, status comments, collaborators and the
 * institution. Every call returns an RxJava Single of BaseResponse, and each path is scoped by an
 * institution id or a class id, except the statuses filter, which takes only query values.
 */
package eu.soldebex.data.classes

import eu.soldebex.data.classes.comments.entities.ChildrenStatusCommentModelRemote
import eu.soldebex.data.classes.comments.entities.StaffStatusCommentModelRemote
import eu.soldebex.data.classes.comments.entities.StatusFilterModelRemote
import eu.soldebex.data.classes.entities.CreateClassRequest
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ClassDetailsRemote
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.InstitutionModelRemote
import eu.soldebex.data.entities.Statuses
import eu.soldebex.data.entities.UserModelRemote
import com.soldebex.domain.entities.SwitchClassesRequest

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ClassesApi {

    /**
     * An empty keyword lists every class of the institution.
     */
    @GET("v1/institutions/{institution_id}/classes")
    fun getClasses(
        @Path("institution_id") institutionId: String,
        @Query("keyword") keyword: String
    ): Single<BaseResponse<List<ClassRemote>>>

    /**
     * Creates a class in the institution from the request body. The response data is left untyped.
     */
    @POST("v1/institutions/{institution_id}/classes")
    fun createClass(
        @Path("institution_id") institutionId: String,
        @Body request: CreateClassRequest
    ): Single<BaseResponse<Any>>

    /**
     * Returns the same ClassRemote list shape as getClasses, from the dashboard path and without a
     * keyword.
     */
    @GET("v1/institutions/{institution_id}/dashboard/classes")
    fun getDashboardClasses(@Path("institution_id") institutionId: String): Single<BaseResponse<List<ClassRemote>>>

    /**
     * Returns the same list shape again, from the billing path.
     */
    @GET("v1/institutions/{institution_id}/billing/classes")
    fun getBillingClasses(@Path("institution_id") institutionId: String): Single<BaseResponse<List<ClassRemote>>>

    /**
     * Class and group collaborators share the UserModelRemote list shape but use different path
     * segments and ids.
     */
    @GET("v1/institutions/{institution_id}/classes/{class_id}/collaborators")
    fun getClassCollaborators(
        @Path("institution_id") institutionId: String,
        @Path("class_id") classId: String
    ): Single<BaseResponse<List<UserModelRemote>>>

    @GET("v1/institutions/{institution_id}/groups/{group_id}/collaborators")
    fun getGroupCollaborators(
        @Path("institution_id") institutionId: String,
        @Path("group_id") groupId: String
    ): Single<BaseResponse<List<UserModelRemote>>>

    /**
     * Settings come back inside a ClassRemote, the same type editClassSettings sends, so a read,
     * change and write round trip keeps one shape.
     */
    @GET("v1/classes/{class_id}/settings")
    fun getClassSettings(@Path("class_id") classId: String): Single<BaseResponse<ClassRemote>>

    /**
     * Reads the statuses of one class as a single Statuses object rather than a list.
     */
    @GET("v1/classes/{class_id}/statuses")
    fun getClassStatuses(@Path("class_id") classId: String): Single<BaseResponse<Statuses>>

    /**
     * isCommentable is sent as an Int query value and type as text. Both are always sent, since
     * neither parameter is nullable.
     */
    @GET("v1/statuses/filters")
    fun getStatusesFilter(
        @Query("is_commentable") isCommentable: Int,
        @Query("type") type: String
    ): Single<BaseResponse<List<StatusFilterModelRemote>>>

    /**
     * children_ids and statuses_ids are comma separated; meta.pagination describes the page.
     */
    @GET("v1/institutions/{institution_id}/statuses/comments/children")
    fun getChildrenComments(
        @Path("institution_id") institutionId: String,
        @Query("children_ids") childrenIds: String,
        @Query("statuses_ids") statusesIds: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<ChildrenStatusCommentModelRemote>>>

    /**
     * This is the staff counterpart of getChildrenComments: staff_ids and statuses_ids are passed
     * as given, together with the page number.
     */
    @GET("v1/institutions/{institution_id}/statuses/comments/staff")
    fun getStaffComments(
        @Path("institution_id") institutionId: String,
        @Query("staff_ids") staffIds: String,
        @Query("statuses_ids") statusesIds: String,
        @Query("page") page: Int
    ): Single<BaseResponse<List<StaffStatusCommentModelRemote>>>

    /**
     * The institution with its head counts of today.
     */
    @GET("v1/institutions/{institution_id}")
    fun getInstitution(@Path("institution_id") institutionId: String): Single<BaseResponse<InstitutionModelRemote>>

    /**
     * Returns the full class overview, the same type that getClassStatusDetails returns.
     */
    @GET("v1/classes/{class_id}")
    fun getClass(@Path("class_id") classId: String): Single<BaseResponse<ClassDetailsRemote>>

    /**
     * The class with only the children and staff who are in the status now.
     */
    @GET("v1/classes/{class_id}/statuses/{status_type}")
    fun getClassStatusDetails(
        @Path("class_id") classId: String,
        @Path("status_type") statusType: String
    ): Single<BaseResponse<ClassDetailsRemote>>

    /**
     * This is a PUT to the path getClassSettings reads, with the whole ClassRemote as the body.
     */
    @PUT("v1/classes/{class_id}/settings")
    fun editClassSettings(@Path("class_id") classId: String, @Body settings: ClassRemote): Single<BaseResponse<Any>>

    /**
     * Deletes the class by id. The response data is untyped.
     */
    @DELETE("v1/classes/{class_id}")
    fun deleteClass(@Path("class_id") classId: String): Single<BaseResponse<Any>>

    /**
     * Moves the children and staff of the request into the class.
     */
    @POST("v1/classes/{class_id}/assign")
    fun assignToClass(@Path("class_id") classId: String, @Body request: SwitchClassesRequest): Single<BaseResponse<Any>>
}
