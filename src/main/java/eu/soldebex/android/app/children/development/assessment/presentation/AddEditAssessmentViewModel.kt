/*
 * Drives the screen that creates or edits a child development assessment. It loads the child, the
 * user's settings and permissions, and keeps three separate link selections (EYO, DM, BT5), which
 * it merges with the body, date, children and attachments into one request. `start` must run after
 * `journayModel` and `childId` are set; its first run decides between edit and create and fills
 * the LiveData fields the view observes. `publishAssessment`, `sendAssessmentForReview` and
 * `updateAssessment` all build the request through `prepareAssessmentRequest`. Each then either
 * calls a use case directly or, while any attachment is still uploading, hands the request to the
 * background file uploader.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.details.LoadChildDetailsParams
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddChildAssessmentRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.ChildAssessmentSubCategory
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildRefinedAssessmentAgeBand
import com.soldebex.domain.entities.ChildRefinedAssessmentAgeBandLink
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
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.development.sameChildsList
import eu.soldebex.android.app.children.development.sameEyoCategories
import eu.soldebex.android.app.entities.MenuOption
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.extension.deepEquals
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlin.properties.Delegates

class AddEditAssessmentViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val loadChildDetails: BaseSingleUseCase<ChildModel, LoadChildDetailsParams>,
        uploadPhoto: ObservableUseCase<UploadInfo>,
        uploadVideo: ObservableUseCase<UploadInfo>,
        uploadDocument: ObservableUseCase<UploadInfo>,
        private val loadEYOProgram: SingleUseCase<EYOProgram>,
        private val postPendingAssessment: SingleUseCase<AddPostResult>,
        private val postPublishedAssessment: SingleUseCase<String>,
        private var updateAssessment: SingleUseCase<AddPostResult>,
        internal val dateFormatter: DateFormatter,
        internal val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
        private val eyoLinksStateObserver: IEYOLinksStateObserver,
        private val eyoCategoriesMapper: ModelMapper<EYOCategory, ObservationCategoryModelView>,
        private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
        private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
        private val newsFeedObservable: INewsFeedObservable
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
     * Posted as (avatar, name), taken from the entry's creator when editing or from the logged-in
     * user when creating.
     */
    val authorDate = MutableLiveData<Pair<String, String>>()
    val recipientLiveData = MutableLiveData<InstituteChild>()
    /**
     * The three program flags are only ever posted as true, each time the matching category view
     * models are rebuilt, so they act as "list changed" signals rather than state.
     */
    val eyoProgramMutbaleLiveData = MutableLiveData<Boolean>()
    val dmProgramMutbaleLiveData = MutableLiveData<Boolean>()
    val bt5ProgramMutbaleLiveData = MutableLiveData<Boolean>()
    val assessmentDate = MutableLiveData<String>()
    val assessmentBody = MutableLiveData<String>()
    /**
     * Receives the server message after a direct publish, or the `status` argument (possibly null)
     * after a background upload finishes.
     */
    val onAssessmentSubmitted = MutableLiveData<String>()
    val postBtnTextObserver = MutableLiveData<String>()
    val goBackObserver = MutableLiveData<Boolean>()
    /**
     * Several methods post to this, and the last post before the view reads it wins: each category
     * rebuild, `checkValidation`, and the end of first-load setup in `start`.
     */
    val enablePostButtonLiveData = MutableLiveData<Boolean>()

    /**
     * Hold the upload use cases given to the constructor and can be replaced after construction.
     */
    var uploadPhoto: ObservableUseCase<UploadInfo> = uploadPhoto
    var uploadVideo: ObservableUseCase<UploadInfo> = uploadVideo
    var uploadDocument: ObservableUseCase<UploadInfo> = uploadDocument

    /**
     * Every assignment, including the initial `now()` value's later replacements, posts the
     * localized "Date: <formatted>" text for the view, so setting `date` is enough to refresh the
     * label.
     */
    var date: Long by Delegates.observable(now()) { _, _, newValue ->
        assessmentDate.postValue("${getString(R.string.date)}: ${dateFormatter.formatDisplayDate(newValue)}")
    }

    /**
     * Holds only the draft-update subscription added in `start`; it is cleared at the start of
     * each `start` call so repeated calls do not stack subscriptions.
     */
    val compositeDisposable = CompositeDisposable()

    var canPostDirectly = false
    /**
     * Derived in `start` from whether `journayModel` was set before the first call; later changes
     * to `journayModel` do not update it.
     */
    var isEdit: Boolean = false
    /**
     * When true, every submit path goes through `updateAssessment` with the draft's flags, and the
     * children sent come from `reviewChildList` rather than `childId`.
     */
    var isEdittingDraft = false
    var isHiddenFromParent = false
    var isHiddenFromParentSettingEnabled = false
    /**
     * Only computed in edit mode: true when the checkbox value differs from the entry's stored
     * hidden flag.
     */
    var isObservationHiddenFromParentCheckChanged = false
    var isReview = false

    var postBody: String = ""
    var childId: String = ""
    /**
     * The entry being edited; null means a new assessment. Several paths dereference it with `!!`,
     * so those paths require it to be set.
     */
    var journayModel: ChildJourneyModel? = null
    var instituteId: String = ""
    val canDownloadMediaLiveData = MutableLiveData<Boolean>()
    /**
     * Each assignment is mirrored to `canDownloadMediaLiveData`; it is set from the "save_media"
     * setting in `checkRequiredSettings`.
     */
    var canDownloadMedia: Boolean by Delegates.observable(false) { _, _, newValue ->
        canDownloadMediaLiveData.postValue(newValue)
    }

    /**
     * First value is whether the hidden-from-parents setting is enabled, second is the entry's
     * current hidden flag (false for a new assessment).
     */
    val showDontSendParentLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val navigateToSelectLinks = MutableLiveData<Pair<List<EYOCategory>, InstituteChild>>()

    /**
     * Kept separate from `compositeDisposable` so the link-selection subscription can be reset
     * independently; both are cleared in `onCleared`.
     */
    private val linksStateDisposable = CompositeDisposable()
    /**
     * Domain selections are the source of truth for the request; each `...ModelViewCategories`
     * list is rebuilt from its matching selection list and never edited directly.
     */
    var eyoCategories: MutableList<EYOCategory> = mutableListOf()
    var eyoModelViewCategories: MutableList<ObservationCategoryModelView> = mutableListOf()
    var dmCategories: MutableList<EYOCategory> = mutableListOf()
    var dmModelViewCategories: MutableList<ObservationCategoryModelView> = mutableListOf()
    var bt5Categories: MutableList<EYOCategory> = mutableListOf()
    var bt5ModelViewCategories: MutableList<ObservationCategoryModelView> = mutableListOf()
    /**
     * Only its `ageInMonths` is filled in, by `loadRecipientData`; it is then sent to the link
     * selection screen.
     */
    var currentSelectedChild: InstituteChild = InstituteChild()
    val enableChildrensEditField = MutableLiveData<Boolean>()
    val onReviewAssessmentChildsAvailable = MutableLiveData<List<InstituteChild>>()
    /**
     * Appended to from the entry's children on first load, and replaced wholesale by
     * `updateSelectedChildList`.
     */
    var reviewChildList = mutableListOf<InstituteChild>()

    val notifyDraftCountLiveData = MutableLiveData<DraftCountsBaseModel>()

    /**
     * Ensures the recipient load, settings checks and edit/create setup in `start` happen only
     * once, even if the view calls `start` again.
     */
    private var firstLoad = true
    var isCommentsEnabled = true

    override fun onCleared() {
        compositeDisposable.clear()
        linksStateDisposable.clear()
        super.onCleared()
    }

    /**
     * Subscriptions are re-created on every call. Setup that reads `journayModel` runs only on the
     * first call, and draft counts are refreshed each time.
     */
    override fun start(args: Map<String, Any>) {

        compositeDisposable.clear()
        compositeDisposable.add(newsFeedObservable.subscribeDraftUpdated {
            initDraftCounts()
        })

        linksStateDisposable.clear()
        // The flags are checked in order, so a callback with both `isDm` and `isBT5` true is
        // treated as DM; with neither set, the categories replace the EYO selection.
        linksStateDisposable.add(eyoLinksStateObserver.subscribeCategoriesSelected { categories, isDm, isBT5 ->
            when {
                isDm -> {
                    dmCategories = categories.toMutableList()
                    buildDmViewModels()
                }
                isBT5 -> {
                    bt5Categories = categories.toMutableList()
                    buildBT5ViewModels()
                }
                else -> {
                    eyoCategories = categories.toMutableList()
                    buildEYOViewModels()
                }
            }
        })

        if (firstLoad) {

            // Evaluated before any asynchronous work, so `journayModel` must already be assigned
            // when `start` is first called.
            isEdit = this.journayModel != null

            checkRequiredSettings()
            checkGrantedPermissions()
            loadRecipientData()

            // Everything below runs in the institute callback, so the edit/create LiveData posts
            // happen after the institute is known, not synchronously with `start`.
            getCurrentInstitute { institute ->

                instituteId = institute?.id.orEmpty()

                // Link options are only offered for this curriculum code; for any other, or a null
                // institute, an empty option list is posted.
                if (institute?.curriculum?.code == "eyfs_2021_system") {
                    checkCanAddLinks()
                }else{
                    addLinksOptionsObservable.postValue(emptyList())
                }

                if (isEdit) {

                    // Copies the entry's saved selections into the existing lists in place, so
                    // `prepareAssessmentRequest` sends them unchanged unless the user edits them.
                    journayModel?.let { entry ->

                        eyoCategories.clear()
                        eyoCategories.addAll(entry.eyoCategories.toMutableList())

                        dmCategories.clear()
                        dmCategories.addAll(entry.dmCategories.toMutableList())

                        bt5Categories.clear()
                        bt5Categories.addAll(entry.bt5Categories.toMutableList())
                    }

                    postBtnTextObserver.postValue(getString(R.string.update))

                    journayModel?.apply {
                        commentsEnabledLiveData.postValue(isCommentsEnabled)
                        authorDate.postValue(Pair(observationCreator.avatar, observationCreator.name))
                        // The label is first posted from the entry's stored date string.
                        // Converting it to millis on the next line triggers the `date` observer,
                        // which posts the label again from the millis value.
                        assessmentDate.postValue("${getString(R.string.date)}: ${dateFormatter.formatDisplayDate(date)}")
                        this@AddEditAssessmentViewModel.date = dateFormatter.getTimeInMillisFromDate(date)
                        postBody = originalBody
                        assessmentBody.postValue(originalBody)
                        buildEYOViewModels()
                        buildDmViewModels()
                        buildBT5ViewModels()
                        // Attachments are seeded from the entry's media only when the list is
                        // empty, so re-entry does not duplicate them. Each item is created already
                        // marked as finished so it counts as uploaded. `postType` ends up
                        // reflecting the last media item's file type.
                        if (attachments.isEmpty()) {
                            attachments.addAll(journayModel!!.media.map { attachment ->
                                postType = getPostType(attachment.fileType)
                                Attachment(0, attachment.name, attachment.fileType, attachment.url, true, 100, true, null, false, false, "", attachment.mimeType, attachment.thumbnailUrl)
                            })
                        }
                        // Pushes the list to the attachments stream even when it was already
                        // filled, so the view shows existing media.
                        attachmentsObservable.accept(attachments)
                    }
                } else {

                    // New assessments default to the institute's comment setting, or true when the
                    // institute or its setting is missing.
                    commentsEnabledLiveData.postValue(institute?.isCommentsEnabled ?: true)

                    postBtnTextObserver.postValue(getString(R.string.post))

                    getLoggedInUser().subscribeBy(onSuccess = { user ->
                        authorDate.postValue(Pair(user.avatar, user.name))
                    })
                    // Resets the date to the current time, which posts the date label through the
                    // observer.
                    date = now()

                }

                // Posted after the category rebuilds above, so in edit mode the button is enabled
                // regardless of which selection list was rebuilt last.
                enablePostButtonLiveData.postValue(isEdit)

                notifyReviewChilds()
                enableEditChildsField()

            }
        }
        firstLoad = false
        initDraftCounts()
    }

    /**
     * Called on every `start` and on each draft-updated event; a failure hides the loading
     * indicator and shows the error.
     */
    internal fun initDraftCounts() {
        subscribeSingle(loadInstitutionDraftCounts.getSingle(LoadDraftParams()),
                { draftCount ->
                    notifyDraftCountLiveData.postValue(draftCount)
                }
                , { error ->
            setLoadingVisible(false)
            notifyError(getErrorMessage(error), 0)
        })
    }

    /**
     * Draft edits mark each child as not preselected; other edits and reviews mark them
     * preselected. Entries without children post the current list unchanged.
     */
    private fun notifyReviewChilds() {
        journayModel?.let {
            it.children?.forEach { model ->

                reviewChildList.add(InstituteChild(id = model.id, fullName = model.fullName, isPreSelected = !isEdittingDraft))
            }
        }

        onReviewAssessmentChildsAvailable.postValue(reviewChildList)
    }

    private fun enableEditChildsField() {
        // Editing recipients is only allowed when the entry's creator type is "staff"; a new
        // assessment (null entry) posts false.
        enableChildrensEditField.postValue(journayModel?.observationCreator?.type == "staff")
    }

    /**
     * Replaces the list used for `childrenIds` when `isReview` or `isEdittingDraft` is set.
     */
    fun updateSelectedChildList(children: List<InstituteChild>) {
        reviewChildList = children.toMutableList()
    }

    /**
     * The hidden-from-parents setting is read only for users who are not contacts, so for contacts
     * `isHiddenFromParentSettingEnabled` stays false and the request sends null for that flag. The
     * media download setting is read for every user.
     */
    private fun checkRequiredSettings() {
        getLoggedInUser().subscribeBy(onSuccess = { user ->

            if (!user.isContact) {
                isSettingsGranted("child_development_setting", listOf("is_journey_hidden_from_parents")) { settings ->
                    isHiddenFromParentSettingEnabled = settings["is_journey_hidden_from_parents"] ?: false
                    showDontSendParentLiveData.postValue(Pair(isHiddenFromParentSettingEnabled, journayModel?.isHiddenFromParent ?: false))
                }
            }

            isSettingsGranted("media_settings", listOf("save_media")) { settings ->
                canDownloadMedia = settings["save_media"] ?: false
            }
        })
    }

    /**
     * A missing key in the permission response is treated as not granted.
     */
    private fun checkGrantedPermissions() {
        isPermissionsGranted(listOf("send_directly_observation")) { response ->
            canPostDirectly = response["send_directly_observation"] ?: false
        }
    }

    /**
     * Maps each selected EYO category to a view model and attaches its subcategories as child
     * items with `parentId` set to the category id. The button is then enabled only when the EYO
     * selection is non-empty.
     */
    private fun buildEYOViewModels() {

        eyoModelViewCategories.clear()

        eyoCategories.forEach {
            eyoModelViewCategories.add(mapFromWith(it, eyoCategoriesMapper))
        }

        val list = eyoModelViewCategories.map { category ->
            val categoryId = category.id
            category.observationSubCategories.map { subCategory ->
                subCategory.parentId = categoryId
                category.addSubItem(subCategory)
            }
            category
        }
        eyoProgramMutbaleLiveData.postValue(true)

        enablePostButtonLiveData.postValue(eyoCategories.isNotEmpty())
    }

    /**
     * Same rebuild as the EYO version but for DM selections; it reuses the EYO categories mapper
     * and posts the DM signal.
     */
    private fun buildDmViewModels() {

        dmModelViewCategories.clear()

        dmCategories.forEach {
            dmModelViewCategories.add(mapFromWith(it, eyoCategoriesMapper))
        }

        val list = dmModelViewCategories.map { category ->
            val categoryId = category.id
            category.observationSubCategories.map { subCategory ->
                subCategory.parentId = categoryId
                category.addSubItem(subCategory)
            }
            category
        }
        dmProgramMutbaleLiveData.postValue(true)

        enablePostButtonLiveData.postValue(dmCategories.isNotEmpty())
    }

    /**
     * Same rebuild for BT5 selections, also through the EYO categories mapper; the button state
     * follows whether BT5 has any categories.
     */
    private fun buildBT5ViewModels() {

        bt5ModelViewCategories.clear()

        bt5Categories.forEach {
            bt5ModelViewCategories.add(mapFromWith(it, eyoCategoriesMapper))
        }

        val list = bt5ModelViewCategories.map { category ->
            val categoryId = category.id
            category.observationSubCategories.map { subCategory ->
                subCategory.parentId = categoryId
                category.addSubItem(subCategory)
            }
            category
        }
        bt5ProgramMutbaleLiveData.postValue(true)

        enablePostButtonLiveData.postValue(bt5Categories.isNotEmpty())
    }

    /**
     * Loads the child given by `childId`, posts it as the recipient, and copies its age in months
     * onto `currentSelectedChild`; the loading indicator is hidden only on success.
     */
    private fun loadRecipientData() {
        setLoadingVisible(true)
        subscribeSingle(
                loadChildDetails.getSingle(LoadChildDetailsParams(childId)),
                { response ->
                    recipientLiveData.postValue(
                            InstituteChild(
                                    id = response.id,
                                    fullName = response.fullName,
                                    avatar = response.photo ?: ""
                            )
                    )
                    currentSelectedChild.ageInMonths = response.ageInMonth
                    setLoadingVisible(false)
                }
        )
    }

    fun setAssessmentDate(timeInMillis: Long) {
        // Goes through the `date` delegate, so the date label is refreshed as well.
        date = timeInMillis
    }

    /**
     * Three outcomes. A draft being edited is updated with observation status 1, not draft, sent
     * directly. With any attachment still uploading, it falls back to the review path marked
     * direct, so the background uploader finishes it. Otherwise the request is published at once.
     */
    fun publishAssessment() {
        prepareAssessmentRequest { request ->

            if (isEdittingDraft) {
                updateAssessment(null, 1, isDraft = false, isDirect = true)
            } else {
                // `find { !it.isSuccess } != null` means at least one attachment has not finished
                // uploading.
                if (attachments.find { !it.isSuccess } != null) {
                    sendAssessmentForReview(isDraft = false, isDirect = true)
                } else {
                    setLoadingVisible(true)
                    subscribeSingle(
                            postPublishedAssessment.getSingle(
                                    Params(
                                            "institute_id" to instituteId,
                                            "request" to request
                                    )
                            ),
                            { message ->
                                setLoadingVisible(false)
                                onAssessmentSubmitted.postValue(message)
                            },
                            { error ->
                                setLoadingVisible(false)
                                notifyError(getErrorMessage(error), 0)
                            }
                    )
                }
            }

        }
    }

    /**
     * A new assessment is posted as pending. If files are still uploading it is first saved as a
     * draft, because `prepareAttachments` returns no media until every upload has succeeded. The
     * view is sent back on success either way.
     */
    fun sendAssessmentForReview(isDraft: Boolean = false, isDirect: Boolean = false) {
        prepareAssessmentRequest { request ->

            if (isEdittingDraft) {
                updateAssessment(observationStatus = 0, isDraft = isDraft, isDirect = isDirect)
            } else {

                setLoadingVisible(true)

                val isUploading = attachments.find { !it.isSuccess } != null
                // Example: `isDraft` false with one attachment still uploading gives
                // `request.isDraft` true for this call; the requested value is restored below
                // before the background upload.
                request.isDraft = isUploading || isDraft

                subscribeSingle(
                        postPendingAssessment.getSingle(
                                Params(
                                        "institute_id" to instituteId,
                                        "request" to request
                                )
                        ),
                        { result ->
                            setLoadingVisible(false)
                            // The files of a request sent while they were still uploading go to
                            // the background uploader, which completes the saved draft with them
                            // in the state asked for.
                            if (isUploading) {
                                request.isDraft = isDraft
                                // The background type is 1 for a direct send and 0 otherwise, and
                                // the new entry's id from the server result is used as the target.
                                sendAssessmentInBackground(request, attachments, result.childJourneyModel.id, if (isDirect) 1 else 0)
                            }
                            goBackObserver.postValue(true)
                        },
                        { error ->
                            setLoadingVisible(false)
                            notifyError(getErrorMessage(error), 0)
                        }
                )
            }
        }
    }

    /**
     * `status` is passed to the server as `observation_status` and also posted on completion of a
     * background upload. `observationStatus` is only used as the background upload type.
     */
    fun updateAssessment(status: String? = null, observationStatus: Int = 2, isDraft: Boolean = false, isDirect: Boolean = false) {
        prepareAssessmentRequest { request ->

            setLoadingVisible(true)
            // Only draft edits override the draft and send-directly flags; regular edits keep the
            // defaults of `AddChildAssessmentRequest`.
            if (isEdittingDraft) {
                request.isDraft = isDraft
                request.sendDirectly = isDirect
            }

            // With unfinished uploads the update goes through the background uploader using the
            // entry id, which may be null here. Otherwise the update use case needs
            // `journayModel`, and the `!!` requires it to be set.
            if (attachments.find { !it.isSuccess } != null) {
                request.status = status
                sendAssessmentInBackground(request, attachments, journayModel?.id, observationStatus, status)
            } else {
                subscribeSingle(updateAssessment.getSingle(
                        Params(
                                "institute_id" to instituteId,
                                "assessment_id" to journayModel!!.id,
                                "request" to request,
                                "observation_status" to status
                        )
                ), { _ ->
                    setLoadingVisible(false)
                    goBackObserver.postValue(true)
                },
                        { error ->
                            setLoadingVisible(false)
                            notifyError(getErrorMessage(error), 0)
                        })
            }

        }
    }

    /**
     * Serializes the request to JSON and passes it to `FilesUploader` together with the
     * attachments, the target entry id and the institute. The completion callback hides the
     * loading indicator and posts `status` to `onAssessmentSubmitted`.
     */
    private fun sendAssessmentInBackground(request: AddChildAssessmentRequest,
                                           attachments: MutableList<Attachment>,
                                           assessmentId: String?,
                                           type: Int,
                                           status: String? = null) {
        FilesUploader(getApplication()).uploadChildDevelopmentFiles(
                attachments,
                "newsFeed",
                request.toJsonString(),
                null,
                null,
                assessmentId,
                instituteId,
                4,
                type,
                {
                    setLoadingVisible(false)
                    onAssessmentSubmitted.postValue(status)
                }
        )
    }

    /**
     * Runs synchronously and always calls `onSuccess`. It flattens the EYO, DM and BT5 selections,
     * in that order, into one subcategory list, adds the chosen child ids and the attachment
     * media, and builds the request.
     */
    private fun prepareAssessmentRequest(onSuccess: (addChildAssessmentRequest: AddChildAssessmentRequest) -> Unit) {

        val subCategoryList = mutableListOf<ChildAssessmentSubCategory>()

        eyoCategories.forEach { eyoCategory ->

            eyoCategory.subCategories.forEach { eyoSubCategory ->
                subCategoryList.add(
                        ChildAssessmentSubCategory(
                                id = eyoSubCategory.id,
                                ageBands = eyoSubCategory.ageBands.map { ageBand ->
                                    ChildRefinedAssessmentAgeBand(
                                            ageBandId = ageBand.id,
                                            links = ageBand.assignedLinks.mapNotNull { link ->
                                                link.strength?.run {
                                                    // A link is kept only if its strength exists and the
                                                    // strength id is neither empty nor "-1"; any other
                                                    // link is left out of the request.
                                                    if (id.isNotEmpty() && id != "-1")
                                                        ChildRefinedAssessmentAgeBandLink(link.id, id)
                                                    else null
                                                }
                                            },
                                            status = if (ageBand.assignedLinks.all { it.strength?.id == ageBand.strength.id && ageBand.strength.id.isNotBlank() }) ageBand.strength.id else null
                                    )
                                }
                        )
                )
            }
        }

        dmCategories.forEach { eyoCategory ->

            eyoCategory.subCategories.forEach { eyoSubCategory ->
                subCategoryList.add(
                        ChildAssessmentSubCategory(
                                id = eyoSubCategory.id,
                                ageBands = eyoSubCategory.ageBands.map { ageBand ->
                                    ChildRefinedAssessmentAgeBand(
                                            ageBandId = ageBand.id,
                                            links = ageBand.assignedLinks.mapNotNull { link ->
                                                link.strength?.run {
                                                    // Same link filter as for EYO categories, applied to
                                                    // DM selections.
                                                    if (id.isNotEmpty() && id != "-1")
                                                        ChildRefinedAssessmentAgeBandLink(link.id, id)
                                                    else null
                                                }
                                            },
                                            status = if (ageBand.assignedLinks.all { it.strength?.id == ageBand.strength.id && ageBand.strength.id.isNotBlank() }) ageBand.strength.id else null
                                    )
                                }
                        )
                )
            }
        }

        bt5Categories.forEach { eyoCategory ->

            eyoCategory.subCategories.forEach { eyoSubCategory ->
                subCategoryList.add(
                        ChildAssessmentSubCategory(
                                id = eyoSubCategory.id,
                                ageBands = eyoSubCategory.ageBands.map { ageBand ->
                                    ChildRefinedAssessmentAgeBand(
                                            ageBandId = ageBand.id,
                                            links = ageBand.assignedLinks.mapNotNull { link ->
                                                link.strength?.run {
                                                    // Same link filter as for EYO categories, applied to
                                                    // BT5 selections.
                                                    if (id.isNotEmpty() && id != "-1")
                                                        ChildRefinedAssessmentAgeBandLink(link.id, id)
                                                    else null
                                                }
                                            },
                                            status = if (ageBand.assignedLinks.all { it.strength?.id == ageBand.strength.id && ageBand.strength.id.isNotBlank() }) ageBand.strength.id else null
                                    )
                                }
                        )
                )
            }
        }

        val selectedChildIds = mutableListOf<String>()

        // Review and draft edits send every child in `reviewChildList`, which may be several;
        // otherwise only the single `childId` is sent.
        if (isReview || isEdittingDraft) {
            reviewChildList.forEach {
                selectedChildIds.add(it.getId())
            }
        } else {
            selectedChildIds.add(childId)
        }


        val request = AddChildAssessmentRequest(
                date = date,
                body = postBody,
                childrenIds = selectedChildIds,
                attachments = prepareAttachments(attachments),
                subCategories = subCategoryList,
                isHiddenFromParent = if (isHiddenFromParentSettingEnabled) isHiddenFromParent else null,
                isCommentsEnabled = isCommentsEnabled
        )
        onSuccess(request)
    }

    /**
     * Media is included only when every attachment has finished uploading; an empty attachment
     * list also passes this check and yields an empty list. With any upload pending, the request
     * carries no media and the background uploader supplies the files instead.
     */
    private fun prepareAttachments(attachments: MutableList<Attachment>): List<MediaModel> {
        return if (attachments.all { it.isSuccess }) {
            attachments.map {
                MediaModel.Builder()
                        .name(it.name)
                        .mimeType(it.mimeType)
                        .url(it.url)
                        .fileType(it.type)
                        .thumbnail(it.thumbnail)
                        .build()
            }
        } else emptyList()
    }

    /**
     * Example: blank text, no EYO categories, no attachments and not a draft edit gives false. Any
     * non-blank text or any EYO category gives true, as do non-empty attachments that all pass
     * `validateAttachments`. DM and BT5 selections are not considered here.
     */
    fun checkValidation(observationText: String, isValidToSaveDraft: (Boolean) -> Unit = {}) {

        val isBothFieldsEmpty = observationText.isBlank() && eyoCategories.isEmpty()

        val isValid = (attachments.isNotEmpty() && validateAttachments().firstOrNull() == null) || !isBothFieldsEmpty || eyoCategories.isNotEmpty() || isEdittingDraft
        enablePostButtonLiveData.postValue(isValid)
        isValidToSaveDraft(isValid)
    }

    fun setHiddenFromParentFlag(flag: Boolean) {
        isHiddenFromParent = flag

        // Only edits track whether the flag differs from the stored value; for a new assessment
        // the changed flag is left as is.
        if (isEdit) {
            isObservationHiddenFromParentCheckChanged = flag != journayModel?.isHiddenFromParent
        }
    }

    fun onSelectLinksClicked() {
        // Sends the current EYO selection with the child whose age was filled in by
        // `loadRecipientData`.
        navigateToSelectLinks.postValue(Pair(eyoCategories, currentSelectedChild))
    }

    /**
     * Compares the editable state with the loaded entry, or with empty defaults when creating. It
     * stops at the first difference: body, recipients (only when `isReview`), attachments, EYO
     * categories, date, then hidden flag. DM and BT5 selections are not compared.
     */
    fun isDataSetUpdated(observationBody: String, isReview: Boolean, selectedRecipients: List<InstituteChild> = listOf()): Boolean {

        val children = journayModel?.children ?: listOf()
        val postBody = journayModel?.originalBody ?: ""
        val media = journayModel?.media?.let {
            mapFromWith(
                    from = it,
                    mapper = observationMediaMapper
            )
        } ?: listOf()
        val eyoCategories: MutableList<EYOCategory> = journayModel?.eyoCategories?.toMutableList()
                ?: mutableListOf()
        val requestDate = journayModel?.date ?: now()
        val hiddenFromParent = journayModel?.isHiddenFromParent ?: false

        return when {
            postBody != observationBody -> true
            isReview && !selectedRecipients.sameChildsList(children) -> true
            !media.deepEquals(attachments) -> true
            !eyoCategories.sameEyoCategories(this.eyoCategories) -> true
            // The entry's stored date string is compared with the current `date` formatted for
            // display, so the stored value must use that same display format to count as
            // unchanged.
            requestDate != dateFormatter.formatDisplayDate(date) -> true
            hiddenFromParent != isHiddenFromParent -> true

            else -> false
        }
    }

    /**
     * Links can be added when the user holds either "view_eyo" or "view_coel".
     */
    private fun checkCanAddLinks() {
        getCurrentInstitute { institute ->
            isPermissionsGranted(listOf("view_eyo", "view_coel")) { permissions ->
                canAddLinksObservable.postValue(permissions.values.any { it })
            }
        }
    }

    /**
     * The option id picks the program, and `data` is cast to String and passed on as the option
     * id; ids other than "eyo", "DM" and "BT5" do nothing.
     */
    fun showLinkOption(option: MenuOption){
        when (option.id) {
            "eyo" -> {
                openAddEYOLinks(option.name,option.data as String)
            }
            "DM" -> {
                openAddDMLinks(option.name,option.data as String)
            }
            "BT5" -> {
                openAddBT5Links(option.name,option.data as String)
            }
        }
    }


    private fun openAddEYOLinks(optionName: String, optionID: String) {
        // Passes the current selection so the link screen opens with the existing choices.
        showAddEYOLinksObservable.postValue(Triple(optionName, optionID, eyoCategories))
    }

    private fun openAddDMLinks(optionName: String, optionID: String) {
        showAddDMLinksLiveData.postValue(Triple(optionName, optionID, dmCategories))
    }

    private fun openAddBT5Links(optionName: String, optionID: String) {
        showAddBT5LinksLiveData.postValue(Triple(optionName, optionID, bt5Categories))
    }

    /**
     * Opening events for the three link screens, each carrying (option name, option id, current
     * selection).
     */
    val showAddEYOLinksObservable = MutableLiveData<Triple<String, String, List<EYOCategory>>>()
    val showAddDMLinksLiveData = MutableLiveData<Triple<String, String, List<EYOCategory>>>()
    val showAddBT5LinksLiveData = MutableLiveData<Triple<String, String, List<EYOCategory>>>()
    val canAddLinksObservable = MutableLiveData<Boolean>()
    val commentsEnabledLiveData = MutableLiveData<Boolean>()
    /**
     * Set to an empty list for institutes without the supported curriculum; no non-empty value is
     * posted from this class.
     */
    val addLinksOptionsObservable = MutableLiveData<List<MenuOption>>()

}
