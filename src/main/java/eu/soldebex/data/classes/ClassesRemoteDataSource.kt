/*
 * Serves class, status, collaborator, institution and comment data from the ClassesApi endpoints.
 * Every request is wrapped by callSingle from BaseRemoteDataSource, which turns HTTP and I/O
 * failures into domain errors. Its result is then mapped: the BaseResponse's data goes through one
 * of the injected mappers, and write calls return only the server's message. List loads fall back
 * to an empty list when data is missing. The single-object loads take data with !!, so they expect
 * the server to send it.
 */
package eu.soldebex.data.classes

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.classes.ClassesDataSource
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassDetails
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutionInfo
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.StatusesFilterModel
import com.soldebex.domain.entities.SwitchClassesRequest
import com.soldebex.domain.entities.UserModel

import eu.soldebex.data.classes.comments.entities.ChildrenStatusCommentModelRemote
import eu.soldebex.data.classes.comments.entities.StaffStatusCommentModelRemote
import eu.soldebex.data.classes.comments.entities.StatusFilterModelRemote
import eu.soldebex.data.classes.entities.CreateClassRequest
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.ClassDetailsRemote
import eu.soldebex.data.entities.ClassRemote
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.entities.StatusRemote
import eu.soldebex.data.entities.UserModelRemote

import io.reactivex.Completable
import io.reactivex.Single

class ClassesRemoteDataSource(
    private val classesApi: ClassesApi,
    private val classModelMapper: ModelMapper<ClassRemote, ClassModel>,
    private val statusModelMapper: UniModelMapper<StatusRemote, Status>,
    private val userModelMapper: UniModelMapper<UserModelRemote, UserModel>,
    private val statusFilterModelMapper: UniModelMapper<StatusFilterModelRemote, StatusesFilterModel>,
    private val childrenCommentModelMapper: UniModelMapper<ChildrenStatusCommentModelRemote, ChildrenStatusCommentModel>,
    private val staffCommentModelMapper: UniModelMapper<StaffStatusCommentModelRemote, StaffStatusCommentModel>,
    private val metaModelMapper: UniModelMapper<RemoteMeta, MetaModel>,
    private val classDetailsModelMapper: UniModelMapper<ClassDetailsRemote, ClassDetails>
) : BaseRemoteDataSource(), ClassesDataSource {

    /**
     * The full list is the institution search with an empty keyword.
     */
    override fun loadClasses(instituteId: String): Single<List<ClassModel>> = loadInstitutionClasses(instituteId, "")

    override fun loadUserClasses(instituteId: String, userId: String): Single<List<ClassModel>> = TODO("not implemented")

    /**
     * Dashboard, billing and keyword lists differ only in the endpoint. All three share toClasses,
     * so a response without data gives an empty list rather than an error.
     */
    override fun loadDashboardClasses(instituteId: String): Single<List<ClassModel>> =
        callSingle(classesApi.getDashboardClasses(instituteId)).map { it.toClasses() }

    override fun loadBillingClasses(instituteId: String): Single<List<ClassModel>> =
        callSingle(classesApi.getBillingClasses(instituteId)).map { it.toClasses() }

    override fun loadInstitutionClasses(instituteId: String, keyword: String): Single<List<ClassModel>> =
        callSingle(classesApi.getClasses(instituteId, keyword)).map { it.toClasses() }

    override fun saveClasses(instituteId: String, classes: List<ClassModel>): Completable = TODO("not implemented")

    override fun deleteClasses(instituteId: String): Completable = TODO("not implemented")

    /**
     * Creation yields only the server's message, "" when none was sent. The new class itself is
     * not read back.
     */
    override fun createClass(instituteId: String, className: String, classAvatar: String): Single<BaseResult> =
        callSingle(classesApi.createClass(instituteId, CreateClassRequest(className, classAvatar)))
            .map { BaseResult(it.message.orEmpty()) }

    /**
     * data is taken with !!, so a successful answer without data fails the Single inside map
     * instead of producing a ClassDetails.
     */
    override fun loadClass(id: String): Single<ClassDetails> =
        callSingle(classesApi.getClass(id)).map { it.data!!.mapFromWith(classDetailsModelMapper) }

    override fun loadClassSettings(classId: String): Single<ClassModel> =
        callSingle(classesApi.getClassSettings(classId)).map { it.data!!.mapFromWith(classModelMapper) }

    /**
     * The domain model is turned back into a ClassRemote with mapTo before sending. Only the
     * answer's message comes back.
     */
    override fun editClassSettings(classId: String, classModel: ClassModel): Single<String> =
        callSingle(classesApi.editClassSettings(classId, classModelMapper.mapTo(classModel))).map { it.message.orEmpty() }

    override fun deleteClassSettings(classId: String): Single<String> =
        callSingle(classesApi.deleteClass(classId)).map { it.message.orEmpty() }

    override fun assignToClasses(classId: String, switchClassesRequest: SwitchClassesRequest): Single<String> =
        callSingle(classesApi.assignToClass(classId, switchClassesRequest)).map { it.message.orEmpty() }

    /**
     * A missing data object and a missing statuses list both give an empty list.
     */
    override fun loadClassStatuses(classId: String): Single<List<Status>> =
        callSingle(classesApi.getClassStatuses(classId)).map { it.data?.statuses.orEmpty().mapFromWith(statusModelMapper) }

    /**
     * Uses the same ClassDetails mapper as loadClass, so a status view of the class comes back in
     * the class-details shape.
     */
    override fun loadClassStatusDetails(classId: String, statusType: String): Single<ClassDetails> =
        callSingle(classesApi.getClassStatusDetails(classId, statusType)).map { it.data!!.mapFromWith(classDetailsModelMapper) }

    /**
     * Class and group collaborators share the user mapper, and a null data list gives an empty
     * result.
     */
    override fun loadClassCollaborators(institutionId: String, classId: String): Single<List<UserModel>> =
        callSingle(classesApi.getClassCollaborators(institutionId, classId)).map { it.data.orEmpty().mapFromWith(userModelMapper) }

    override fun loadGroupCollaborators(institutionId: String, groupId: String): Single<List<UserModel>> =
        callSingle(classesApi.getGroupCollaborators(institutionId, groupId)).map { it.data.orEmpty().mapFromWith(userModelMapper) }

    /**
     * Missing counts become 0. For example, an answer with data null gives InstitutionInfo(0, 0).
     */
    override fun loadInstituteInfo(instituteId: String): Single<InstitutionInfo> =
        callSingle(classesApi.getInstitution(instituteId)).map { InstitutionInfo(it.data?.totalChildren ?: 0, it.data?.totalStaff ?: 0) }

    override fun getStatusesFilter(isCommentable: Int, type: String): Single<List<StatusesFilterModel>> =
        callSingle(classesApi.getStatusesFilter(isCommentable, type)).map { it.data.orEmpty().mapFromWith(statusFilterModelMapper) }

    /**
     * The child ids and status ids each travel as one string, and page selects the page.
     * toPagedList then turns the answer's meta into the paging info.
     */
    override fun getChildrenComments(
        instituteId: String,
        childrenIds: String,
        statusesIds: String,
        page: Int
    ): Single<PagedList<ChildrenStatusCommentModel>> =
        callSingle(classesApi.getChildrenComments(instituteId, childrenIds, statusesIds, page))
            .map { it.toPagedList(childrenCommentModelMapper) }

    override fun getStaffComments(
        instituteId: String,
        staffIds: String,
        statusesIds: String,
        page: Int
    ): Single<PagedList<StaffStatusCommentModel>> =
        callSingle(classesApi.getStaffComments(instituteId, staffIds, statusesIds, page))
            .map { it.toPagedList(staffCommentModelMapper) }

    // Nothing is cached on this side.
    override fun invalidateCache() = Unit

    /**
     * Shared by the three class-list loads. A null data list maps to an empty list.
     */
    private fun BaseResponse<List<ClassRemote>>.toClasses(): List<ClassModel> = data.orEmpty().mapFromWith(classModelMapper)

    /**
     * Generic over the item mapper, so children and staff comments share one path. Without a meta
     * the MetaModel defaults stand in for the paging info.
     */
    private fun <F, T> BaseResponse<List<F>>.toPagedList(mapper: UniModelMapper<F, T>): PagedList<T> =
        PagedList.Builder<T>()
            .data(data.orEmpty().mapFromWith(mapper))
            .paginationMeta(meta?.mapFromWith(metaModelMapper) ?: MetaModel())
            .build()
}
