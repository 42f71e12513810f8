/*
 * Serves stored class lists through the ClassesDataSource contract, passing load, save and delete
 * calls to ClassesDao keyed by institute id. When loading finds an empty stored list, it reports
 * that as an error instead of returning an empty list.
 */
package eu.soldebex.data.classes

import com.soldebex.domain.classes.ClassesDataSource
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ClassDetails
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.InstitutionInfo
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.Status
import com.soldebex.domain.entities.StatusesFilterModel
import com.soldebex.domain.entities.SwitchClassesRequest
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.entities.exceptions.EmptyListException
import io.reactivex.Completable
import io.reactivex.Single

/**
 * Keeps the class list of each institute; StatusRepository falls back to the remote source when
 * loadClasses fails with EmptyListException.
 */
class ClassesLocalDataSource(private val classesDao: ClassesDao) : ClassesDataSource {

    /**
     * The check runs inside map, so the thrown EmptyListException reaches subscribers as the
     * Single's error. For example, a DAO result of [] gives an error naming the institute, while a
     * list of two classes is passed on unchanged.
     */
    override fun loadClasses(instituteId: String): Single<List<ClassModel>> =
        classesDao.loadClasses(instituteId).map {
            if (it.isEmpty()) throw EmptyListException("No classes stored for institute $instituteId")
            it
        }

    /**
     * The institute id and list go to the DAO unchanged, with no emptiness check, so an empty list
     * is passed on as well.
     */
    override fun saveClasses(instituteId: String, classes: List<ClassModel>): Completable =
        classesDao.saveClasses(instituteId, classes)

    /**
     * Deletion is delegated to the DAO for the given institute id, and no other state is held here
     * that would need clearing.
     */
    override fun deleteClasses(instituteId: String): Completable = classesDao.deleteClasses(instituteId)

    override fun loadUserClasses(instituteId: String, userId: String): Single<List<ClassModel>> = TODO("not implemented")

    override fun loadDashboardClasses(instituteId: String): Single<List<ClassModel>> = TODO("not implemented")

    override fun loadBillingClasses(instituteId: String): Single<List<ClassModel>> = TODO("not implemented")

    override fun loadInstitutionClasses(instituteId: String, keyword: String): Single<List<ClassModel>> = TODO("not implemented")

    override fun createClass(instituteId: String, className: String, classAvatar: String): Single<BaseResult> =
        TODO("not implemented")

    override fun loadClass(id: String): Single<ClassDetails> = TODO("not implemented")

    override fun loadClassSettings(classId: String): Single<ClassModel> = TODO("not implemented")

    override fun editClassSettings(classId: String, classModel: ClassModel): Single<String> = TODO("not implemented")

    override fun deleteClassSettings(classId: String): Single<String> = TODO("not implemented")

    override fun assignToClasses(classId: String, switchClassesRequest: SwitchClassesRequest): Single<String> =
        TODO("not implemented")

    override fun loadClassStatuses(classId: String): Single<List<Status>> = TODO("not implemented")

    override fun loadClassStatusDetails(classId: String, statusType: String): Single<ClassDetails> = TODO("not implemented")

    override fun loadClassCollaborators(institutionId: String, classId: String): Single<List<UserModel>> =
        TODO("not implemented")

    override fun loadGroupCollaborators(institutionId: String, groupId: String): Single<List<UserModel>> =
        TODO("not implemented")

    override fun loadInstituteInfo(instituteId: String): Single<InstitutionInfo> = TODO("not implemented")

    override fun getStatusesFilter(isCommentable: Int, type: String): Single<List<StatusesFilterModel>> =
        TODO("not implemented")

    override fun getChildrenComments(
        instituteId: String,
        childrenIds: String,
        statusesIds: String,
        page: Int
    ): Single<PagedList<ChildrenStatusCommentModel>> = TODO("not implemented")

    override fun getStaffComments(
        instituteId: String,
        staffIds: String,
        statusesIds: String,
        page: Int
    ): Single<PagedList<StaffStatusCommentModel>> = TODO("not implemented")

    /**
     * Nothing is kept in memory in this class, so invalidating has nothing to drop. Stored lists
     * remain until deleteClasses is called.
     */
    override fun invalidateCache() = Unit
}
