/*
 * Serves class and institution data from two ClassesDataSource instances while being a
 * ClassesDataSource itself. Institution, dashboard and user-class lookups go straight to the
 * remote source. loadClasses chooses remote or local by the cache flag kept in BaseRepository. A
 * remote class load is written back into the local source by clearing the institute's stored
 * classes and saving the new list, and invalidateCache marks the cache stale so the next
 * loadClasses goes remote.
 */
package eu.soldebex.data.overview

import com.soldebex.domain.base.BaseRepository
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

class StatusRepository(
        private val remoteDataSource: ClassesDataSource,
        private val localDataSource: ClassesDataSource
) : BaseRepository(), ClassesDataSource {

    override fun loadBillingClasses(instituteId: String): Single<List<ClassModel>> {
        TODO("not implemented")
    }

    /**
     * Not cached: each call reaches the remote source with the keyword passed through unchanged.
     */
    override fun loadInstitutionClasses(instituteId: String, keyword: String): Single<List<ClassModel>> {
        return remoteDataSource
                .loadInstitutionClasses(instituteId, keyword)
    }

    override fun createClass(institutionId: String, className: String, classAvatar: String): Single<BaseResult> {
        TODO("not implemented")
    }

    override fun loadClassCollaborators(institutionId: String, classId: String): Single<List<UserModel>> {
        TODO("not implemented")
    }

    override fun loadGroupCollaborators(institutionId: String, groupId: String): Single<List<UserModel>> {
        TODO("Not yet implemented")
    }

    override fun getStatusesFilter(isCommentable: Int, type: String): Single<List<StatusesFilterModel>> {
        TODO("Not yet implemented")
    }

    override fun getChildrenComments(instituteId: String, childrenIds: String, statusesIds: String, page: Int): Single<PagedList<ChildrenStatusCommentModel>> {
        TODO("Not yet implemented")
    }

    override fun getStaffComments(instituteId: String, staffIds: String, statusesIds: String, page: Int): Single<PagedList<StaffStatusCommentModel>> {
        TODO("Not yet implemented")
    }
    override fun loadInstituteInfo(instituteId: String): Single<InstitutionInfo> {
        return remoteDataSource.loadInstituteInfo(instituteId)
    }

    override fun deleteClassSettings(classId: String): Single<String> {
        TODO("not implemented")
    }

    override fun assignToClasses(classId: String, switchClassesRequest: SwitchClassesRequest): Single<String> {
        TODO("not implemented")
    }

    override fun editClassSettings(classId: String, classModel: ClassModel): Single<String> {
        TODO("not implemented")
    }

    override fun loadClass(id: String): Single<ClassDetails> {
        TODO("not implemented")
    }

    override fun loadClassStatuses(classId: String): Single<List<Status>> {
        TODO("not implemented")
    }

    override fun loadClassStatusDetails(classId: String, statusType: String): Single<ClassDetails> {
        TODO("not implemented")
    }

    override fun loadClassSettings(classId: String): Single<ClassModel> {
        TODO("not implemented")
    }

    override fun loadDashboardClasses(instituteId: String): Single<List<ClassModel>> {
        return remoteDataSource
                .loadDashboardClasses(instituteId)
    }

    /**
     * isCacheInvalid is checked when this method is called, not when the returned Single is
     * subscribed. A stale cache fetches and stores the remote list; otherwise the local copy is
     * read, which itself falls back to remote when empty.
     */
    override fun loadClasses(instituteId: String): Single<List<ClassModel>> {
        return if (isCacheInvalid())
            loadRemoteClasses(instituteId)
        else
            loadLocalClasses(instituteId)
    }

    override fun loadUserClasses(instituteId: String, userId: String): Single<List<ClassModel>> {
        return remoteDataSource
                .loadUserClasses(instituteId, userId)
    }

    /**
     * andThen subscribes the local save only after the delete completes, so a failed delete skips
     * the write and the Completable ends with the delete's error.
     */
    override fun saveClasses(instituteId: String, classes: List<ClassModel>): Completable {
        return deleteClasses(instituteId)
                .andThen(
                        localDataSource.saveClasses(instituteId, classes)
                )
    }

    /**
     * Only lowers the flag, so the next loadClasses call takes the remote path.
     */
    override fun invalidateCache() {
        setCacheValid(false)
    }

    /**
     * The save runs in doOnSuccess through blockingAwait, so the list is emitted only after the
     * local write finishes on the subscribing thread, and a failing save is delivered as this
     * Single's error instead of the list.
     */
    private fun loadRemoteClasses(instituteId: String): Single<List<ClassModel>> {
        return remoteDataSource
                .loadClasses(instituteId)
                .doOnSuccess {
                    saveClasses(instituteId, it).blockingAwait()
                }
    }

    private fun loadLocalClasses(instituteId: String): Single<List<ClassModel>> {
        return localDataSource
                .loadClasses(instituteId)
                .onErrorResumeNext {
                    // An empty local cache falls back to the remote source
                    if (it is EmptyListException) {
                        // This remote result is also saved locally, so a later local read can find
                        // it.
                        loadRemoteClasses(instituteId)
                    } else {
                        // Other local failures are passed on unchanged rather than retried
                        // remotely.
                        Single.error(it)
                    }
                }
    }

    /**
     * Clears only the local copy; the remote source is not touched.
     */
    override fun deleteClasses(instituteId: String): Completable {
        return localDataSource
                .deleteClasses(instituteId)
    }


}
