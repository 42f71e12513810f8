/*
 * Contract for what the domain layer reads and sends about children: class and institute child
 * lists, a child's profile sections, statuses and attendance, documents, gallery, leaves, daily
 * reports, pickup, permissions and settings. Each call returns a Single except reportChildSick and
 * reportChildVacation, which return a Completable and so carry no result value. Many calls take
 * both a child id and an institute id, but in varying order: loadChildDetails takes the child id
 * first, while loadChildPersonalInfo takes the institute id first. Check each signature before
 * passing two Strings.
 */
package com.soldebex.domain.children.data

import com.soldebex.domain.children.registration.EditRegistrationInfoParams
import com.soldebex.domain.entities.AddAttendanceRemoteRequest
import com.soldebex.domain.entities.AddChildRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.entities.ChildGalleryModel
import com.soldebex.domain.entities.ChildHealthModel
import com.soldebex.domain.entities.ChildLeaveRequestModel
import com.soldebex.domain.entities.ChildLeaves
import com.soldebex.domain.entities.ChildLeavesReportPage
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildPendingActionModel
import com.soldebex.domain.entities.ChildPermission
import com.soldebex.domain.entities.ChildPersonalInfo
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.entities.ChildProfileActivitiesModel
import com.soldebex.domain.entities.ChildRegistrationInfoModel
import com.soldebex.domain.entities.ChildrenSensitiveData
import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.DailyReport
import com.soldebex.domain.entities.DeleteVacationsRequestModel
import com.soldebex.domain.entities.DocumentSharingAuthorization
import com.soldebex.domain.entities.EditChildPersonalInfo
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.SettingInfo
import com.soldebex.domain.entities.StatusesFilterModel
import io.reactivex.Completable
import io.reactivex.Single

interface ChildrenDataSource {
    /**
     * Returns a plain list, whereas searchChildren returns a PagedList. classrooms and filter may
     * be null, but keyword and page are always required.
     */
    fun loadClassesChildren(instituteId: String, classrooms: String?, keyword: String, page: Int, filter: String?): Single<List<ClassChild>>
    fun loadClassChildren(classId: String): Single<List<ClassChild>>
    /**
     * All six filter arguments are non-null Strings, so an absent filter still has to be passed as
     * some String value.
     */
    fun searchChildren(
        instituteId: String,
        query: String,
        page: Int,
        excludedGroupId: String,
        registrationStatus: String,
        classRoomId: String
    ): Single<PagedList<InstituteChild>>
    /**
     * Creating a child and linking a new child to an existing contact both take an AddChildRequest
     * and emit a Pair of a String and a ClassChild.
     */
    fun createChild(addChildRequest: AddChildRequest): Single<Pair<String, ClassChild>>
    fun linkNewChildToExistContact(addChildRequest: AddChildRequest): Single<Pair<String, ClassChild>>
    fun loadChildDetails(childId: String, instituteId: String): Single<ChildModel>
    fun editChildDetails(childId: String, childModel: ChildModel): Single<BaseResult>
    fun editChildPhoto(instituteId: String, childId: String, photo: String): Single<BaseResult>
    /**
     * childId is nullable here, unlike in the other per-child calls of this interface.
     */
    fun loadChildSensitiveData(childId: String?, instituteId: String): Single<ChildrenSensitiveData>
    fun loadChildPersonalInfo(instituteId: String, childId: String): Single<ChildPersonalInfo>
    fun editChildrenPersonalInfo(instituteId: String, childId: String, editChildPersonalInfo: EditChildPersonalInfo): Single<BaseResult>
    fun getChildHealthDetails(childId: String, instituteId: String): Single<ChildHealthModel>
    fun editChildHealthDetails(childId: String, instituteId: String, childHealthModel: ChildHealthModel): Single<BaseResult>
    fun loadChildRegistrationInfo(childId: String, instituteId: String): Single<ChildRegistrationInfoModel>
    /**
     * Takes no separate child id; everything except the institute id arrives in
     * EditRegistrationInfoParams.
     */
    fun editChildRegistrationInfo(instituteId: String, params: EditRegistrationInfoParams): Single<BaseResult>
    /**
     * date is a String here, so callers format it before the call. By contrast, loadDailyReport
     * takes its day as a Long.
     */
    fun loadChildActivities(
        childId: String,
        instituteId: String,
        isFuture: Boolean,
        filters: String,
        date: String,
        noOfDays: Int
    ): Single<ChildProfileActivitiesModel>
    fun loadStatusesFilters(): Single<List<StatusesFilterModel>>
    fun loadChildPendingActions(childId: String, instituteId: String): Single<List<ChildPendingActionModel>>
    /**
     * Two overloads exist, one with a child id and one with only the institute id. In both,
     * statusIds is a single String.
     */
    fun deleteChildStatuses(childId: String, instituteId: String, statusIds: String): Single<BaseResult>
    fun deleteChildStatuses(instituteId: String, statusIds: String): Single<BaseResult>
    /**
     * month is passed as a String.
     */
    fun loadChildAttendanceCalendar(childId: String, instituteId: String, month: String): Single<List<ChildAttendanceCalendarModel>>
    fun RequestScheduleAttendance(childId: String, instituteId: String, request: AddAttendanceRemoteRequest): Single<BaseResult>
    /**
     * Here the page number and page size come first, before the child and institute ids.
     */
    fun loadChildDocuments(page: Int, perPage: Int, childId: String, instituteId: String): Single<FoldersDocumentsModel>
    fun checkDocumentIsShared(documentId: String, childId: String, instituteId: String): Single<DocumentSharingAuthorization>
    fun loadChildGallery(childId: String, type: String, page: Int, instituteId: String): Single<ChildGalleryModel>
    fun loadChildLeaves(instituteId: String, childId: String): Single<ChildLeaves>
    fun loadChildLeavesReport(instituteId: String, childId: String, page: Int): Single<ChildLeavesReportPage>
    /**
     * day is a Long, not a formatted date String.
     */
    fun loadDailyReport(instituteId: String, childId: String, day: Long): Single<DailyReport>
    /**
     * Takes only a child id and no institute id.
     */
    fun loadChildPickUp(childId: String): Single<ChildPickupModel>
    fun loadChildPermissions(childID: String, instituteID: String): Single<List<ChildPermission>>
    fun addChildPermission(childID: String, instituteID: String, title: String, description: String): Single<BaseResult>
    fun saveChildPermissionReply(childID: String, userID: String, permissId: String, reply: String): Single<BaseResult>
    fun loadSettingInfo(childId: String, instituteId: String): Single<SettingInfo>
    /**
     * Both leave reports return a Completable, so success carries no value. cancelVacations, by
     * contrast, emits a BaseResult.
     */
    fun reportChildSick(childLeaveRequestModel: ChildLeaveRequestModel): Completable
    fun reportChildVacation(childLeaveRequestModel: ChildLeaveRequestModel): Completable
    fun cancelVacations(instituteId: String, deleteVacationsRequestModel: DeleteVacationsRequestModel): Single<BaseResult>
}
