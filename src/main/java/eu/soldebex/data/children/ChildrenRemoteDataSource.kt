/*
 * Implements ChildrenDataSource on top of ChildrenApi. Each method calls one endpoint and turns
 * the response into domain models with an injected mapper inside flatMap. Besides the
 * single-record loads, createChild and linkNewChildToExistContact also fail with
 * ItemNotFoundException when data is missing, and loadChildLeaves maps the whole response rather
 * than its data. Write calls keep only the response message as a BaseResult. Request bodies come
 * from three private toRemoteRequest extensions or from mappers, with DateTimeParser turning Long
 * dates into server text.
 */
package eu.soldebex.data.children

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.children.registration.EditRegistrationInfoParams
import com.soldebex.domain.entities.AddAttendanceRemoteRequest
import com.soldebex.domain.entities.AddChildRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildActivitiesModel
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
import com.soldebex.domain.entities.MetaModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.SettingInfo
import com.soldebex.domain.entities.StatusesFilterModel
import com.soldebex.domain.entities.exceptions.ItemNotFoundException

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.lang.mapRemoteBooleanToString
import eu.soldebex.data.common.source.remote.BaseRemoteDataSource
import eu.soldebex.data.entities.AddChildPermissionRequest
import eu.soldebex.data.entities.AddChildRequestRemote
import eu.soldebex.data.entities.AddNewChildContactRequest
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
import eu.soldebex.data.entities.ChildPermissionRemote
import eu.soldebex.data.entities.ChildPersonalInfoRemote
import eu.soldebex.data.entities.ChildPickupModelRemote
import eu.soldebex.data.entities.ChildRegistrationInfoRemoteModel
import eu.soldebex.data.entities.ClassChildRemote
import eu.soldebex.data.entities.DailyReportRemote
import eu.soldebex.data.entities.DeleteVacationsRemoteRequest
import eu.soldebex.data.entities.DocumentsResponse
import eu.soldebex.data.entities.InstituteChildRemote
import eu.soldebex.data.entities.InstitutionSensitiveDataRemote
import eu.soldebex.data.entities.PermissionReplyRequest
import eu.soldebex.data.entities.RegistrationInfoRequestModel
import eu.soldebex.data.entities.RemoteMeta
import eu.soldebex.data.entities.SettingInfoRemote
import eu.soldebex.data.entities.StatusesFiltersResponse

import io.reactivex.Completable
import io.reactivex.Single

/**
 * Children data source making network calls through [ChildrenApi]. Every call goes through
 * callSingle or callCompletable; a result without data maps to an empty model, except the calls
 * that load one child record, which fail with ItemNotFoundException.
 */
class ChildrenRemoteDataSource(
    private val childrenApi: ChildrenApi,
    private val classChildModelMapper: ModelMapper<ClassChildRemote, ClassChild>,
    private val instituteChildModelMapper: ModelMapper<InstituteChildRemote, InstituteChild>,
    private val childModelMapper: UniModelMapper<ChildModelData, ChildModel>,
    private val childRequestModelMapper: ModelMapper<ChildModelRequest, ChildModel>,
    private val sensitiveDataModelMapper: UniModelMapper<InstitutionSensitiveDataRemote, ChildrenSensitiveData>,
    private val personalInfoModelMapper: UniModelMapper<ChildPersonalInfoRemote, ChildPersonalInfo>,
    private val childHealthModelMapper: ModelMapper<ChildHealthModelData, ChildHealthModel>,
    private val registrationInfoModelMapper: UniModelMapper<ChildRegistrationInfoRemoteModel, ChildRegistrationInfoModel>,
    private val childActivitiesModelMapper: UniModelMapper<ChildActivitiesRemote, ChildActivitiesModel>,
    private val statusesFilterModelMapper: UniModelMapper<StatusesFiltersResponse, StatusesFilterModel>,
    private val pendingActionModelMapper: UniModelMapper<ChildPendingActionRemote, ChildPendingActionModel>,
    private val attendanceCalendarModelMapper: UniModelMapper<ChildAttendanceCalendarResponse, ChildAttendanceCalendarModel>,
    private val foldersDocumentsModelMapper: ModelMapper<DocumentsResponse, FoldersDocumentsModel>,
    private val childGalleryModelMapper: UniModelMapper<ChildGalleryResponse, ChildGalleryModel>,
    private val childLeavesModelMapper: ModelMapper<ChildLeavesRemote, ChildLeaves>,
    private val childLeavesReportModelMapper: ModelMapper<ChildLeavesReportResponse.ChildLeavesReportPageRemote, ChildLeavesReportPage>,
    private val dailyReportModelMapper: ModelMapper<DailyReportRemote, DailyReport>,
    private val childPickupModelMapper: ModelMapper<ChildPickupModelRemote, ChildPickupModel>,
    private val childPermissionModelMapper: UniModelMapper<ChildPermissionRemote, ChildPermission>,
    private val settingInfoModelMapper: UniModelMapper<SettingInfoRemote, SettingInfo>,
    private val deleteVacationsRequestMapper: ModelMapper<DeleteVacationsRequestModel, DeleteVacationsRemoteRequest>,
    private val metaModelMapper: ModelMapper<RemoteMeta, MetaModel>,
    private val dateTimeParser: DateTimeParser
) : BaseRemoteDataSource(), ChildrenDataSource {

    // Parameters pass straight to the API in the same order, and Retrofit drops a null classrooms
    // or filter from the query.
    override fun loadClassesChildren(
        instituteId: String,
        classrooms: String?,
        keyword: String,
        page: Int,
        filter: String?
    ): Single<List<ClassChild>> {
        // flatMap with Single.just acts as a plain map here: a null data list becomes an empty
        // list rather than an error. callSingle is applied after the mapping, so it wraps the
        // whole chain.
        return childrenApi.loadClassesChildren(instituteId, classrooms, keyword, page, filter)
            .flatMap { Single.just(it.data?.mapFromWith(classChildModelMapper) ?: emptyList()) }
            .callSingle()
    }

    override fun loadClassChildren(classId: String): Single<List<ClassChild>> {
        // Same mapping as loadClassesChildren, so both lists share classChildModelMapper and its
        // output type.
        return childrenApi.loadClassChildren(classId)
            .flatMap { Single.just(it.data?.mapFromWith(classChildModelMapper) ?: emptyList()) }
            .callSingle()
    }

    /**
     * Empty filters are left out of the request rather than sent as empty values.
     */
    override fun searchChildren(
        instituteId: String,
        query: String,
        page: Int,
        excludedGroupId: String,
        registrationStatus: String,
        classRoomId: String
    ): Single<PagedList<InstituteChild>> {
        // Example: classRoomId "" becomes null and no classroom_id is sent, while "42" is sent as
        // classroom_id=42. query and page are always sent.
        return childrenApi.searchChildren(
            institutionId = instituteId,
            query = query,
            page = page,
            excludedGroupId = excludedGroupId.ifEmpty { null },
            registrationStatus = registrationStatus.ifEmpty { null },
            classRoomId = classRoomId.ifEmpty { null }
        ).flatMap {
            // The children sit one level deeper, in data.data, while pagination comes from the
            // top-level meta. If either is missing, the result holds an empty list or a default
            // MetaModel.
            Single.just(
                PagedList.Builder<InstituteChild>()
                    .data(it.data?.data?.mapFromWith(instituteChildModelMapper) ?: emptyList())
                    .paginationMeta(it.meta?.mapFromWith(metaModelMapper) ?: MetaModel())
                    .build()
            )
        }.callSingle()
    }

    // The institute id goes both into the path and, through toRemoteRequest, into the body.
    // toAddedChild pairs the response message with the mapped child, or fails with
    // ItemNotFoundException when data is null.
    override fun createChild(addChildRequest: AddChildRequest): Single<Pair<String, ClassChild>> {
        return childrenApi.createChild(addChildRequest.instituteId, addChildRequest.toRemoteRequest())
            .flatMap { it.toAddedChild() }
            .callSingle()
    }

    // Same body and result handling as createChild; only the endpoint differs.
    override fun linkNewChildToExistContact(addChildRequest: AddChildRequest): Single<Pair<String, ClassChild>> {
        return childrenApi.linkNewChildToExistContact(addChildRequest.instituteId, addChildRequest.toRemoteRequest())
            .flatMap { it.toAddedChild() }
            .callSingle()
    }

    // The signature takes the child first and the institute second, and the API call reverses that
    // order. Passing them unswapped would request another path.
    override fun loadChildDetails(childId: String, instituteId: String): Single<ChildModel> {
        return childrenApi.loadChildDetails(instituteId, childId)
            .flatMap {
                // A missing record is an error rather than an empty ChildModel, so callers receive
                // ItemNotFoundException.
                it.data?.let { data -> Single.just(data.mapFromWith(childModelMapper)) }
                    ?: Single.error<ChildModel>(ItemNotFoundException())
            }
            .callSingle()
    }

    // Unlike the other edits, the institution id comes from the model itself, and a null
    // institutionId is sent as empty text in the path.
    override fun editChildDetails(childId: String, childModel: ChildModel): Single<BaseResult> {
        // mapToWith runs childRequestModelMapper backwards, from ChildModel to the request body.
        return childrenApi.editChildDetails(
            childModel.institutionId.orEmpty(), childId, childModel.mapToWith(childRequestModelMapper)
        ).flatMap { it.toBaseResult() }
            .callSingle()
    }

    // Only photo is passed by name to ChildModelRequest; every other field keeps its constructor
    // default.
    override fun editChildPhoto(instituteId: String, childId: String, photo: String): Single<BaseResult> {
        return childrenApi.editChildPhoto(instituteId, childId, ChildModelRequest(photo = photo))
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    // childId may be null and is then left out of the query. A missing payload gives a default
    // ChildrenSensitiveData.
    override fun loadChildSensitiveData(childId: String?, instituteId: String): Single<ChildrenSensitiveData> {
        return childrenApi.loadChildSensitiveData(instituteId, childId)
            .flatMap { Single.just(it.data?.mapFromWith(sensitiveDataModelMapper) ?: ChildrenSensitiveData()) }
            .callSingle()
    }

    // As in loadChildDetails, absent data raises ItemNotFoundException instead of yielding an
    // empty model.
    override fun loadChildPersonalInfo(instituteId: String, childId: String): Single<ChildPersonalInfo> {
        return childrenApi.loadChildPersonalInfo(instituteId, childId)
            .flatMap {
                it.data?.let { data -> Single.just(data.mapFromWith(personalInfoModelMapper)) }
                    ?: Single.error<ChildPersonalInfo>(ItemNotFoundException())
            }
            .callSingle()
    }

    override fun editChildrenPersonalInfo(
        instituteId: String,
        childId: String,
        editChildPersonalInfo: EditChildPersonalInfo
    ): Single<BaseResult> {
        // toRemoteRequest resolves by receiver type to the EditChildPersonalInfo extension below,
        // not to the AddChildRequest or leave ones.
        return childrenApi.editChildPersonalInfo(instituteId, childId, editChildPersonalInfo.toRemoteRequest())
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    // Health reads do not fail on missing data; they yield a default ChildHealthModel.
    override fun getChildHealthDetails(childId: String, instituteId: String): Single<ChildHealthModel> {
        return childrenApi.loadChildHealth(instituteId, childId)
            .flatMap { Single.just(it.data?.mapFromWith(childHealthModelMapper) ?: ChildHealthModel()) }
            .callSingle()
    }

    override fun editChildHealthDetails(
        childId: String,
        instituteId: String,
        childHealthModel: ChildHealthModel
    ): Single<BaseResult> {
        // The same two-way childHealthModelMapper that reads the health data writes it back here,
        // through mapToWith, as the request body.
        return childrenApi.editChildHealth(instituteId, childId, childHealthModel.mapToWith(childHealthModelMapper))
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    override fun loadChildRegistrationInfo(childId: String, instituteId: String): Single<ChildRegistrationInfoModel> {
        return childrenApi.loadChildRegistrationInfo(instituteId, childId)
            .flatMap {
                // A missing registration record raises ItemNotFoundException, like the other
                // single-record loads.
                it.data?.let { data -> Single.just(data.mapFromWith(registrationInfoModelMapper)) }
                    ?: Single.error<ChildRegistrationInfoModel>(ItemNotFoundException())
            }
            .callSingle()
    }

    override fun editChildRegistrationInfo(instituteId: String, params: EditRegistrationInfoParams): Single<BaseResult> {
        // The request is built field by field from params, and params.childID goes into the path
        // rather than the body.
        val request = RegistrationInfoRequestModel.Builder()
            .registrationDate(params.registrationDate)
            .lastDate(params.lastDate)
            .groups(params.groups)
            .classID(params.classID)
            .build()
        return childrenApi.editChildRegistrationInfo(instituteId, params.childID, request)
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    override fun loadChildActivities(
        childId: String,
        instituteId: String,
        isFuture: Boolean,
        filters: String,
        date: String,
        noOfDays: Int
    ): Single<ChildProfileActivitiesModel> {
        // Both parts of the response are used. For example, two activity days with
        // meta.totalFutureStatuses 3 give two activities and a count of 3, and no meta gives a
        // count of 0.
        return childrenApi.loadChildActivities(instituteId, childId, isFuture, filters, date, noOfDays)
            .flatMap {
                Single.just(
                    ChildProfileActivitiesModel(
                        childActivities = it.data?.mapFromWith(childActivitiesModelMapper) ?: emptyList(),
                        totalFutureStatuses = it.meta?.totalFutureStatuses ?: 0
                    )
                )
            }.callSingle()
    }

    override fun loadStatusesFilters(): Single<List<StatusesFilterModel>> {
        // Status filters need no ids, and a null list becomes empty.
        return childrenApi.loadStatusesFilters()
            .flatMap { Single.just(it.data?.mapFromWith(statusesFilterModelMapper) ?: emptyList()) }
            .callSingle()
    }

    override fun loadChildPendingActions(childId: String, instituteId: String): Single<List<ChildPendingActionModel>> {
        // The API takes the institute first, the reverse of this method's parameters, and a null
        // data list becomes empty.
        return childrenApi.loadChildPendingActions(instituteId, childId)
            .flatMap { Single.just(it.data?.mapFromWith(pendingActionModelMapper) ?: emptyList()) }
            .callSingle()
    }

    // Per-child overload: statusIds is passed unchanged as the ids query value.
    override fun deleteChildStatuses(childId: String, instituteId: String, statusIds: String): Single<BaseResult> {
        return childrenApi.deleteChildStatuses(instituteId, childId, statusIds)
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    // Institution-wide overload with the same name, routed to deleteChildrenStatuses, so the
    // argument count picks the endpoint.
    override fun deleteChildStatuses(instituteId: String, statusIds: String): Single<BaseResult> {
        return childrenApi.deleteChildrenStatuses(instituteId, statusIds)
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    override fun loadChildAttendanceCalendar(
        childId: String,
        instituteId: String,
        month: String
    ): Single<List<ChildAttendanceCalendarModel>> {
        // month is forwarded unchanged, and a null list of calendar days becomes empty.
        return childrenApi.loadChildAttendanceCalendar(instituteId, childId, month)
            .flatMap { Single.just(it.data?.mapFromWith(attendanceCalendarModelMapper) ?: emptyList()) }
            .callSingle()
    }

    override fun RequestScheduleAttendance(
        childId: String,
        instituteId: String,
        request: AddAttendanceRemoteRequest
    ): Single<BaseResult> {
        // The request object is already the API's body type and is sent without mapping. Only the
        // message comes back.
        return childrenApi.requestScheduleAttendance(instituteId, childId, request)
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    /**
     * The pagination of the response meta is set on the model after mapping.
     */
    override fun loadChildDocuments(page: Int, perPage: Int, childId: String, instituteId: String): Single<FoldersDocumentsModel> {
        return childrenApi.loadChildDocuments(instituteId, childId, page, perPage)
            .flatMap {
                // When data is missing, a fresh FoldersDocumentsModel is created and still
                // receives the pagination on the next line.
                val documents = it.data?.mapFromWith(foldersDocumentsModelMapper) ?: FoldersDocumentsModel()
                // The assignment replaces whatever the mapper set, so a missing meta leaves
                // paginationMeta null even on mapped documents.
                documents.paginationMeta = it.meta?.mapFromWith(metaModelMapper)?.pagination
                Single.just(documents)
            }.callSingle()
    }

    override fun checkDocumentIsShared(documentId: String, childId: String, instituteId: String): Single<DocumentSharingAuthorization> {
        // Only the isShared flag is read. A missing data object or flag reports the document as
        // not shared.
        return childrenApi.checkDocumentIsShared(instituteId, childId, documentId)
            .flatMap { Single.just(DocumentSharingAuthorization(isShared = it.data?.isShared ?: false)) }
            .callSingle()
    }

    override fun loadChildGallery(childId: String, type: String, page: Int, instituteId: String): Single<ChildGalleryModel> {
        // The API takes the institute first and the child second. A missing payload gives a
        // default ChildGalleryModel.
        return childrenApi.loadChildGallery(instituteId, childId, type, page)
            .flatMap { Single.just(it.data?.mapFromWith(childGalleryModelMapper) ?: ChildGalleryModel()) }
            .callSingle()
    }

    override fun loadChildLeaves(instituteId: String, childId: String): Single<ChildLeaves> {
        // The response itself is mapped, not its data, because this endpoint returns
        // ChildLeavesRemote directly, so there is no null fallback here.
        return childrenApi.loadChildLeaves(instituteId, childId)
            .flatMap { Single.just(it.mapFromWith(childLeavesModelMapper)) }
            .callSingle()
    }

    override fun loadChildLeavesReport(instituteId: String, childId: String, page: Int): Single<ChildLeavesReportPage> {
        // Here data is the nested ChildLeavesReportPageRemote, which the mapper turns into one
        // ChildLeavesReportPage, or a default page when absent.
        return childrenApi.loadChildLeavesReport(instituteId, childId, page)
            .flatMap { Single.just(it.data?.mapFromWith(childLeavesReportModelMapper) ?: ChildLeavesReportPage()) }
            .callSingle()
    }

    override fun loadDailyReport(instituteId: String, childId: String, day: Long): Single<DailyReport> {
        // The Long day is converted to dashed server date text before the call, so callers pass
        // the Long and not formatted text.
        return childrenApi.loadDailyReport(instituteId, childId, dateTimeParser.convertToServerDashedDate(day))
            .flatMap { Single.just(it.data?.mapFromWith(dailyReportModelMapper) ?: DailyReport()) }
            .callSingle()
    }

    override fun loadChildPickUp(childId: String): Single<ChildPickupModel> {
        // Pickup is loaded by child id alone, and missing data gives a default ChildPickupModel.
        return childrenApi.loadChildPickUp(childId)
            .flatMap { Single.just(it.data?.mapFromWith(childPickupModelMapper) ?: ChildPickupModel()) }
            .callSingle()
    }

    override fun loadChildPermissions(childID: String, instituteID: String): Single<List<ChildPermission>> {
        // The list sits in data.permissions; a null at either level gives an empty list.
        return childrenApi.loadChildPermissions(instituteID, childID)
            .flatMap { Single.just(it.data?.permissions?.mapFromWith(childPermissionModelMapper) ?: emptyList()) }
            .callSingle()
    }

    override fun addChildPermission(childID: String, instituteID: String, title: String, description: String): Single<BaseResult> {
        // AddChildPermissionRequest takes title then description by position.
        return childrenApi.addChildPermission(instituteID, childID, AddChildPermissionRequest(title, description))
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    override fun saveChildPermissionReply(childID: String, userID: String, permissId: String, reply: String): Single<BaseResult> {
        // The user id goes into the body with the reply and permissId into the path. No
        // institution is involved.
        return childrenApi.replyOnChildPermission(childID, permissId, PermissionReplyRequest(userID, reply))
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    override fun loadSettingInfo(childId: String, instituteId: String): Single<SettingInfo> {
        // Missing data gives a default SettingInfo rather than an error.
        return childrenApi.loadSettingInfo(instituteId, childId)
            .flatMap { Single.just(it.data?.mapFromWith(settingInfoModelMapper) ?: SettingInfo()) }
            .callSingle()
    }

    // This is a Completable, so the response body is ignored and only completion or an error
    // reaches the caller.
    override fun reportChildSick(childLeaveRequestModel: ChildLeaveRequestModel): Completable {
        // childId goes in the path. The body built by the leave toRemoteRequest holds only the
        // dates and the note.
        return childrenApi.reportChildSick(childLeaveRequestModel.childId, childLeaveRequestModel.toRemoteRequest())
            .callCompletable()
    }

    override fun reportChildVacation(childLeaveRequestModel: ChildLeaveRequestModel): Completable {
        // Same request shape as the sick report, sent to the vacation endpoint.
        return childrenApi.reportChildVacation(childLeaveRequestModel.childId, childLeaveRequestModel.toRemoteRequest())
            .callCompletable()
    }

    override fun cancelVacations(
        instituteId: String,
        deleteVacationsRequestModel: DeleteVacationsRequestModel
    ): Single<BaseResult> {
        // deleteVacationsRequestMapper has the domain model as its from side, so mapFromWith turns
        // the domain request into the remote body.
        return childrenApi.cancelVacations(instituteId, deleteVacationsRequestModel.mapFromWith(deleteVacationsRequestMapper))
            .flatMap { it.toBaseResult() }
            .callSingle()
    }

    // Only the message survives, with null becoming empty text. Any data in the response is
    // discarded, so write calls return no payload.
    private fun BaseResponse<*>.toBaseResult(): Single<BaseResult> =
        Single.just(BaseResult.Builder().message(message ?: "").build())

    // The message goes to the screen, the added child to the class lists.
    private fun BaseResponse<ClassChildRemote>.toAddedChild(): Single<Pair<String, ClassChild>> =
        data?.let { Single.just(Pair(message ?: "", it.mapFromWith(classChildModelMapper))) }
            ?: Single.error(ItemNotFoundException())

    // startDate and birthDate go through convertToServerDate. A missing contact stays null, and
    // roleId is null when the contact has no role.
    private fun AddChildRequest.toRemoteRequest(): AddChildRequestRemote = AddChildRequestRemote.Builder()
        .instituteId(instituteId)
        .classRoomId(classRoomId)
        .fullName(fullName)
        .startDate(dateTimeParser.convertToServerDate(startDate))
        .gender(gender)
        .birthDate(dateTimeParser.convertToServerDate(birthDate))
        .contact(contact?.let {
            // An empty email or phone is sent as null instead of empty text, and hasLogin is
            // converted with mapRemoteBooleanToString.
            AddNewChildContactRequest(
                fullName = it.fullName,
                email = it.email.ifEmpty { null },
                phoneNumber = it.phoneNumber.ifEmpty { null },
                roleId = it.role?.id,
                isLogin = it.hasLogin.mapRemoteBooleanToString()
            )
        })
        .build()

    // Empty texts and unset dates are sent as null, so the server keeps what it has; a key worker
    // id of 0 means none.
    private fun EditChildPersonalInfo.toRemoteRequest(): ChildModelRequest = ChildModelRequest(
        fullName = fullName.ifEmpty { null },
        gender = gender.ifEmpty { null },
        dateOfBirth = if (birthDate > 0) dateTimeParser.convertToServerDate(birthDate) else null,
        birthplace = birthPlace.ifEmpty { null },
        nationalityId = nationalityId.ifEmpty { null },
        personalNumber = personalNumber.ifEmpty { null },
        street = street.ifEmpty { null },
        zipcode = zipCode.ifEmpty { null },
        countryId = countryId.ifEmpty { null },
        cityName = city.ifEmpty { null },
        protectedAddress = protectedAddress.mapRemoteBooleanToString(),
        livesWithIds = livesWith,
        custodyIds = custody,
        emergencyContactIds = emergencyContacts,
        hideStatus = hideStatusFromNonCustody.mapRemoteBooleanToString(),
        keyWorkerId = keyWorkerId.takeIf { it != 0 }?.toString(),
        preferredLanguage = preferredLanguage.ifEmpty { null },
        otherLanguages = otherLanguages.ifEmpty { null },
        specialNotes = specialNotes,
        classId = classId.ifEmpty { null }
    )

    // Shared by the sick and vacation reports. Both dates are converted with convertToServerDate
    // and the note passes through unchanged; the child id is not part of this body.
    private fun ChildLeaveRequestModel.toRemoteRequest(): ChildLeaveRemoteRequest = ChildLeaveRemoteRequest(
        startDate = dateTimeParser.convertToServerDate(startDate),
        endDate = dateTimeParser.convertToServerDate(endDate),
        note = note
    )
}
