/*
 * Backs the add/edit observation screen. It loads the current institute, user, permissions and
 * settings, and from them decides which send modes, link programs, next-steps and hide-from-parent
 * controls to offer. It then builds an AddObservationRequestModelView from the text, date,
 * children, attachments and four link-category lists, and sends it as a published observation, a
 * pending one, or an update. Link selections arrive from the EYO/COEL state observers or from the
 * public notifyViewWith…(categories) setters. Each domain category list is mirrored into an
 * ObservationCategoryModelView list, and a Boolean LiveData signals each rebuild.
 * setReviewObservation must run before start, because start reads isEditObservation to decide
 * whether to load the stored observation first.
 */
package eu.soldebex.android.app.children.observation.add

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddHDLHPublishedObservationRequest
import com.soldebex.domain.entities.AddPendingObservationRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.Curriculum
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.ObservationCreatorModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.ObservationPostedByModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.MenuOption
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject

import kotlin.properties.Delegates

/**
 * The three upload use cases are plain constructor parameters, so they are only handed to
 * AddAttachmentsBaseViewModel. That base class owns the attachments list that every send path
 * checks. The remaining mappers and use cases are called directly here.
 */
class AddEditObservationViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    uploadPhoto: ObservableUseCase<UploadInfo>,
    uploadVideo: ObservableUseCase<UploadInfo>,
    uploadDocument: ObservableUseCase<UploadInfo>,
    private val eyoCategoriesMapper: ModelMapper<EYOCategory, ObservationCategoryModelView>,
    private val coelCategoriesMapper: ModelMapper<COELCategory, ObservationCategoryModelView>,
    private val addPendingObservationUseCase: SingleUseCase<AddPostResult>,
    private val addPublishedObservationUseCase: SingleUseCase<AddPostResult>,
    private val getObservationDetails: SingleUseCase<ObservationDetailsModel>,
    private val updateObservationDetailsUseCase: SingleUseCase<AddPostResult>,
    private val addPendingObservationMapper: ModelMapper<AddObservationRequestModelView, AddPendingObservationRequest>,
    private val addPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest>,
    private val addHdlhPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddHDLHPublishedObservationRequest>,
    private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
    private val dateFormatter: DateFormatter,
    private val eyoLinksStateObserver: IEYOLinksStateObserver,
    private val coelLinksStateObserver: ICOELLinksStateObserver,
    private val childDevelopmentStatusPublisher: IChildDevelopmentStatusPublisher,
    private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
    private val newsFeedObservable: INewsFeedObservable,
    private val checkSettingsEnabled: BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>
) : AddAttachmentsBaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider,
    uploadPhoto,
    uploadVideo,
    uploadDocument
) {

    // Values posted to addObservationMethodsObservable. All is posted when both send permissions
    // are granted, DIRECT or REVIEW when exactly one is, and EDIT when editing an observation that
    // is not a draft.
    enum class SendObservationMethods { DIRECT, REVIEW, All, EDIT }

    object InputType {
        const val CHILDREN = "children"
        const val OBSERVATION = "observation"
    }

    // These ids are given to MenuOption entries by buildLinksOptions and matched again in
    // showLinkOption. DM and BT5 are upper case while eyo and coel are lower case, so both places
    // must use these constants rather than retyped text.
    object LinksIds {
        const val EYO = "eyo"
        const val COEL = "coel"
        const val DM = "DM"
        const val BT5 = "BT5"
    }

    val currentUserDataObservable = MutableLiveData<User>()
    val observationSubmittedObservable = MutableLiveData<String>()
    // This is a PublishSubject rather than LiveData, so only observers subscribed at the moment of
    // success receive the event, and nothing is replayed to a later subscriber.
    val onObservationAddedSuccessfullyObservable: PublishSubject<Boolean> = PublishSubject.create()
    val startDateObservable = MutableLiveData<DateTimeDisplay>()
    val canAddLinksObservable = MutableLiveData<Boolean>()
    val canAddLinksToPostObservable = MutableLiveData<Boolean>()
    val addLinksOptionsObservable = MutableLiveData<List<MenuOption>>()
    val canAddNextStepsObservable = MutableLiveData<Boolean>()
    // The Triple holds the menu option name, the program id taken from the option's data, and the
    // live eyoCategories list, which is not a copy.
    val showAddEYOLinksObservable = PublishSubject.create<Triple<String, String, List<EYOCategory>>>()
    val showAddCOELLinksObservable = PublishSubject.create<List<COELCategory>>()
    val showAddDMLinksObservable = PublishSubject.create<Triple<String, String, List<EYOCategory>>>()
    val showAddBT5LinksObservable = PublishSubject.create<Triple<String, String, List<EYOCategory>>>()
    // Nothing is posted when neither send permission is reported as exactly true or false. See
    // checkSendObservationPermissions.
    val addObservationMethodsObservable = MutableLiveData<SendObservationMethods>()
    val eyoCategoriesUpdatedObservable = MutableLiveData<Boolean>()
    val dmCategoriesUpdatedObservable = MutableLiveData<Boolean>()
    val bt5CategoriesUpdatedObservable = MutableLiveData<Boolean>()
    val coelCategoriesUpdateObservable = MutableLiveData<Boolean>()
    val observationBodyObservable = MutableLiveData<String>()
    val observationNextStepsObservable = MutableLiveData<String>()
    val observationSelectedChildren = MutableLiveData<List<InstituteChild>>()
    val updateObservationObservable = PublishSubject.create<String>()
    val closeObservable = MutableLiveData<Boolean>()
    // The first value is whether the hide-from-parent setting is on; the second is the current
    // isHiddenFromParent flag.
    val showDontSendParentLiveData = MutableLiveData<Pair<Boolean, Boolean>>()
    val enablePostButtonLiveData = MutableLiveData<Boolean>()
    val notifyDraftCountLiveData = MutableLiveData<DraftCountsBaseModel>()
    val commentsEnabledLiveData = MutableLiveData<Boolean>()

    // Cleared at the start of start(), so calling start again does not stack a second draft-update
    // subscription. It is cleared again in onCleared.
    val compositeDisposable = CompositeDisposable()

    // Set in start from the institute's curriculum code and forwarded to FilesUploader for
    // background uploads.
    var isHdlh = false
    var isComingFromPost = false
    // Set only by setReviewObservation. It switches start, the date source, the displayed user and
    // the send-mode logic into edit behaviour.
    var isEditObservation = false
    private var preSelectedChildren: InstituteChild? = null
    private var coelStateDisposable: Disposable? = null
    private var eyoStateDisposable: Disposable? = null
    // Filled by initEditObservation. It stays null in add mode, so every read of it is null-safe.
    var observationDetails: ObservationDetailsModel? = null
    // When true, postObservationDirect and sendObservationForReview both go through
    // updateObservation instead of creating a new observation. checkValidation then always enables
    // posting.
    var isEdittingDraft = false
    // Set from the journey-hidden setting for non-contact users. While false, requests send null
    // for hideFromParent instead of isHiddenFromParent.
    var isHiddenFromParentSettingEnabled = false
    var isHiddenFromParent = false
    var isObservationHiddenFromParentCheckChanged = false


    // In edit mode this also records whether the flag now differs from the stored value. For
    // example, a stored hideFromParent of true and a flag of false give true. If
    // observationDetails is null, the comparison counts as changed.
    fun setHiddenFromParentFlag(flag: Boolean) {
        isHiddenFromParent = flag
        if (isEditObservation)
            isObservationHiddenFromParentCheckChanged = observationDetails?.hideFromParent != flag
    }

    companion object {
        const val ARG_POST = "post"
        const val INPUT_BODY = "post_body"
        const val INPUT_RECIPIENTS = "post_recipients"
    }

    // observationDetails must be assigned before initObservationView and reflectObservationDetails
    // run, because both read the date, the poster and the link lists from it. On error only the
    // loader is hidden and the message is reported, so the form stays empty.
    private fun initEditObservation() {
        setLoadingVisible(true)
        subscribeSingle(
            getObservationDetails.getSingle(Params("observation_id" to preSelectedObservationId)),
            onSuccess = {
                setLoadingVisible(false)
                observationDetails = it
                commentsEnabledLiveData.postValue(it.isCommentsEnabled)
                initObservationView()
                reflectObservationDetails()
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    // Starts at -1 and posts a formatted DateTimeDisplay only when the value actually changes. The
    // first onStartDateSelected call therefore always posts, and selecting the same millis again
    // posts nothing.
    private var startDate by Delegates.observable(-1L) {
        _, oldDate: Long, newDate: Long ->
        if (oldDate != newDate) {
            startDateObservable.postValue(DateTimeDisplay(newDate, dateFormatter.convertMillisToDisplay(newDate)))
        }
    }

    // Copied into every request model. commentsEnabledLiveData only reports the institute or
    // observation value and never writes this field, so the screen must set it.
    var isCommentsEnabled = true

    // Re-subscribes to draft updates so that draft counts reload whenever the news feed reports a
    // draft change. The add/edit split happens only after the current institute arrives.
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()
        compositeDisposable.add(newsFeedObservable.subscribeDraftUpdated {
            initDraftCounts()
        })
        // The curriculum codes in this set switch isHdlh on. A null curriculum or code leaves it
        // false.
        getCurrentInstitute(onCurrentInstitution = {
            institutionID = it.id
            val curriculumCode = it.curriculum?.code
            isHdlh = curriculumCode in setOf("hdlh_system", "ecec_system", "fpkg_system", "lpfo_system")
            if (!isEditObservation) {
                commentsEnabledLiveData.postValue(it.isCommentsEnabled)
                initObservationView()
            } else if (isEditObservation) {
                // Edit mode defers initObservationView until the observation details have loaded.
                initEditObservation()
            }
        })
        // This runs without waiting for the institute callback. An edit starts with posting
        // enabled, while an add stays disabled until checkValidation reports a valid form.
        enablePostButtonLiveData.postValue(isEditObservation)

        initDraftCounts()
    }

    // The two link-state subscriptions are held outside compositeDisposable, so they have to be
    // disposed separately here.
    override fun onCleared() {
        compositeDisposable.clear()
        eyoStateDisposable?.dispose()
        coelStateDisposable?.dispose()
        super.onCleared()
    }

    // Called from start, from draft-update events, after a pending send or an update succeeds, and
    // when a background upload finishes. Each call makes a fresh request.
    private fun initDraftCounts() {
        val initParams = LoadDraftParams()
        subscribeSingle(
            loadInstitutionDraftCounts.getSingle(initParams),
            onSuccess = {
                notifyDraftCountLiveData.postValue(it)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }

    // Toggled by addListToReceipients and filled by addRecipientToReceipients. The send methods
    // take their children as a parameter and do not read this list.
    var selectedChildrenList: MutableList<InstituteChild> = mutableListOf()

    // Empty until setReviewObservation sets it. It identifies the observation to load, to update,
    // and to attach background uploads to after an update.
    private var preSelectedObservationId = ""

    private var isFirstLoad = true

    // These four lists are what every request sends and what checkValidation counts as links. dm
    // and bt5 reuse the EYOCategory type and the EYO mapper.
    var eyoCategories: MutableList<EYOCategory> = mutableListOf()
    var dmCategories: MutableList<EYOCategory> = mutableListOf()
    var bt5Categories: MutableList<EYOCategory> = mutableListOf()
    var coelCategories: MutableList<COELCategory> = mutableListOf()

    // toMutableList makes new lists, so removing a category here leaves observationDetails' lists
    // unchanged. The category objects themselves stay shared, so a sub-category removal also
    // changes them. Only non-empty programs are pushed to the view.
    private fun reflectObservationDetails() {
        observationDetails?.attachments?.mapFromWith(observationMediaMapper)?.let { addAttachments(it) }
        eyoCategories = observationDetails?.eyoCategories?.toMutableList() ?: mutableListOf()
        dmCategories = observationDetails?.dmCategories?.toMutableList() ?: mutableListOf()
        bt5Categories = observationDetails?.bt5Categories?.toMutableList() ?: mutableListOf()
        coelCategories = observationDetails?.coelCategories?.toMutableList() ?: mutableListOf()

        if (eyoCategories.isNotEmpty()) {
            notifyViewWithEyoCategories()
        }
        if (coelCategories.isNotEmpty()) notifyViewWithCoelCategories()
        if (dmCategories.isNotEmpty()) notifyViewWithDMCategories()
        if (bt5Categories.isNotEmpty()) notifyViewWithBT5Categories()
        observationBodyObservable.postValue(observationDetails?.originalBody.orEmpty())
        observationNextStepsObservable.postValue(observationDetails?.originalNextSteps.orEmpty())
        observationSelectedChildren.postValue(observationDetails?.children ?: emptyList())

    }

    // In edit mode the date comes from the loaded observation; a null details object or date falls
    // back to now(). Earlier subscriptions are disposed before resubscribing, because start can
    // run this more than once.
    private fun initObservationView() {
        val date = if (isEditObservation) observationDetails?.date else now()
        getCurrentUserInfo()
        onStartDateSelected(date ?: now())
        checkSendObservationPermissions()
        checkCanAddLinks()
        checkCanAddNextSteps()

        eyoStateDisposable?.dispose()
        // isDm is tested before isBt5, so a callback reporting both is stored as DM. A callback
        // with neither flag replaces the EYO list.
        eyoStateDisposable = eyoLinksStateObserver.subscribeCategoriesSelected { eyoCategories, isDm, isBt5 ->
            if (isDm) {
                dmCategories = eyoCategories.toMutableList()
                notifyViewWithDMCategories()
            } else if (isBt5) {
                bt5Categories = eyoCategories.toMutableList()
                notifyViewWithBT5Categories()
            } else {
                this.eyoCategories = eyoCategories.toMutableList()
                notifyViewWithEyoCategories()
            }
        }

        coelStateDisposable?.dispose()
        coelStateDisposable = coelLinksStateObserver.subscribeCategoriesSelected { coelCategories ->
            this.coelCategories = coelCategories.toMutableList()
            notifyViewWithCoelCategories()
        }
    }

    // Must be called before start so that start takes the edit branch and loads this id.
    fun setReviewObservation(observationID: String) {
        isEditObservation = true
        preSelectedObservationId = observationID
    }

    var eyoModelViewCategories: MutableList<ObservationCategoryModelView> = mutableListOf()

    // Rebuilds the view list in place from eyoCategories. clear() keeps the same list instance, so
    // anything holding the reference sees the new content. Each sub-category gets its parent's id
    // and is registered with addSubItem before the update flag is posted.
    private fun notifyViewWithEyoCategories() {
        eyoModelViewCategories.clear()
        eyoCategories.forEach { eyoCategory ->
            eyoModelViewCategories.add(eyoCategoriesMapper.mapFrom(eyoCategory))
        }

        eyoModelViewCategories.forEach { observationCategoryModelView ->
            val categoryId = observationCategoryModelView.id
            observationCategoryModelView.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = categoryId
                observationCategoryModelView.addSubItem(subCategory)
            }
        }
        eyoCategoriesUpdatedObservable.postValue(true)
    }

    // This works in the opposite direction from the private overload. It adopts the caller's list
    // as the view list, maps it back to domain categories, and marks every category, sub-category
    // and age-band link as selected. Because the list is adopted rather than copied, later changes
    // by the caller show up here.
    fun notifyViewWithEyoCategories(categories: MutableList<ObservationCategoryModelView>) {
        eyoModelViewCategories = categories
        categories.forEach {
            val id = it.id
            it.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = id
                it.addSubItem(subCategory)
            }
        }
        eyoCategories = categories.mapToWith(eyoCategoriesMapper).toMutableList()
        eyoCategories.forEach { eyoCategory ->
            eyoCategory.postSelected = true
            eyoCategory.subCategories.forEach { subCategory ->
                subCategory.postSelected = true
                subCategory.ageBands.forEach {ageBand ->
                    ageBand.links.forEach { it.isSelected = true }
                }
            }
        }
        eyoCategoriesUpdatedObservable.postValue(true)
    }

    // The DM version of the view-to-domain overload. It reuses the EYO mapper and posts
    // dmCategoriesUpdatedObservable.
    fun notifyViewWithDmCategories(categories: MutableList<ObservationCategoryModelView>) {
        dmModelViewCategories = categories
        categories.forEach {
            val id = it.id
            it.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = id
                it.addSubItem(subCategory)
            }
        }
        dmCategories = categories.mapToWith(eyoCategoriesMapper).toMutableList()
        dmCategories.forEach { eyoCategory ->
            eyoCategory.postSelected = true
            eyoCategory.subCategories.forEach { subCategory ->
                subCategory.postSelected = true
                subCategory.ageBands.forEach {ageBand ->
                    ageBand.links.forEach { it.isSelected = true }
                }
            }
        }
        dmCategoriesUpdatedObservable.postValue(true)
    }

    // The BT5 version of the view-to-domain overload. It also maps through the EYO mapper.
    fun notifyViewWithBT5Categories(categories: MutableList<ObservationCategoryModelView>) {
        bt5ModelViewCategories = categories
        categories.forEach {
            val id = it.id
            it.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = id
                it.addSubItem(subCategory)
            }
        }
        bt5Categories = categories.mapToWith(eyoCategoriesMapper).toMutableList()
        bt5Categories.forEach { eyoCategory ->
            eyoCategory.postSelected = true
            eyoCategory.subCategories.forEach { subCategory ->
                subCategory.postSelected = true
                subCategory.ageBands.forEach {ageBand ->
                    ageBand.links.forEach { it.isSelected = true }
                }
            }
        }
        bt5CategoriesUpdatedObservable.postValue(true)
    }
    var dmModelViewCategories: MutableList<ObservationCategoryModelView> = mutableListOf()
    // Domain-to-view rebuild for DM, using the EYO mapper on dmCategories.
    private fun notifyViewWithDMCategories() {
        dmModelViewCategories.clear()
        dmCategories.forEach { eyoCategory ->
            dmModelViewCategories.add(eyoCategoriesMapper.mapFrom(eyoCategory))
        }

        dmModelViewCategories.forEach { observationCategoryModelView ->
            val categoryId = observationCategoryModelView.id
            observationCategoryModelView.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = categoryId
                observationCategoryModelView.addSubItem(subCategory)
            }
        }
        dmCategoriesUpdatedObservable.postValue(true)
    }

    var bt5ModelViewCategories: MutableList<ObservationCategoryModelView> = mutableListOf()
    // Domain-to-view rebuild for BT5, using the EYO mapper on bt5Categories.
    private fun notifyViewWithBT5Categories() {
        bt5ModelViewCategories.clear()
        bt5Categories.forEach { eyoCategory ->
            bt5ModelViewCategories.add(eyoCategoriesMapper.mapFrom(eyoCategory))
        }

        bt5ModelViewCategories.forEach { observationCategoryModelView ->
            val categoryId = observationCategoryModelView.id
            observationCategoryModelView.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = categoryId
                observationCategoryModelView.addSubItem(subCategory)
            }
        }
        bt5CategoriesUpdatedObservable.postValue(true)
    }

    // first throws NoSuchElementException if the category id is not present. When the last
    // sub-category goes, the whole category is removed. For example, removing "a" from a category
    // whose only sub-category is "a" leaves no entry for that category before the view is rebuilt.
    fun removeEyoSubCategory(categoryId: String, subcategoryId: String) {
        val category = eyoCategories.first { it.id == categoryId }
        category.subCategories = category.subCategories.filter {  it.id != subcategoryId  }
        if (category.subCategories.isEmpty()) {
            eyoCategories.remove(category)
        }
        notifyViewWithEyoCategories()
    }

    // Same cascade as the EYO removal, applied to dmCategories.
    fun removeDMSubCategory(categoryId: String, subcategoryId: String) {
        val category = dmCategories.first { it.id == categoryId }
        category.subCategories = category.subCategories.filter {  it.id != subcategoryId  }
        if (category.subCategories.isEmpty()) {
            dmCategories.remove(category)
        }
        notifyViewWithDMCategories()
    }

    // Same cascade as the EYO removal, applied to bt5Categories.
    fun removeBT5SubCategory(categoryId: String, subcategoryId: String) {
        val category = bt5Categories.first { it.id == categoryId }
        category.subCategories = category.subCategories.filter {  it.id != subcategoryId  }
        if (category.subCategories.isEmpty()) {
            bt5Categories.remove(category)
        }
        notifyViewWithBT5Categories()
    }

    // Removing the last age band cascades into removeEyoSubCategory, which may also drop the
    // category. Either way the view is rebuilt exactly once. Both lookups throw if the id is
    // missing.
    fun removeEyoAgeBand(categoryId: String, subcategoryId: String, ageBandId: String) {
        val category = eyoCategories.first { it.id == categoryId }
        val subCategory = category.subCategories.first { it.id == subcategoryId }
        subCategory.ageBands = subCategory.ageBands.filter { it.id != ageBandId }
        if (subCategory.ageBands.isEmpty())
            removeEyoSubCategory(categoryId, subcategoryId)
        else
            notifyViewWithEyoCategories()
    }

    // DM age-band removal, with the same cascade into removeDMSubCategory.
    fun removeDMAgeBand(categoryId: String, subcategoryId: String, ageBandId: String) {
        val category = dmCategories.first { it.id == categoryId }
        val subCategory = category.subCategories.first { it.id == subcategoryId }
        subCategory.ageBands = subCategory.ageBands.filter { it.id != ageBandId }
        if (subCategory.ageBands.isEmpty())
            removeDMSubCategory(categoryId, subcategoryId)
        else
            notifyViewWithDMCategories()
    }

    // BT5 age-band removal, with the same cascade into removeBT5SubCategory.
    fun removeBT5AgeBand(categoryId: String, subcategoryId: String, ageBandId: String) {
        val category = bt5Categories.first { it.id == categoryId }
        val subCategory = category.subCategories.first { it.id == subcategoryId }
        subCategory.ageBands = subCategory.ageBands.filter { it.id != ageBandId }
        if (subCategory.ageBands.isEmpty())
            removeBT5SubCategory(categoryId, subcategoryId)
        else
            notifyViewWithBT5Categories()
    }

    var coelModelViewCategories: MutableList<ObservationCategoryModelView> = mutableListOf()
    // Domain-to-view rebuild for COEL. It uses the COEL mapper and keeps the same list instance.
    private fun notifyViewWithCoelCategories() {
        coelModelViewCategories.clear()
        coelCategories.forEach { coelCategory ->
            coelModelViewCategories.add(coelCategoriesMapper.mapFrom(coelCategory))
        }

        coelModelViewCategories.forEach { observationCategoryModelView ->
            val categoryId = observationCategoryModelView.id
            observationCategoryModelView.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = categoryId
                observationCategoryModelView.addSubItem(subCategory)
            }
        }
        coelCategoriesUpdateObservable.postValue(true)
    }

    // Like the EYO overload, except that COEL sub-categories hold groups of links instead of age
    // bands. Every group link is marked selected.
    fun notifyViewWithCoelCategories(categories: MutableList<ObservationCategoryModelView>) {
        coelModelViewCategories = categories
        categories.forEach {
            val id = it.id
            it.observationSubCategories.forEach { subCategory ->
                subCategory.parentId = id
                it.addSubItem(subCategory)
            }
        }
        coelCategories = categories.mapToWith(coelCategoriesMapper).toMutableList()
        coelCategories.forEach { coelCategory ->
            coelCategory.postSelected = true
            coelCategory.subCategories.forEach { subCategory ->
                subCategory.postSelected = true
                subCategory.groups.forEach {  coelGroup ->
                    coelGroup.links.forEach {
                        it.isSelected = true
                    }
                }
            }
        }
        coelCategoriesUpdateObservable.postValue(true)
    }

    // When the last COEL sub-category is removed, its category is dropped as well. first throws if
    // the category id is missing.
    fun removeCoelSubCategory(categoryId: String, subcategoryId: String) {
        val category = coelCategories.first { it.id == categoryId }
        category.subCategories = category.subCategories.filter {  it.id != subcategoryId  }
        if (category.subCategories.isEmpty()) {
            coelCategories.remove(category)
        }
        notifyViewWithCoelCategories()
    }

    // Groups are matched by header text rather than an id, so every group sharing that header is
    // removed at once. An empty result cascades into removeCoelSubCategory.
    fun removeCoelGroup(categoryId: String, subcategoryId: String, groupHeader: String) {
        val category = coelCategories.first { it.id == categoryId }
        val subCategory = category.subCategories.first { it.id == subcategoryId }
        subCategory.groups = subCategory.groups.filter { it.header != groupHeader }
        if (subCategory.groups.isEmpty())
            removeCoelSubCategory(categoryId, subcategoryId)
        else
            notifyViewWithCoelCategories()
    }

    // Permissions are checked when adding, or when editing a draft. With isEditObservation true,
    // the equality holds only if isEdittingDraft is also true. Editing a non-draft posts EDIT.
    // Missing keys match no branch. For example, direct true with the review key absent posts
    // nothing.
    private fun checkSendObservationPermissions() {
        if (!isEditObservation
            || isEditObservation == isEdittingDraft) isPermissionsGranted(
            listOf(
                "send_directly_observation",
                "send_for_review_observation"
            )
        ) {
            when {
                it["send_directly_observation"] == true && it["send_for_review_observation"] == true -> {
                    addObservationMethodsObservable.postValue(SendObservationMethods.All)
                }
                it["send_directly_observation"] == true && it["send_for_review_observation"] == false -> {
                    addObservationMethodsObservable.postValue(SendObservationMethods.DIRECT)
                }
                it["send_directly_observation"] == false && it["send_for_review_observation"] == true -> {
                    addObservationMethodsObservable.postValue(SendObservationMethods.REVIEW)
                }
            }
        } else if (isEditObservation) {
            addObservationMethodsObservable.postValue(SendObservationMethods.EDIT)
        }
    }

    // Both link LiveData values follow the child_development setting. The options menu is built
    // from the curriculum whatever that setting says.
    private fun checkCanAddLinks() {
        getCurrentInstitute { institute ->
            checkIfSettingsEnabled()
                .subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }, onSuccess = { settings ->
                    canAddLinksObservable.postValue(settings["child_development"] == true)
                    canAddLinksToPostObservable.postValue(settings["child_development"] == true)
                    addLinksOptionsObservable.postValue(buildLinksOptions(institute.curriculum))
                })
        }
    }

    // One option per program of the institute's curriculum; data carries the program id the links
    // screen loads.
    private fun buildLinksOptions(curriculum: Curriculum?): List<MenuOption> = listOfNotNull(
        curriculum?.eyo?.let { MenuOption(LinksIds.EYO, it.name, it.id) },
        curriculum?.coel?.let { MenuOption(LinksIds.COEL, it.name, it.id) },
        curriculum?.dm?.let { MenuOption(LinksIds.DM, it.name, it.id) },
        curriculum?.bt5?.let { MenuOption(LinksIds.BT5, it.name, it.id) }
    )

    // Asks for the enabled state of "child_development" under "enabled_apps". The result map is
    // read by that key, and a missing key counts as disabled.
    private fun checkIfSettingsEnabled(): Single<Map<String, Boolean>> {
        val initParams = CheckSettingsEnabledParams(mapOf("enabled_apps" to listOf("child_development")))
        return checkSettingsEnabled.getSingle(initParams)
    }

    // A missing add_next_steps key is treated as not granted.
    private fun checkCanAddNextSteps() {
        isPermissionsGranted(listOf("add_next_steps")) {
            val addNextSteps = it["add_next_steps"] ?: false
            canAddNextStepsObservable.postValue(addNextSteps)
        }
    }

    // Kept only so the screen can read it back through getPreSelectedChildren. None of the send
    // paths use it.
    fun setPreSelectedChildren(selectedChildren: InstituteChild) {
        preSelectedChildren = selectedChildren
    }

    fun getPreSelectedChildren(): InstituteChild? = preSelectedChildren

    // Setting startDate triggers the observable delegate, which posts the display value only when
    // the date changed.
    fun onStartDateSelected(date: Long) {
        startDate = date
    }

    // For EYO, BT5 and DM, option.data must be a String or the cast throws. COEL ignores both name
    // and data. An unknown id does nothing.
    fun showLinkOption(option: MenuOption) {
        when (option.id) {
            LinksIds.EYO -> openAddEYOLinks(option.name, option.data as String)
            LinksIds.BT5 -> openAddBT5Links(option.name, option.data as String)
            LinksIds.DM -> openAddDMLinks(option.name, option.data as String)
            LinksIds.COEL -> openAddCOELLinks()
        }
    }

    // Passes the live list, so the links screen receives the current selection and not a snapshot.
    private fun openAddEYOLinks(optionName: String, optionID: String) {
        showAddEYOLinksObservable.onNext(Triple(optionName, optionID, eyoCategories))
    }

    private fun openAddDMLinks(optionName: String, optionID: String) {
        showAddDMLinksObservable.onNext(Triple(optionName, optionID, dmCategories))
    }

    private fun openAddBT5Links(optionName: String, optionID: String) {
        showAddBT5LinksObservable.onNext(Triple(optionName, optionID, bt5Categories))
    }

    private fun openAddCOELLinks() {
        showAddCOELLinksObservable.onNext(coelCategories)
    }

    // In add mode the logged-in user is shown. In edit mode a contact sees postedByUser and others
    // see createdByUser, each converted to a User. Any other value, including null, posts nothing.
    // Only non-contacts load the hide-from-parent setting.
    private fun getCurrentUserInfo() {
        getLoggedInUser().subscribeBy(
            onError = { notifyError(getErrorMessage(it), 0) },
            onSuccess = { user ->
                if (!isEditObservation) currentUserDataObservable.postValue(user)
                else if (isEditObservation) {
                    val userData = if (user.isContact) observationDetails?.postedByUser else observationDetails?.createdByUser
                    when (userData) {
                        is ObservationPostedByModel -> currentUserDataObservable.postValue(
                            User(
                                id = userData.id,
                                fullName = userData.name,
                                avatar = userData.avatar
                            )
                        )
                        is ObservationCreatorModel -> currentUserDataObservable.postValue(
                            User(
                                id = userData.id,
                                fullName = userData.name,
                                avatar = userData.avatar
                            )
                        )
                    }
                }
                if (!user.isContact) {
                    isSettingsGranted(
                        "child_development_setting",
                        listOf("is_journey_hidden_from_parents")
                    ) { settings ->
                        val isJourneyHidden = settings["is_journey_hidden_from_parents"] ?: false
                        // This must be set before a send, because requests only include
                        // isHiddenFromParent while this is true.
                        isHiddenFromParentSettingEnabled = isJourneyHidden
                        showDontSendParentLiveData.postValue(Pair(isJourneyHidden, isHiddenFromParent))
                    }
                }
            }
        )
    }

    //region send a single post direct away
    fun postObservationDirect(observationText: String, nextSteps: String, selectedChildren: List<InstituteChild>) {
        // Editing a draft skips creation and updates the existing observation with status 1 and
        // isDirect set.
        if (isEdittingDraft) {
            updateObservation(
                observationText, nextSteps, selectedChildren,
                1, isDirect = true
            )
            return
        }
        val date = startDate
        // All-or-nothing: if any attachment has not succeeded, the request carries no attachments
        // at all.
        val attachments = attachments.prepareAttachments()
        val recipientsList = selectedChildren.getSelectedChildrenIds()
        // null instead of the flag when the hide-from-parent setting is off.
        val hideFromParent = if (isHiddenFromParentSettingEnabled) isHiddenFromParent else null
        val phantomAddObservationObject = AddObservationRequestModelView(
            observationText, date, nextSteps,
            eyoCategories, coelCategories,
            attachments, recipientsList, hideFromParent,
            dmList = dmCategories,
            bt5List = bt5Categories,
            isCommentsEnabled = isCommentsEnabled
        )

        val filesHasError = this.attachments.any { !it.isSuccess }

        // Incomplete attachments reroute to sendObservationForReview with isDirect true. That
        // saves a pending draft first and then uploads in the background with observation status
        // 1.
        if (filesHasError) {
            sendObservationForReview(
                observationText,
                nextSteps,
                selectedChildren,
                isDraft = false,
                isDirect = true
            )
        } else {
            setLoadingVisible(true)
            val extraObservation = addPublishedObservationMapper.mapFrom(phantomAddObservationObject)
            subscribeSingle(addPublishedObservationUseCase.getSingle(Params("extra_observation" to extraObservation)),
                onSuccess = {
                    setLoadingVisible(false)
                    observationSubmittedObservable.postValue(it.message)
                    onObservationAddedSuccessfullyObservable.onNext(true)
                    childDevelopmentStatusPublisher.notifyObservationCreated(it.message)
                },
                onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                })
        }
    }

    // Creates a pending observation. When it is called from postObservationDirect, isDirect only
    // changes the background status from 0 to 1.
    fun sendObservationForReview(
        observationText: String,
        nextSteps: String,
        selectedChildren: List<InstituteChild>,
        isDraft: Boolean = false,
        isDirect: Boolean = false
    ) {
        // Editing a draft goes through updateObservation with status 0, passing isDraft and
        // isDirect along.
        if (isEdittingDraft) {
            updateObservation(
                observationText,
                nextSteps,
                selectedChildren,
                0,
                isDraft,
                isDirect
            )
            return
        }

        val date = startDate
        val attachments = attachments.prepareAttachments()
        val recipientsList = selectedChildren.getSelectedChildrenIds()
        val hideFromParent = if (isHiddenFromParentSettingEnabled) isHiddenFromParent else null
        val phantomAddObservationObject = AddObservationRequestModelView(
            observationText, date, nextSteps,
            eyoCategories, coelCategories, attachments,
            recipientsList, hideFromParent,
            dmList = dmCategories,
            bt5List = bt5Categories,
            isCommentsEnabled = isCommentsEnabled
        )
        setLoadingVisible(true)
        val extraObservation = addPendingObservationMapper.mapFrom(phantomAddObservationObject)
        val filesHasError = this.attachments.any { !it.isSuccess }
        // The server copy is forced to draft whenever any attachment is incomplete, even if the
        // caller passed isDraft false.
        extraObservation.isDraft = filesHasError || isDraft
        subscribeSingle(
            addPendingObservationUseCase.getSingle(
                Params(
                    "extra_observation" to extraObservation,
                    "institute_id" to institutionID
                )
            ),
            onSuccess = {
                setLoadingVisible(false)
                if (this.attachments.any { attachment -> !attachment.isSuccess }) {
                    phantomAddObservationObject.isDraft = isDraft
                    sendObservationInBackground(
                        it.childJourneyModel.id,
                        phantomAddObservationObject,
                        this.attachments,
                        if (isDirect) 1 else 0
                    )
                } else {
                    observationSubmittedObservable.postValue(it.message)
                    childDevelopmentStatusPublisher.notifyObservationCreated(it.message)
                }
                onObservationAddedSuccessfullyObservable.onNext(true)
                initDraftCounts()
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }
    //endregion

    private fun sendObservationInBackground(
        observationId: String,
        request: AddObservationRequestModelView,
        attachments: List<Attachment>,
        observationStatus: Int
    ) {
        // The completion callback reloads draft counts and closes the screen. The request is sent
        // as a JSON body against the given entity id.
        FilesUploader(getApplication()).apply {
            uploadChildDevelopmentFiles(
                files = attachments,
                uploadTo = "newsFeed",
                body = request.toJsonString(),
                entityPk = observationId,
                isHdlh = isHdlh,
                journeyStatus = 3,
                observationStatus = observationStatus
            ) {
                initDraftCounts()
                closeObservable.postValue(true)
            }
        }
    }

    // Examples: [ok, ok] returns the same list, [ok, failed] returns an empty list, and an empty
    // list returns itself.
    private fun List<Attachment>.prepareAttachments() = if (all { it.isSuccess }) {
        this
    } else {
        listOf()
    }

    // Recipients are sent as Int ids converted with toInt.
    private fun List<InstituteChild>.getSelectedChildrenIds() = map { child -> child.id.toInt() }

    // Status defaults to 2. Direct callers pass 1 and review callers pass 0. Even review and draft
    // updates are mapped with the published mapper. The institute is fetched again to supply its
    // id, and isDraft here is not forced by incomplete attachments.
    fun updateObservation(
        observationText: String,
        nextSteps: String,
        selectedChildren: List<InstituteChild>,
        observationStatus: Int = 2,
        isDraft: Boolean = false,
        isDirect: Boolean = false
    ) {
        getCurrentInstitute(onCurrentInstitution = { institute ->
            val requestModelView = AddObservationRequestModelView(
                observationText, startDate, nextSteps,
                eyoCategories, coelCategories, attachments.prepareAttachments(),
                selectedChildren.getSelectedChildrenIds(),
                if (isHiddenFromParentSettingEnabled) isHiddenFromParent else null,
                dmList = dmCategories,
                bt5List = bt5Categories,
                isCommentsEnabled = isCommentsEnabled
            )
            requestModelView.isDraft = isDraft
            setLoadingVisible(true)
            val extraObservation = addPublishedObservationMapper.mapFrom(requestModelView)
            subscribeSingle(
                updateObservationDetailsUseCase.getSingle(
                    Params(
                        "extra_observation" to extraObservation,
                        "extra_observation_id" to preSelectedObservationId,
                        "institute_id" to institute.id
                    )
                ),
                onSuccess = {
                    setLoadingVisible(false)
                    if (attachments.any { attachment -> !attachment.isSuccess }) {
                        // A direct update uses status 1 whatever observationStatus was passed.
                        sendObservationInBackground(
                            preSelectedObservationId,
                            requestModelView,
                            attachments,
                            if (isDirect) 1 else observationStatus
                        )
                    } else {
                        // Only updateObservationObservable is notified here.
                        // onObservationAddedSuccessfullyObservable is not fired on updates.
                        updateObservationObservable.onNext(it.message)
                    }
                    initDraftCounts()
                },
                onError = {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                }
            )
        })
    }

    // A post needs at least one child plus any one of: valid attachments, non-blank text,
    // non-blank next steps, or links. For example, one child with blank text and nothing else is
    // invalid, and typing "x" makes it valid. Attachments count only when the list is non-empty
    // and validateAttachments returns no first element.
    fun checkValidation(
        observationText: String,
        nextSteps: String,
        selectedChildren: List<InstituteChild>,
        isValidToSaveDraft: (isValidToSaveDraft: Boolean) -> Unit = {}
    ) {
        val hasChildrenSelected = selectedChildren.isNotEmpty()
        val textIsNotError = observationText.isNotBlank()
        val nextStepsIsNotError = nextSteps.isNotBlank()
        val hasLinksSelected = eyoCategories.isNotEmpty() || coelCategories.isNotEmpty() || dmCategories.isNotEmpty() || bt5Categories.isNotEmpty()
        val attachmentsAreValid = attachments.isNotEmpty() && validateAttachments().firstOrNull() == null
        val isObservationValid = hasChildrenSelected
                && (attachmentsAreValid || textIsNotError || nextStepsIsNotError || hasLinksSelected)
        // A draft being edited always passes, and the callback receives that same result.
        val isLegitPost = if (!isEdittingDraft) isObservationValid else true
        enablePostButtonLiveData.postValue(isLegitPost)
        isValidToSaveDraft(isLegitPost)
    }

    // Toggles each child by id: present ones are removed, absent ones added. For example, [A] with
    // [A, B] becomes [B]. A child listed twice in the input is added and then removed, so the list
    // is unchanged.
    fun addListToReceipients(children: List<InstituteChild>) {
        for (child in children) {
            val match = selectedChildrenList.firstOrNull { it.id == child.id }
            if (match == null) selectedChildrenList.add(child)
            else if (match != null) selectedChildrenList.removeAll { it.id == child.id }
        }
    }

    // Adds a child only if its id is absent, and never removes one.
    fun addRecipientToReceipients(children: InstituteChild) {
        val match = selectedChildrenList.firstOrNull { it.id == children.id }
        if (match == null) selectedChildrenList.add(children)
    }

    // Set in start from the current institute and sent as institute_id with pending observations.
    // Updates fetch the institute id themselves.
    var institutionID = ""
}
