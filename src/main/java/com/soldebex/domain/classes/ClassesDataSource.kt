/*
 * Declares the class operations the use cases call, as RxJava Singles and Completables: loading
 * lists of classes per institute, saving and deleting them, creating, reading, editing and
 * deleting one class, assigning members, and loading statuses, collaborators, institute info and
 * status comments page by page.
 */
package com.soldebex.domain.classes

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
import io.reactivex.Completable
import io.reactivex.Single

interface ClassesDataSource {
    fun loadClasses(instituteId: String): Single<List<ClassModel>>
    fun loadUserClasses(instituteId: String, userId: String): Single<List<ClassModel>>
    fun loadDashboardClasses(instituteId: String): Single<List<ClassModel>>
    fun loadBillingClasses(instituteId: String): Single<List<ClassModel>>
    fun loadInstitutionClasses(instituteId: String, keyword: String): Single<List<ClassModel>>
    /**
     * saveClasses and deleteClasses return Completable, so they signal only completion or error
     * and carry no value.
     */
    fun saveClasses(instituteId: String, classes: List<ClassModel>): Completable
    fun deleteClasses(instituteId: String): Completable
    fun createClass(instituteId: String, className: String, classAvatar: String): Single<BaseResult>
    fun loadClass(id: String): Single<ClassDetails>
    fun loadClassSettings(classId: String): Single<ClassModel>
    /**
     * EditClassSettings and DeleteClassSettings forward their params to these two calls and return
     * the String Singles as they are.
     */
    fun editClassSettings(classId: String, classModel: ClassModel): Single<String>
    fun deleteClassSettings(classId: String): Single<String>
    /**
     * AssignToClasses calls this with its class_id and switch_classes_request params.
     */
    fun assignToClasses(classId: String, switchClassesRequest: SwitchClassesRequest): Single<String>
    fun loadClassStatuses(classId: String): Single<List<Status>>
    fun loadClassStatusDetails(classId: String, statusType: String): Single<ClassDetails>
    fun loadClassCollaborators(institutionId: String, classId: String): Single<List<UserModel>>
    fun loadGroupCollaborators(institutionId: String, groupId: String): Single<List<UserModel>>
    fun loadInstituteInfo(instituteId: String): Single<InstitutionInfo>
    fun getStatusesFilter(isCommentable: Int, type: String): Single<List<StatusesFilterModel>>
    /**
     * childrenIds and statusesIds are each passed as one String, not as a list; page selects which
     * page of the PagedList is loaded.
     */
    fun getChildrenComments(instituteId: String, childrenIds: String, statusesIds: String, page: Int): Single<PagedList<ChildrenStatusCommentModel>>
    /**
     * Same shape as getChildrenComments, with staff ids in place of child ids.
     */
    fun getStaffComments(instituteId: String, staffIds: String, statusesIds: String, page: Int): Single<PagedList<StaffStatusCommentModel>>
    /**
     * invalidateCache is the only member that returns no Rx type; it runs at once when called.
     */
    fun invalidateCache()
}
