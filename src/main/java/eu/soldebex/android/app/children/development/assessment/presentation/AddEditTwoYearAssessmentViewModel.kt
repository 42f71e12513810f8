/*
 * Drives a screen that creates, edits or reviews a child development assessment and turns the
 * user's choices into a request. On its first start it loads the current institute and picks the
 * COEL or the EYO program catalogue from the curriculum code. It then loads the child and the
 * posting permission, and in edit mode it replays the stored journey model into the working
 * sub-category lists and attachments. The UI reports choices through newAgeBandChoosed,
 * newRefinementChoosed, newNoteAdded and coelAdded, and prepareAssessment filters those lists into
 * an AddChildAssessmentRequest. postAssessment, sendAssessmentForReview and updateAssessment send
 * that request through a use case, or through FilesUploader in the background when an attachment
 * has not finished uploading, and results reach the view only through the LiveData fields.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.details.LoadChildDetailsParams
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.ChildAssessmentSubCategory
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOProgram
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.children.development.sameChildsList
import eu.soldebex.android.app.children.development.sameSubCategories
import eu.soldebex.android.app.children.development.assessment.entities.COELCategoryHeaderView
import eu.soldebex.android.app.children.development.assessment.entities.COELSubCategoriesView
import eu.soldebex.android.app.children.development.assessment.entities.EYOCategoryHeaderView
import eu.soldebex.android.app.children.development.assessment.entities.EYOSubCategoriesView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.extension.deepEquals
import eu.soldebex.core.domain.log.logDebug
import eu.soldebex.core.domain.log.logError
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import kotlin.properties.Delegates

/**
 * Hands the three upload use cases to AddAttachmentsBaseViewModel, so the inherited attachments
 * list, which every submit path here inspects for unfinished uploads, is filled by the same
 * uploaders.
 */
class AddEditTwoYearAssessmentViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildDetails: BaseSingleUseCase<ChildModel, LoadChildDetailsParams>,
    var uploadPhoto: ObservableUseCase<UploadInfo>,
    var uploadVideo: ObservableUseCase<UploadInfo>,
    var uploadDocument: ObservableUseCase<UploadInfo>,
    private val loadEYOProgram: SingleUseCase<EYOProgram>,
    private val postPendingAssessment: SingleUseCase<AddPostResult>,
    private val postPublishedAssessment: SingleUseCase<String>,
    internal val dateFormatter: DateFormatter,
    private val updateAssessment: SingleUseCase<String>,
    internal val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
    private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
    private val loadCOELProgram: SingleUseCase<COELProgram>,
    private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
    private val newsFeedObservable: INewsFeedObservable,
) : AddAttachmentsBaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider,
    uploadPhoto,
    uploadVideo,
    uploadDocument
) {
    /**
     * Avatar and name shown as the author: the journey creator's in edit mode, the logged-in
     * user's otherwise.
     */
    val authorDate = MutableLiveData<Pair<String, String?>>()
    val recipientLiveData = MutableLiveData<InstituteChild>()
    /**
     * Working EYO choices matched on id, one entry per sub-category, created by whichever of the
     * three setters first sees that id and updated in place by later calls.
     */
    private var childAssessmentSubAreaList: MutableList<ChildAssessmentSubCategory> = mutableListOf()
    /**
     * Working COEL notes, matched on categoryId rather than id, so these entries never mix with
     * the EYO list.
     */
    private var childAssessmentCoelSubAreaList: MutableList<ChildAssessmentSubCategory> = mutableListOf()
    /**
     * Copy of the replayed EYO choices made once in edit mode from new objects, so later in-place
     * edits of the working list leave it unchanged for isDataSetUpdated.
     */
    private var originalSubAreaList: MutableList<ChildAssessmentSubCategory> = mutableListOf()
    /**
     * Carries both EYO and COEL header lists, whichever catalogue start chose for the institute.
     */
    val eyoProgramMutbaleLiveData = MutableLiveData<List<MultiItemEntity>>()
    val assessmentDate = MutableLiveData<String>()
    val onAssessmentSubmitted = MutableLiveData<String>()
    val assessmentBody = MutableLiveData<String>()
    val notifyDraftCountLiveData = MutableLiveData<DraftCountsBaseModel>()
    /**
     * Every assignment posts the "Date: ..." label for the new value, including the assignments
     * made inside start.
     */
    var date: Long by Delegates.observable(now()) { _, _, newValue ->
        assessmentDate.postValue("${getString(R.string.date)}: ${dateFormatter.formatDisplayDate(newValue)}")
    }
    val postBtnTextObserver = MutableLiveData<String>()
    val goBackObserver = MutableLiveData<Boolean>()
    /**
     * Stays false until the permission callback started in checkIsPermissionGranted answers.
     */
    var canPostDirectly = false
    /**
     * True only for the four curriculum codes listed in start; it selects the COEL catalogue
     * instead of the EYO one.
     */
    private var isHdlh = false
    /**
     * When true, prepareAssessment takes recipients from reviewChildList, and postAssessment and
     * sendAssessmentForReview delegate to updateAssessment.
     */
    var isEditingDraft = false
    /**
     * Must be set before the first start call; its presence is what switches the screen into edit
     * mode.
     */
    var journayModel: ChildJourneyModel? = null
    /**
     * Sent as the request body; start fills it from the journey model in edit mode.
     */
    var postBody: String = ""
    var isEdit = false
    var isReview = false
    /**
     * The only recipient for a new assessment when neither isReview nor isEditingDraft is set;
     * also used to load the recipient shown.
     */
    var childId: String = ""
    var instituteId: String = ""
    /**
     * Makes the institute-dependent setup run only on the first start; later calls only renew the
     * draft subscription, the parent-visibility setting and the draft counts.
     */
    private var firstLoad = true

    var isHiddenFromParent = false
    /**
     * When false, prepareAssessment sends null instead of isHiddenFromParent.
     */
    var isHiddenFromParentSettingEnabled = false

    // check is Observation is hidden from parents was checked/unchecked.
    var isObservationHiddenFromParentCheckChanged = false

    /**
     * Pairs whether the hide-from-parents setting is enabled with the stored journey's current
     * flag (false for a new assessment).
     */
    val showDontSendParentLiveData = MutableLiveData<Pair<Boolean, Boolean>>()

    val enablePostButtonLiveData = MutableLiveData<Boolean>()

    val canDownloadMediaLiveData = MutableLiveData<Boolean>()

    /**
     * Each assignment is mirrored to canDownloadMediaLiveData.
     */
    var canDownloadMedia: Boolean by Delegates.observable(false) { _, _, newValue ->
        canDownloadMediaLiveData.postValue(newValue)
    }


    val enableChildrensEditField = MutableLiveData<Boolean>()
    val onReviewAssessmentChildsAvailable = MutableLiveData<List<InstituteChild>>()
    /**
     * Recipients used in review or draft editing; seeded from the journey children and replaced as
     * a whole by updateSelectedChildList.
     */
    var reviewChildList = mutableListOf<InstituteChild>()
    val commentsEnabledLiveData = MutableLiveData<Boolean>()
    var isCommentsEnabled = true
    /**
     * Holds the draft-update subscription; cleared in start and onCleared.
     */
    val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    override fun start(args: Map<String, Any>) {
        // Clearing first keeps repeated start calls from stacking draft-update subscriptions.
        compositeDisposable.clear()
        compositeDisposable.add(
            newsFeedObservable.subscribeDraftUpdated {
                initDraftCounts()
        })

        if (firstLoad) {
            // if data set has been provided for journey model, set edit mode
            if (journayModel != null) {
                isEdit = true
            }
            getCurrentInstitute {
                instituteId = it?.id.orEmpty()
                // A null institute or curriculum falls through to false, which sends the EYO
                // branch a null program id.
                isHdlh = when (it?.curriculum?.code) {
                    "hdlh_system", "ecec_system", "fpkg_system", "lpfo_system" -> true
                    else -> false
                }
                if (isHdlh) {
                    loadCOELPRogramData()
                } else loadEYOPRogramData(programID = it?.curriculum?.eyo?.id)
                loadRecipientData()
                checkIsPermissionGranted()

                // Edit mode restores the author, date, body, sub-category choices and media from
                // the journey model.
                if (isEdit) {
                    postBtnTextObserver.postValue(getString(R.string.update))
                    journayModel?.let { journeyModel ->
                        commentsEnabledLiveData.postValue(journeyModel.isCommentsEnabled)
                        authorDate.postValue(
                            Pair(
                                journeyModel.observationCreator.avatar,
                                journeyModel.observationCreator.name
                            )
                        )
                        assessmentDate.postValue(
                            "${getString(R.string.date)}: ${
                                dateFormatter.formatDisplayDate(journeyModel.date)
                            }"
                        )
                        // Assigning date triggers its observer, which posts the same label just
                        // posted above.
                        date = dateFormatter.getTimeInMillisFromDate(journeyModel.date)
                        logDebug("${journeyModel.date}  ${journeyModel.dateTimeText}")
                        postBody = journeyModel.originalBody
                        assessmentBody.postValue(journeyModel.originalBody)
                        // Must run before the catalogue list is matched against the journey and
                        // before isDataSetUpdated, since it fills the working lists and the
                        // original snapshot.
                        buildSubAssessmentModelList()

                        // initialize attachments, media object -> Attachment
                        if (attachments.isEmpty()) {
                            attachments.addAll(journeyModel.media.map {
                                // postType is reassigned for each item, so it ends as the type of
                                // the last media item.
                                postType = getPostType(it.fileType)
                                // Rebuilds each stored media item as an Attachment pointing at its
                                // existing url and thumbnail, with its name, type and mime type.
                                Attachment(
                                    0,
                                    it.name,
                                    it.fileType,
                                    it.url,
                                    true,
                                    100,
                                    true,
                                    null,
                                    false,
                                    false,
                                    "",
                                    it.mimeType,
                                    it.thumbnailUrl,
                                )
                            })
                        }

                        // notify attachments adapter for attachments
                        attachmentsObservable.accept(attachments)
                    }
                } else {
                    // A new assessment takes the institute's comments setting and falls back to
                    // enabled when none is available.
                    commentsEnabledLiveData.postValue(it?.isCommentsEnabled ?: true)
                    postBtnTextObserver.postValue(getString(R.string.post))
                    getLoggedInUser().subscribeBy { user ->
                        authorDate.postValue(Pair(user.avatar, user.name))
                    }
                    date = now()
                }
            }
            // Starts enabled in edit mode because the journey already holds content; for a new
            // assessment it stays off until checkValidation enables it.
            enablePostButtonLiveData.postValue(isEdit) // if is edit case we have data to sent
            // Both calls read journayModel directly, not the institute result.
            notifyReviewChilds()
            enableEditChildsField()
        }

        firstLoad = false

        // Runs on every start; users for whom isContact is true never get the hide-from-parents
        // setting, so showDontSendParentLiveData is never posted for them.
        getLoggedInUser().subscribeBy {
            if (!it.isContact) {
                isSettingsGranted("child_development_setting",
                    listOf("is_journey_hidden_from_parents")) { settings ->
                    isHiddenFromParentSettingEnabled = settings["is_journey_hidden_from_parents"] ?: false
                    showDontSendParentLiveData.postValue(
                        Pair(isHiddenFromParentSettingEnabled, journayModel?.isHiddenFromParent ?: false)
                    )
                }
            }
        }

        // Draft counts load on every start and again whenever the draft-updated subscription
        // fires.
        initDraftCounts()
    }


    internal fun initDraftCounts() {
        subscribeSingle(
            loadInstitutionDraftCounts.getSingle(params = LoadDraftParams()),
            {
                notifyDraftCountLiveData.postValue(it)
            },
            {
                // The failure path hides the loading indicator before reporting the error message.
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Appends without clearing, which is safe because it only runs on the first start. Children
     * are pre-selected unless a draft is being edited.
     */
    private fun notifyReviewChilds() {
        journayModel?.children?.forEach {
            reviewChildList.add(
                InstituteChild(
                    id = it.id,
                    fullName = it.fullName,
                    isPreSelected = !isEditingDraft
                )
            )
        }
        onReviewAssessmentChildsAvailable.postValue(reviewChildList)
    }

    private fun enableEditChildsField() {
        // Only a journey created by a "staff" creator enables editing of the children; with no
        // journey model this is false.
        val isStaffmember = when (journayModel?.observationCreator?.type) {
            "staff" -> true
            else -> false
        }
        enableChildrensEditField.postValue(isStaffmember)
    }

    fun updateSelectedChildList(childs: List<InstituteChild>) {
        reviewChildList = childs.toMutableList()
    }

    /**
     * Replays the stored EYO choices through the same setters the UI uses. For example,
     * sub-category s1 whose first age band is a2 with strength st3 becomes one entry with id s1,
     * ageBandId a2, status st3 and its note. Only the first age band of each sub-category is used,
     * and ageBands must not be empty.
     */
    private fun buildSubAssessmentModelList() {
        journayModel?.let { journeyModel ->
            journeyModel.eyoCategories.forEach { category ->
                category.subCategories.forEach { subCategory ->
                    val ageBand = subCategory.ageBands.first()
                    newAgeBandChoosed(subCategory.id, ageBand.id)
                    newRefinementChoosed(subCategory.id, ageBand.strength.id)
                    newNoteAdded(subCategory.id, subCategory.note)
                }
            }

            // COEL categories are replayed by note only, keyed on the category id.
            journeyModel.coelCategories.forEach {
                coelAdded(it.id, it.note)
            }

            // Snapshots only the EYO list; the COEL list has no copy.
            childAssessmentSubAreaList.forEach {
                originalSubAreaList.add(
                    ChildAssessmentSubCategory(
                        id = it.id,
                        status = it.status,
                        ageBandId = it.ageBandId,
                        note = it.note
                    )
                )
            }
        }
    }

    private fun checkIsPermissionGranted() {
        // The loading indicator stays visible until the permission callback clears it.
        setLoadingVisible(true)
        isPermissionsGranted(listOf("send_directly_observation")) { permissions ->
            canPostDirectly = permissions["send_directly_observation"] ?: false
            setLoadingVisible(false)
        }
    }

    /**
     * A null programID is passed as the "type_id" value unchanged.
     */
    private fun loadEYOPRogramData(programID: String? = null) {
        setLoadingVisible(true)
        subscribeSingle(
            loadEYOProgram.getSingle(
                Params(
                    "eyo_categories" to emptyList<EYOCategory>(),
                    "type_id" to programID
                )
            ), {
                eyoProgramMutbaleLiveData.postValue(buildEYOViewModels(it))
                setLoadingVisible(false)
            }
        )
    }

    private fun loadCOELPRogramData() {
        setLoadingVisible(true)
        subscribeSingle(
            loadCOELProgram.getSingle(
                Params(
                    "coel_categories" to emptyList<COELCategory>(),
                )
            ), {
                eyoProgramMutbaleLiveData.postValue(buildCOELViewModels(it))
                setLoadingVisible(false)
            }, {
                setLoadingVisible(false)
                logError("Error loading eyo program", it)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Builds one header per program category, holding one sub-item per sub-category, with the last
     * sub-item flagged. Current selections start empty.
     */
    private fun buildEYOViewModels(program: EYOProgram): List<MultiItemEntity> {
        val categoriesViewModel = mutableListOf<MultiItemEntity>()
        program.categories.forEach {
            val categoryHeader = EYOCategoryHeaderView(it)
            for ((index, subCategory) in it.subCategories.withIndex()) {
                val subCategoryData = EYOSubCategoriesView(
                    subCategory,
                    program.strengths,
                    "",
                    "",
                    index == it.subCategories.lastIndex
                )

                // In edit mode the journey entry is matched by category id, then sub-category id.
                // Its note is written into the program's own sub-category object, and its first
                // age band supplies the displayed band text and strength title. journayModel is
                // non-null here whenever start set isEdit.
                if (isEdit) {
                    journayModel!!.eyoCategories.find { category -> category.id == it.id }
                        ?.subCategories?.find { journeySubCategory -> journeySubCategory.id == subCategory.id }
                        ?.let { cs ->
                            cs.ageBands.first().let { ab ->
                                subCategoryData.eyoSubCategory.note = cs.note
                                subCategoryData.currentAgeBand = ab.text
                                subCategoryData.currentStrength = ab.strength.title
                            }
                        }
                }
                categoryHeader.addSubItem(subCategoryData)
            }
            categoriesViewModel.add(categoryHeader)
        }
        return categoriesViewModel
    }

    /**
     * Builds one header per COEL category with a sub-item per sub-category, each carrying the
     * category's note.
     */
    private fun buildCOELViewModels(coelProgram: COELProgram): List<MultiItemEntity> {
        val coelViewModels = mutableListOf<MultiItemEntity>()
        coelProgram.categories.forEach {
            val categoryHeader = COELCategoryHeaderView(it)
            for ((index, subCategory) in it.subCategories.withIndex()) {
                var subCategoryData = COELSubCategoriesView(
                    coelSubCategory = subCategory,
                    note = it.note,
                    isFirst = index == it.subCategories.lastIndex
                )

                if (isEdit) {
                    // The note is per category, so every sub-item of a matching category gets the
                    // journey note. If several journey entries share the id, the last one wins,
                    // because each pass replaces subCategoryData.
                    journayModel?.coelCategories?.filter { category -> category.id == it.id }
                        ?.forEach { cs ->
                            subCategoryData =
                                COELSubCategoriesView(
                                    coelSubCategory = subCategory,
                                    note = cs.note,
                                    isFirst = index == it.subCategories.lastIndex
                                )
                        }
                }
                categoryHeader.addSubItem(subCategoryData)
            }
            coelViewModels.add(categoryHeader)
        }
        return coelViewModels
    }

    /**
     * Loads the child named by childId and shows it as the recipient, using an empty avatar when
     * the child has no photo.
     */
    private fun loadRecipientData() {
        setLoadingVisible(true)
        subscribeSingle(
            loadChildDetails.getSingle(LoadChildDetailsParams(childId)), {
                recipientLiveData.postValue(
                    InstituteChild(
                        id = it.id,
                        fullName = it.fullName,
                        avatar = it.photo ?: ""
                    )
                )
                setLoadingVisible(false)
            }
        )
    }

    // create updated subAreaList
    fun newAgeBandChoosed(categoryId: String, ageBandId: String) {
        val subCategoryItem = childAssessmentSubAreaList.firstOrNull {
            it.id == categoryId
        }
        if (subCategoryItem == null) {
            childAssessmentSubAreaList.add(
                ChildAssessmentSubCategory(
                    id = categoryId,
                    ageBandId = ageBandId
                )
            )
        } else {
            subCategoryItem.ageBandId = ageBandId
        }
    }

    /**
     * The refinement id is stored as the entry's status; an entry needs both status and ageBandId
     * to be sent or to count as filled.
     */
    fun newRefinementChoosed(categoryId: String, refinementId: String) {
        val subCategoryItem = childAssessmentSubAreaList.firstOrNull {
            it.id == categoryId
        }
        if (subCategoryItem == null) {
            childAssessmentSubAreaList.add(
                ChildAssessmentSubCategory(
                    id = categoryId,
                    status = refinementId
                )
            )
        } else {
            subCategoryItem.status = refinementId
        }
    }

    fun setAssessmentDate(timeInMillis: Long) {
        date = timeInMillis
        // The date observer has already posted this same text, so the label is posted twice.
        assessmentDate.postValue("${getString(R.string.date)}:" +
                " ${dateFormatter.formatDisplayDate(timeInMillis)}")
    }

    /**
     * Draft edits become a final direct update with observationStatus 1. Otherwise, if any
     * attachment is unfinished, the request goes through sendAssessmentForReview with isDirect
     * true, which saves a draft and lets the background uploader post it. Only when every upload
     * is done is the assessment published at once.
     */
    fun postAssessment() {
        prepareAssessment { request ->
            if (isEditingDraft) {
                updateAssessment(observationStatus = 1, isDraft = false, isDirect = true)
            } else {
                if(attachments.any { !it.isSuccess }) {
                    sendAssessmentForReview(isDirect = true)
                }else {
                    setLoadingVisible(true)
                    subscribeSingle(postPublishedAssessment.getSingle(
                        Params(
                            "institute_id" to instituteId,
                            "request" to request
                        )
                    ),
                        {
                            setLoadingVisible(false)
                            // Success passes the use case's returned string to the view.
                            onAssessmentSubmitted.postValue(it)
                        },
                        {
                            setLoadingVisible(false)
                            notifyError(getErrorMessage(it), 0)
                        }
                    )
                }
            }
        }
    }

    /**
     * Submits for review or saves a draft. While uploads are pending the server copy is forced to
     * a draft. For example, with isDraft false, isDirect true and one attachment uploading, the
     * request is saved as a draft, and the uploader then gets isDraft false and type 1.
     */
    fun sendAssessmentForReview(isDraft: Boolean = false, isDirect: Boolean = false) {
        prepareAssessment { request ->
            if (isEditingDraft) {
                // observationStatus 0 marks the draft update as a review submission, unlike the 1
                // used by postAssessment.
                updateAssessment(observationStatus = 0, isDraft = isDraft, isDirect = isDirect)
            } else {
                val isUploading = attachments.any { !it.isSuccess }
                // isUploading is captured once, so the success branch uses the state as it was
                // when the request was sent.
                request.isDraft = isDraft || isUploading
                setLoadingVisible(true)
                subscribeSingle(postPendingAssessment.getSingle(
                    Params(
                        "institute_id" to instituteId,
                        "request" to request
                    )
                ),
                    {
                        setLoadingVisible(false)
                        // When attachments were still uploading, the saved draft and its files go
                        // to the background uploader, which completes it with the state asked for.
                        // Otherwise only a plain draft save closes the screen; every other
                        // success reports the body as submitted.
                        if (isUploading) {
                            // isDraft is restored to the caller's value before the request is
                            // serialized for the uploader.
                            request.isDraft = isDraft
                            sendAssessmentInBackground(request, attachments,
                                it.childJourneyModel.id, if (isDirect) 1 else 0)
                        } else if (isDraft && !isDirect) {
                            goBackObserver.postValue(true)
                        } else {
                            onAssessmentSubmitted.postValue(request.body)
                        }
                    },
                    {
                        setLoadingVisible(false)
                        notifyError(getErrorMessage(it), 0)
                    }
                )
            }
        }
    }

    // create&update updated subAreaList
    fun newNoteAdded(categoryId: String, note: String) {
        val subCategoryItem = childAssessmentSubAreaList.firstOrNull {
            it.id == categoryId
        }
        if (subCategoryItem == null) {
            childAssessmentSubAreaList.add(
                ChildAssessmentSubCategory(
                    id = categoryId,
                    note = note
                )
            )
        } else {
            subCategoryItem.note = note
        }
    }

    /**
     * Upserts the COEL note for a category, matched on categoryId; entries with an empty note are
     * dropped by prepareAssessment.
     */
    fun coelAdded(categoryId: String, note: String) {
        val subCategoryItem = childAssessmentCoelSubAreaList.firstOrNull {
            it.categoryId == categoryId
        }
        if (subCategoryItem != null) {
            subCategoryItem.note = note
        } else {
            childAssessmentCoelSubAreaList.add(
                ChildAssessmentSubCategory(
                    categoryId = categoryId,
                    note = note
                )
            )
        }
    }

    /**
     *  Updates the assessment directly, or uploads it in the background
     *  when some attachments are not uploaded yet.
     */

    fun updateAssessment(status: String? = null, observationStatus: Int = 2,
                         isDraft: Boolean = false, isDirect: Boolean = false) {
        // Called directly with the default observationStatus 2, or from postAssessment (1) and
        // sendAssessmentForReview (0). isDraft and isDirect change the request only when a draft
        // is being edited.
        prepareAssessment { request ->
            setLoadingVisible(true)
            if(isEditingDraft) {
                request.isDraft = isDraft
                request.sendDirectly = isDirect
            }
            // With unfinished uploads the update goes through the background uploader with the
            // journey id, and the status is carried inside the request.
            if(attachments.any { !it.isSuccess }) {
                request.status = status
                sendAssessmentInBackground(request, attachments,
                    journayModel?.id, observationStatus, status)
            }else {
                // journayModel must be set on this path, since its id names the assessment being
                // updated.
                subscribeSingle(updateAssessment.getSingle(
                    Params(
                        "institute_id" to instituteId, "assessment_id" to journayModel!!.id,
                        "request" to request,
                        "observation_status" to status
                    )
                ), {
                    setLoadingVisible(false)
                    onAssessmentSubmitted.postValue(it)
                }, {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                })
            }
        }
    }

    /**
     * Serializes the request to JSON and hands it, with the attachments, the assessment id,
     * instituteId and type, to FilesUploader.
     */
    private fun sendAssessmentInBackground(request: AddChildAssessmentRequest,
                                           attachments: List<Attachment>, assessmentId: String?, type: Int, status: String? = null) {
        FilesUploader(getApplication<Application>()).uploadChildDevelopmentFiles(attachments,
            "newsFeed", request.toJsonString(), null,
            null, assessmentId, instituteId, 5,
            type) {
            // The completion callback posts status, or an empty string, as the submitted value, so
            // the view sees completion as on the direct paths.
            logDebug("status of post/review ($status)")
            setLoadingVisible(false)
            onAssessmentSubmitted.postValue(status ?: "")
        }
    }

    /**
     * Builds the request synchronously and passes it straight to onSuccess. Recipients are the
     * single childId for a new assessment outside review; otherwise they are the ids in
     * reviewChildList. Only EYO entries with both a non-empty age band and a status are sent, so
     * an entry with a band but no status is dropped. Only COEL entries with a non-empty note are
     * sent.
     */
    private fun prepareAssessment(onSuccess: (AddChildAssessmentRequest) -> Unit) {
        val children = mutableListOf<String>()

        if (!isReview && !isEditingDraft) {
            children.add(childId)
        } else {
            reviewChildList.forEach { children.add(it.getId()) }
        }

        onSuccess(
            AddChildAssessmentRequest(
                date = date, body = postBody,
                childrenIds = children, attachments = prepareAttachments(attachments),
                subCategories = childAssessmentSubAreaList.filter {
                    (it.ageBandId ?: "").isNotEmpty() && (it.status ?: "").isNotEmpty()
                },
                categories = childAssessmentCoelSubAreaList.filter {
                    (it.note ?: "").isNotEmpty()
                },
                isHiddenFromParent = if (!isHiddenFromParentSettingEnabled) null else isHiddenFromParent,
                isCommentsEnabled = isCommentsEnabled
            )
        )
    }

    /**
     * If any attachment has not uploaded, no media are included, because those requests take the
     * background path that sends the files itself. A null list also gives an empty result.
     */
    private fun prepareAttachments(attachments: List<Attachment>?): List<MediaModel> {
        val filesList: List<Attachment>? = if (attachments?.any { !it.isSuccess } == true) {
            null
        } else {
            attachments
        }

        return filesList?.map {
            MediaModel.Builder().name(it.name)
                .mimeType(it.mimeType)
                .url(it.url)
                .fileType(it.type)
                .thumbnail(it.thumbnail)
                .build()
        } ?: listOf()
    }

    private fun validateInput(onSuccess: () -> Unit) {
        var isInputValid = true
        val errors = mutableListOf<ValidationError>()

        // at least one subcategory needs an age band and a status
        if (childAssessmentSubAreaList.any {
                (it.ageBandId ?: "").isNotEmpty() && (it.status ?: "").isNotEmpty()
            }.not()) {
            isInputValid = false
        }

        // validate attachments
        if (attachments.isNotEmpty()) {
            val attachmentErrors = validateAttachments()
            attachmentErrors.firstOrNull()?.let { errors.add(it) }
            isInputValid = isInputValid && attachmentErrors.isEmpty()
        }

        if (isInputValid) {
            onSuccess()
        } else {
            notifyValidationErrors(errors)
            setLoadingVisible(false)
        }
    }

    /**
     * Enables posting when there is non-blank text, a fully filled sub-category, or a non-empty
     * attachment list with no validation error. Otherwise the button stays enabled only when a
     * draft is being edited.
     */
    fun checkValidation(
        observationText: String,
        isValidToSaveDraft: (Boolean) -> Unit = {}
    ) {
        // observationText validation
        val isTextNotEmpty = observationText.isNotBlank()

        // subcategory is filled properly?
        val isSubCategoryValidFilled = childAssessmentSubAreaList.any {
            (it.ageBandId ?: "").isNotEmpty() && (it.status ?: "").isNotEmpty()
        }

        // attachments validation
        val isAttachmentValid = if (attachments.isNotEmpty()) {
            validateAttachments().firstOrNull() == null
        } else false

        if (isAttachmentValid || isTextNotEmpty || isSubCategoryValidFilled) {
            enablePostButtonLiveData.postValue(true)
        } else {
            enablePostButtonLiveData.postValue(isEditingDraft)
        }
    }

    /**
     * In edit mode it also records whether the new flag differs from the stored journey's flag;
     * outside edit mode that marker is left unchanged.
     */
    fun setHiddenFromParentFlag(flag: Boolean) {
        isHiddenFromParent = flag
        if(isEdit) {
            isObservationHiddenFromParentCheckChanged = journayModel?.isHiddenFromParent != flag
        }
    }

    /**
     * Reports whether anything differs from the stored journey. The checks run in order and the
     * first difference returns true: body, recipients, attachments compared with the mapped
     * journey media, the EYO snapshot against the working list, date, then the hide-from-parents
     * flag. With no journey model, the comparisons run against empty values, false and now().
     */
    fun isDataSetUpdated(selectedRecipients: List<InstituteChild>, observationBody: String) : Boolean {
        val existingRecipients = journayModel?.children ?: listOf()
        val existingObservationBody = journayModel?.originalBody ?: ""
        val existingAttachments = journayModel?.media?.mapFromWith(observationMediaMapper) ?: listOf()
        val existingObservationDate = journayModel?.date ?: now()
        val isChildHiddenFromParent = journayModel?.isHiddenFromParent ?: false


        return when {
            (existingObservationBody != observationBody) -> true

            (!selectedRecipients.sameChildsList(existingRecipients)) -> true

            (!existingAttachments.deepEquals(attachments)) -> true

            (!originalSubAreaList.sameSubCategories(childAssessmentSubAreaList)) -> true

            (existingObservationDate != dateFormatter.formatDisplayDate(date)) -> true

            (isChildHiddenFromParent != isHiddenFromParent) -> true
            else -> false
        }
    }
}
