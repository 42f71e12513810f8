/*
 * Backs the screen that edits an observation that already exists: its date, its EYO, DM, BT5 and
 * COEL links, its attachments, children, next steps, comment and parent-visibility flags. The
 * loaded ObservationDetailsModel must be set through setSelectedObservationDetails before the
 * first start(), because start copies it into editable lists only once. Link pickers report back
 * through the two links state observers, and remove calls from the view edit the same lists; each
 * edit rebuilds a model-view list and signals the view through a PublishSubject. updateObservation
 * validates the inputs and compares them with the loaded details, then either hands a JSON request
 * to FilesUploader or, when nothing changed, only emits the status.
 */
package eu.soldebex.android.app.children.observation.review.header

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import com.soldebex.domain.children.development.programs.IEYOLinksStateObserver
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.AddPublishedObservationRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.ObservationCreatorModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.entities.ObservationPostedByModel
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.children.development.sameCoelCategories
import eu.soldebex.android.app.children.development.sameEyoCategories
import eu.soldebex.android.app.children.development.childjourney.model.ObservationCategoryModelView
import eu.soldebex.android.app.children.observation.entities.AddObservationRequestModelView
import eu.soldebex.android.app.entities.DateTimeDisplay
import eu.soldebex.android.app.entities.MenuOption
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.extension.deepEquals
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import kotlin.properties.Delegates

/**
 * The three upload use cases only reach the attachments base class. The category mappers turn
 * domain categories into the model views the view renders, and the two links state observers
 * deliver the categories picked on the add-links screens.
 */
class NormalObservationReviewViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    uploadPhoto: ObservableUseCase<UploadInfo>,
    uploadVideo: ObservableUseCase<UploadInfo>,
    uploadDocument: ObservableUseCase<UploadInfo>,
    private val eyoCategoriesMapper: ModelMapper<EYOCategory, ObservationCategoryModelView>,
    private val coelCategoriesMapper: ModelMapper<COELCategory, ObservationCategoryModelView>,
    private val updateObservationDetailsUseCase: SingleUseCase<AddPostResult>,
    private val addPublishedObservationMapper: ModelMapper<AddObservationRequestModelView, AddPublishedObservationRequest>,
    private val observationMediaMapper: ModelMapper<MediaModel, Attachment>,
    private val dateFormatter: DateFormatter,
    private val eyoLinksStateObserver: IEYOLinksStateObserver,
    private val coelLinksStateObserver: ICOELLinksStateObserver
) :
    AddAttachmentsBaseViewModel(
        application,
        sessionManager,
        permissionsManager,
        stringProvider,
        uploadPhoto,
        uploadVideo,
        uploadDocument
    ) {

    enum class userType { CONTACT, STAFF }
    /**
     * These ids tag each MenuOption that checkCanAddLinks builds, and showLinkOption switches on
     * them to choose which picker to open.
     */
    object LinksIds {
        const val HDLH = "HDLH"
        const val EYO = "eyo"
        const val DM = "DM"
        const val BT5 = "BT5"
        const val COEL = "coel"
    }

    /**
     * Field keys for ValidationError, so the view can tell which input a "required" error belongs
     * to.
     */
    object InputType {
        const val OBSERVATION = "observation"
        const val CHILDREN = "children"
    }

    /**
     * Subscriptions to the links state observers, kept so that a new subscription can drop the old
     * one first.
     */
    private var coelStateDisposable: Disposable? = null
    private var eyoStateDisposable: Disposable? = null

    /**
     * A PublishSubject replays nothing, so a view has to subscribe before start() or it loses what
     * start and its callbacks emit.
     */
    val observationAssociatedPerson = PublishSubject.create<User>()
    val startDateObservable = PublishSubject.create<DateTimeDisplay>()
    val canAddLinksObservable = PublishSubject.create<Boolean>()
    val addLinksOptionsObservable = PublishSubject.create<List<MenuOption>>()
    val canAddNextStepsObservable = PublishSubject.create<Boolean>()
    val showAddEYOLinksObservable = PublishSubject.create<Triple<String, String, List<EYOCategory>>>()
    val showAddCOELLinksObservable = PublishSubject.create<List<COELCategory>>()
    val showAddDMLinksObservable = PublishSubject.create<Triple<String, String, List<EYOCategory>>>()
    val showAddBT5LinksObservable = PublishSubject.create<Triple<String, String, List<EYOCategory>>>()

    val eyoCategoriesUpdatedObservable = PublishSubject.create<Boolean>()
    val dmCategoriesUpdatedObservable = PublishSubject.create<Boolean>()
    val bt5CategoriesUpdatedObservable = PublishSubject.create<Boolean>()
    val coelCategoriesUpdateObservable = PublishSubject.create<Boolean>()
    val editObservationInputsValidation = PublishSubject.create<Pair<String, String>>()
    /**
     * Receives the status, or an empty string for null, only when updateObservation finds nothing
     * changed; a changed observation is reported through toastObservable instead.
     */
    val updateObservationObservable = PublishSubject.create<String?>()
    val toastObservable = PublishSubject.create<String>()

    /**
     * Each assignment emits the raw millis together with their display string. The initial -1 is
     * never emitted, because the delegate runs only on assignment and initObservationView sets a
     * real date first.
     */
    private var startDate by Delegates.observable(-1L) { _, _, value ->
        startDateObservable.onNext(with(value) {
            DateTimeDisplay(
                this,
                dateFormatter.formatDisplayDate(this)
            )
        })
    }
    val showObservationDetailsObservable = PublishSubject.create<ObservationDetailsModel>()
    val closeObservable = PublishSubject.create<Boolean>()
    /**
     * True only when the observation's creator has type "staff".
     */
    val enableChildrensEditField = MutableLiveData<Boolean>()
    /**
     * Editable working copies of the observation's links. They are what the request sends and what
     * isDataSetUpdated compares with the loaded details.
     */
    private var eyoCategories = mutableListOf<EYOCategory>()
    private var coelCategories = mutableListOf<COELCategory>()
    private var dmCategories = mutableListOf<EYOCategory>()
    private var bt5Categories = mutableListOf<EYOCategory>()

    /**
     * Read once by the first start(). If it is still null at that point, no details, categories or
     * attachments are ever shown.
     */
    var observationDetails: ObservationDetailsModel? = null
    var isHdlh = false
    /**
     * Only assigned for users who are not contacts, so for contacts both flags keep false.
     */
    var isHiddenFromParentSettingEnabled = false
    var isHiddenFromParent = false

    /**
     * Makes the view and category setup run only on the first start(). Later starts, such as after
     * a configuration change, keep the edited state.
     */
    private var isFirstLoad = true

    /**
     * Rebuilt from scratch by the matching notifyViewWith method every time its domain list
     * changes.
     */
    var eyoModelViewCategories = mutableListOf<ObservationCategoryModelView>()
    var coelModelViewCategories = mutableListOf<ObservationCategoryModelView>()
    var dmModelViewCategories = mutableListOf<ObservationCategoryModelView>()
    var bt5ModelViewCategories = mutableListOf<ObservationCategoryModelView>()

    /**
     * Uses postValue, so it may be set from a background callback. The initial false is not
     * posted.
     */
    var canDownloadMedia by Delegates.observable(false) { _, _, value ->
        canDownloadMediaLiveData.postValue(value)
    }

    val canDownloadMediaLiveData = MutableLiveData<Boolean>()
    val commentsEnabledLiveData = MutableLiveData<Boolean>()
    /**
     * Sent in the request and compared in isDataSetUpdated. reflectObservationDetails posts the
     * loaded flag to commentsEnabledLiveData but does not assign this var.
     */
    var isCommentsEnabled = true

    val showDontSendParentLiveData = MutableLiveData<Pair<Boolean, Boolean>>()

    /**
     * View setup and reflection happen only once, while the media setting and the curriculum check
     * below run again on every start.
     */
    override fun start(args: Map<String, Any>) {
        if (isFirstLoad) {
            initObservationView()
            reflectObservationDetails()
        }
        isFirstLoad = false

        // Download of media is allowed only when the "save_media" entry of media_settings is
        // enabled.
        isSettingsGranted("media_settings", listOf(
            "save_media"
        )) {
            canDownloadMedia = isSettingEnabled(it, "save_media")
        }

        // Computed again on every start: true for the four curriculum codes listed, false for any
        // other code or a missing curriculum.
        getCurrentInstitute { institute ->
            isHdlh =
                when (institute.curriculum?.code) {
                    "hdlh_system" -> true
                    "ecec_system" -> true
                    "fpkg_system" -> true
                    "lpfo_system" -> true
                    else -> false
                }
        }
    }

    /**
     * Must run before the first start() so that the details are there to reflect. The
     * hidden-from-parent flags are resolved asynchronously after the logged-in user loads.
     */
    fun setSelectedObservationDetails(observationDetails: ObservationDetailsModel) {
        this.observationDetails = observationDetails
        enableChildrensEditField.postValue(observationDetails.createdByUser.type == "staff")
        // A failure to load the user only reports an error; the hidden flags then keep their
        // previous values.
        getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }, onSuccess = {
            if (!it.isContact)
                isSettingsGranted("child_development_setting", listOf(
                    "is_journey_hidden_from_parents"
                )) { mapOfSettings ->
                    isHiddenFromParentSettingEnabled =
                        mapOfSettings["is_journey_hidden_from_parents"] as Boolean
                    // Hidden only when the observation was hidden and the setting is on. For
                    // example, hideFromParent true with the setting off gives false, so an update
                    // would send it as visible.
                    isHiddenFromParent =
                        observationDetails.hideFromParent && isHiddenFromParentSettingEnabled
                }
        })
    }

    /**
     * An id that matches none of the four branches is ignored. EYO, BT5 and DM options carry their
     * curriculum id as String data; COEL has no data.
     */
    fun showLinkOption(option: MenuOption) {
        when (option.id) {
            LinksIds.COEL -> openAddCOELLinks()
            LinksIds.EYO -> openAddEYOLinks(
                optionName = option.name,
                optionID = option.data as String
            )
            LinksIds.BT5 -> openAddBT5Links(
                optionName = option.name,
                optionID = option.data as String
            )
            LinksIds.DM -> openAddDMLinks(
                optionName = option.name,
                optionID = option.data as String
            )
        }
    }

    /**
     * Fills the editable state from the loaded details: attachments, deep copies of the four
     * category lists, then the comments flag and the details themselves for the view.
     */
    private fun reflectObservationDetails() {
        // Loaded media are mapped to Attachment and handed to the base class, which supplies the
        // attachments list that updateObservation sends.
        observationDetails?.attachments?.mapFromWith(observationMediaMapper)?.let {
            addAttachments(it)
        }

        // Categories are appended rather than assigned. This relies on the lists being empty,
        // which holds only when this runs once from the first start. They are copied down to the
        // subcategories, so a removal edits the copies and not the loaded details that
        // isDataSetUpdated compares them with.
        fun List<EYOCategory>.copies() = map { it.copy(subCategories = it.subCategories.map { sub -> sub.copy() }) }
        eyoCategories.addAll(observationDetails?.eyoCategories?.copies() ?: mutableListOf())
        dmCategories.addAll(observationDetails?.dmCategories?.copies() ?: mutableListOf())
        bt5Categories.addAll(observationDetails?.bt5Categories?.copies() ?: mutableListOf())
        coelCategories.addAll(observationDetails?.coelCategories?.map { it.copy(subCategories = it.subCategories.map { sub -> sub.copy() }) } ?: mutableListOf())
        // Empty lists skip notification, so their model-view lists stay empty and no update signal
        // fires for them.
        if (eyoCategories.isNotEmpty())
            notifyViewWithEyoCategories()
        if (coelCategories.isNotEmpty())
            notifyViewWithCoelCategories()
        if (dmCategories.isNotEmpty())
            notifyViewWithDmCategories()
        if (bt5Categories.isNotEmpty())
            notifyViewWithBT5Categories()

        observationDetails?.let {
            commentsEnabledLiveData.postValue(it.isCommentsEnabled)
            showObservationDetailsObservable.onNext(it)
        }
    }

    /**
     * Called once from the first start(). It publishes the creator or poster, the start date and
     * the add-link and next-steps permissions, then listens for categories picked in the link
     * screens.
     */
    private fun initObservationView() {
        getCurrentUserInfo()
        // The loaded date is used when there is one; otherwise the current time, so a start date
        // is always emitted.
        onStartDateSelected(observationDetails?.date ?: now())
        checkCanAddLinks()
        checkCanAddNextSteps()

        // Drops any earlier subscription so that repeated calls never stack listeners that would
        // each replace the lists.
        eyoStateDisposable?.dispose()
        eyoStateDisposable = eyoLinksStateObserver.subscribeCategoriesSelected { eyoLinks, isDm, isBT5 ->
            when {
                isDm -> {
                    dmCategories = eyoLinks.toMutableList()
                    notifyViewWithDmCategories()
                }
                isBT5 -> {
                    bt5Categories = eyoLinks.toMutableList()
                    notifyViewWithBT5Categories()
                }
                else -> {
                    eyoCategories = eyoLinks.toMutableList()
                    notifyViewWithEyoCategories()
                }
            }
        }
        coelStateDisposable?.dispose()
        coelStateDisposable = coelLinksStateObserver.subscribeCategoriesSelected { coelLinks ->
            coelCategories = coelLinks.toMutableList()
            notifyViewWithCoelCategories()
        }
    }

    /**
     * Maps each EYO category to a model view, then gives every subcategory its parent's id and
     * adds it as a sub item of that category, before signalling the view.
     */
    private fun notifyViewWithEyoCategories() {
        eyoModelViewCategories.clear()
        eyoCategories.forEach {
            eyoModelViewCategories.add(eyoCategoriesMapper.mapFrom(it))
        }
        // The mapped result is discarded; this loop only matters for what it does to the model
        // views already in the list.
        eyoModelViewCategories.map { category ->
            val selectedCategoryId = category.id

            category.observationSubCategories.forEach {
                it.parentId = selectedCategoryId
                category.addSubItem(it)
            }
            category
        }
        eyoCategoriesUpdatedObservable.onNext(true)
    }

    /**
     * categoryId must be in the list, since first throws otherwise. The category is dropped when
     * its last subcategory goes: with subcategories s1 and s2, removing s1 keeps the category with
     * s2, and then removing s2 removes the category.
     */
    fun removeEyoSubCategory(categoryId: String, subcategoryId: String) {
        val selectedCategory = eyoCategories.first { it.id == categoryId }
        selectedCategory.subCategories =
            selectedCategory.subCategories.filterNot { it.id == subcategoryId }
        if (selectedCategory.subCategories.isEmpty()) {
            eyoCategories.remove(selectedCategory)
        }
        notifyViewWithEyoCategories()
    }

    /**
     * Removing the last age band removes the whole subcategory, and through it perhaps the
     * category; that path notifies the view itself, so each path notifies once.
     */
    fun removeEyoAgeband(categoryId: String, subcategoryId: String, ageBandId: String) {
        val selectedCategory = eyoCategories.first { it.id == categoryId }
        val selectedSubCategor = selectedCategory.subCategories.first { it.id == subcategoryId }
        selectedSubCategor.ageBands =
            selectedSubCategor.ageBands.filterNot { it.id == ageBandId }

        if (selectedSubCategor.ageBands.isEmpty()) {
            removeEyoSubCategory(categoryId, subcategoryId)
        } else {
            notifyViewWithEyoCategories()
        }
    }

    /**
     * Same rebuild as for EYO, using the EYO mapper, for the DM list and its own update signal.
     */
    private fun notifyViewWithDmCategories() {
        dmModelViewCategories.clear()
        dmCategories.forEach {
            dmModelViewCategories.add(eyoCategoriesMapper.mapFrom(it))
        }
        dmModelViewCategories.map { category ->
            val selectedCategoryId = category.id

            category.observationSubCategories.forEach {
                it.parentId = selectedCategoryId
                category.addSubItem(it)
            }
            category
        }
        dmCategoriesUpdatedObservable.onNext(true)
    }

    /**
     * Same rules as removeEyoSubCategory, applied to the DM list.
     */
    fun removeDmSubCategory(categoryId: String, subcategoryId: String) {
        val selectedCategory = dmCategories.first { it.id == categoryId }
        selectedCategory.subCategories =
            selectedCategory.subCategories.filterNot { it.id == subcategoryId }
        if (selectedCategory.subCategories.isEmpty()) {
            dmCategories.remove(selectedCategory)
        }
        notifyViewWithDmCategories()
    }

    /**
     * Same cascade as removeEyoAgeband: an empty age band list removes the DM subcategory.
     */
    fun removeDmAgeband(categoryId: String, subcategoryId: String, ageBandId: String) {
        val selectedCategory = dmCategories.first { it.id == categoryId }
        val selectedSubCategor = selectedCategory.subCategories.first { it.id == subcategoryId }
        selectedSubCategor.ageBands =
            selectedSubCategor.ageBands.filterNot { it.id == ageBandId }

        if (selectedSubCategor.ageBands.isEmpty()) {
            removeDmSubCategory(categoryId, subcategoryId)
        } else {
            notifyViewWithDmCategories()
        }
    }

    /**
     * Same rebuild as for EYO, using the EYO mapper, for the BT5 list and its own update signal.
     */
    private fun notifyViewWithBT5Categories() {
        bt5ModelViewCategories.clear()
        bt5Categories.forEach {
            bt5ModelViewCategories.add(eyoCategoriesMapper.mapFrom(it))
        }
        bt5ModelViewCategories.map { category ->
            val selectedCategoryId = category.id

            category.observationSubCategories.forEach {
                it.parentId = selectedCategoryId
                category.addSubItem(it)
            }
            category
        }
        bt5CategoriesUpdatedObservable.onNext(true)
    }

    /**
     * Same rules as removeEyoSubCategory, applied to the BT5 list.
     */
    fun removeBT5SubCategory(categoryId: String, subcategoryId: String) {
        val selectedCategory = bt5Categories.first { it.id == categoryId }
        selectedCategory.subCategories =
            selectedCategory.subCategories.filterNot { it.id == subcategoryId }
        if (selectedCategory.subCategories.isEmpty()) {
            bt5Categories.remove(selectedCategory)
        }
        notifyViewWithBT5Categories()
    }

    /**
     * Same cascade as removeEyoAgeband: an empty age band list removes the BT5 subcategory.
     */
    fun removeBT5Ageband(categoryId: String, subcategoryId: String, ageBandId: String) {
        val selectedCategory = bt5Categories.first { it.id == categoryId }
        val selectedSubCategor = selectedCategory.subCategories.first { it.id == subcategoryId }
        selectedSubCategor.ageBands =
            selectedSubCategor.ageBands.filterNot { it.id == ageBandId }

        if (selectedSubCategor.ageBands.isEmpty()) {
            removeBT5SubCategory(categoryId, subcategoryId)
        } else {
            notifyViewWithBT5Categories()
        }
    }

    /**
     * Builds the add-links menu in the order EYO, BT5, DM, COEL and reports whether it has any
     * entry. An institute without view permissions and without BT5 or DM in its curriculum gets an
     * empty menu, so canAddLinks is false.
     */
    private fun checkCanAddLinks() {
        getCurrentInstitute {
            isPermissionsGranted(
                listOf(
                    "view_eyo",
                    "view_coel"
                )
            ) { permissionsMap ->
                val list = mutableListOf<MenuOption>()
                // EYO needs the view_eyo permission; a curriculum without EYO still adds the
                // option, with an empty id as its data.
                if (permissionsMap["view_eyo"] == true)
                    list.add(MenuOption(id = LinksIds.EYO, name = getString(R.string.eyo), data = it.curriculum?.eyo?.id.orEmpty()))
                // BT5 and DM depend only on the curriculum having them, with no permission check.
                it.curriculum?.bt5?.let { bt5 ->
                    list.add(MenuOption(id = LinksIds.BT5, name = getString(R.string.bt5), data = bt5.id)) }
                it.curriculum?.dm?.let { dm ->
                    list.add(MenuOption(id = LinksIds.DM, name = getString(R.string.dm), data = dm.id)) }
                if (permissionsMap["view_coel"] == true)
                    list.add(MenuOption(id = LinksIds.COEL, name = getString(R.string.coel)))

                canAddLinksObservable.onNext(list.isNotEmpty())
                addLinksOptionsObservable.onNext(list)
            }
        }
    }

    /**
     * A permission missing from the result map counts as not granted.
     */
    private fun checkCanAddNextSteps() {
        isPermissionsGranted(listOf("add_next_steps")) {
            val canAddNextSteps = it["add_next_steps"] ?: false
            canAddNextStepsObservable.onNext(canAddNextSteps)
        }
    }

    /**
     * Same rebuild as the EYO version, but uses the COEL mapper and the COEL update signal.
     */
    private fun notifyViewWithCoelCategories() {
        coelModelViewCategories.clear()
        coelCategories.forEach {
            coelModelViewCategories.add(coelCategoriesMapper.mapFrom(it))
        }
        coelModelViewCategories.map { category ->
            val selectedCategoryId = category.id

            category.observationSubCategories.forEach {
                it.parentId = selectedCategoryId
                category.addSubItem(it)
            }
            category
        }
        coelCategoriesUpdateObservable.onNext(true)
    }

    /**
     * Same rules as removeEyoSubCategory, applied to the COEL list.
     */
    fun removeCoelSubCategory(categoryId: String, subcategoryId: String) {
        val selectedCategory = coelCategories.first { it.id == categoryId }
        selectedCategory.subCategories =
            selectedCategory.subCategories.filterNot { it.id == subcategoryId }
        if (selectedCategory.subCategories.isEmpty()) {
            coelCategories.remove(selectedCategory)
        }
        notifyViewWithCoelCategories()
    }

    /**
     * COEL subcategories hold groups, matched by header text rather than id, so every group
     * sharing that header is removed at once; no groups left removes the subcategory.
     */
    fun removeCoelGroup(categoryId: String, subcategoryId: String, groupHeader: String) {
        val selectedCategory = coelCategories.first { it.id == categoryId }
        val selectedSubCategory = selectedCategory.subCategories.first { it.id == subcategoryId }
        selectedSubCategory.groups =
            selectedSubCategory.groups.filterNot { it.header == groupHeader }

        if (selectedSubCategory.groups.isEmpty()) {
            removeCoelSubCategory(categoryId, subcategoryId)
        } else {
            notifyViewWithCoelCategories()
        }
    }

    /**
     * Goes through the startDate delegate, which emits the new date and its display string.
     */
    fun onStartDateSelected(date: Long) {
        startDate = date
    }

    /**
     * Passes the working list itself, so the picker sees the current selection, including removals
     * made on this screen.
     */
    private fun openAddEYOLinks(optionName: String, optionID: String) {
        showAddEYOLinksObservable.onNext(Triple(optionName, optionID, eyoCategories))
    }

    private fun openAddDMLinks(optionName: String, optionID: String) {
        showAddDMLinksObservable.onNext(Triple(optionName, optionID, dmCategories))
    }

    private fun openAddBT5Links(optionName: String, optionID: String) {
        showAddBT5LinksObservable.onNext(Triple(optionName, optionID, bt5Categories))
    }

    /**
     * Unlike the other openers this one is public, and it takes no option data.
     */
    fun openAddCOELLinks() {
        showAddCOELLinksObservable.onNext(coelCategories)
    }

    /**
     * Contacts see who posted the observation and staff see who created it. If that person is
     * null, neither branch matches and nothing is emitted.
     */
    private fun getCurrentUserInfo() {
        getLoggedInUser().subscribeBy(onError = { notifyError(getErrorMessage(it), 0) }, onSuccess = {
            val observationAssociatedPerson =
                if (it.isContact) observationDetails?.postedByUser else observationDetails?.createdByUser

            when (observationAssociatedPerson) {
                is ObservationPostedByModel -> {
                    this.observationAssociatedPerson.onNext(
                        User(
                            id = observationAssociatedPerson.id,
                            fullName = observationAssociatedPerson.name,
                            avatar = observationAssociatedPerson.avatar
                        )
                    )
                }
                is ObservationCreatorModel -> {
                    this.observationAssociatedPerson.onNext(
                        User(
                            id = observationAssociatedPerson.id,
                            fullName = observationAssociatedPerson.name,
                            avatar = observationAssociatedPerson.avatar
                        )
                    )
                }
            }
        })
    }


    /**
     * The whole flow runs only when validation passes. A changed observation is uploaded in the
     * background and reported by a toast; an unchanged one only raises loading and emits the
     * status.
     */
    fun updateObservation(
        observationText: String,
        nextSteps: String,
        selectedChildren: List<InstituteChild>,
        status: String? = null
    ) {
        validateInputs(observationText, selectedChildren) {
            // Saves an upload when the edit changed nothing compared with the loaded details.
            if (isDataSetUpdated(selectedChildren, observationText, nextSteps)) {
                val token = "newsFeed"
                val request = AddObservationRequestModelView(
                    observationText = observationText,
                    date = startDate,
                    selectedChildrenIds = getSelectedChildrenIds(selectedChildren),
                    eyoList = eyoCategories,
                    dmList = dmCategories,
                    bt5List = bt5Categories,
                    attachments = prepareAttachments(attachments),
                    coel = coelCategories,
                    observationNextSteps = nextSteps,
                    isCommentsEnabled = isCommentsEnabled,
                    hideFromParent = isHiddenFromParent
                )
                // Without loaded details the post id is an empty string.
                val observationId = observationDetails?.id ?: ""
                sendObservationInBackground(observationId, request, attachments, 0, status)
            } else {
                // The unchanged case never reaches the uploader; the view's handler of
                // updateObservationObservable decides what follows.
                setLoadingVisible(true)
                updateObservationObservable.onNext(status.orEmpty())
            }
        }
    }

    /**
     * Each child id must parse as an Int, since toInt throws otherwise.
     */
    private fun getSelectedChildrenIds(selectedChildren: List<InstituteChild>) =
        selectedChildren.map { it.id.toInt() }

    private fun sendObservationInBackground(
        observationId: String,
        request: AddObservationRequestModelView,
        attachments: List<Attachment>,
        mediaType: Int,
        status: String? = null
    ) {
        // The uploader gets the application, the full attachment list as files and the request as
        // JSON; the success callback chooses the toast text by whether status equals "published".
        FilesUploader(getApplication<Application>()).uploadChildDevelopmentFiles(
            files = attachments,
            serviceId = "newsFeed",
            data = request.toJsonString(),
            postId = observationId,
            operationType = 3,
            mediaType = mediaType,
            success = {
                notifyViewWithToast(
                    if (status == "published")
                        "Observation is updated and published"
                    else "Observation is updated"
                )
            }
        )
    }

    private fun notifyViewWithToast(message: String) = toastObservable.onNext(message)

    // Attachments are only sent when every one of them uploaded successfully
    private fun prepareAttachments(attachments: MutableList<Attachment>): List<Attachment> =
        if (attachments.all { it.isSuccess }) attachments
        else emptyList()

    /**
     * Collects every failure instead of stopping at the first one, so the view can mark the body
     * and the children at once; onSuccess runs synchronously only when all checks pass.
     */
    private fun validateInputs(
        body: String,
        selectedRecipients: List<InstituteChild>,
        onSuccess: () -> Unit
    ) {
        val errors = mutableListOf<ValidationError>()
        var isSuccess = true

        if (body.isBlank()) {
            errors.add(ValidationError(InputType.OBSERVATION, getString(R.string.required_message)))
            isSuccess = false
        }

        if (selectedRecipients.isEmpty()) {
            errors.add(ValidationError(InputType.CHILDREN, getString(R.string.required_message)))
            isSuccess = false
        }

        // Attachments are checked only when there are some. Any attachment error fails validation,
        // but only the first one is shown.
        if (attachments.isNotEmpty()) {
            val attachmentsErrors = validateAttachments()
            val attachmentsError = if (attachmentsErrors.isNotEmpty()) attachmentsErrors.first() else null
            isSuccess = isSuccess && attachmentsErrors.isEmpty()
            if (attachmentsError != null) {
                errors.add(attachmentsError)
            }
        }

        if (isSuccess) {
            onSuccess()
        } else {
            notifyValidationErrors(errors)
        }
    }

    /**
     * Compares each current input with the loaded details, which the deep copies made in
     * reflectObservationDetails leave untouched by the remove methods. Without details every
     * baseline falls back to empty, false, true or now, so almost any input counts as a change.
     */
    fun isDataSetUpdated(
        selectedRecipients: List<InstituteChild>,
        observationBody: String,
        nextSteps: String
    ): Boolean {
        val children = observationDetails?.children ?: emptyList<InstituteChild>()
        val currentBody = observationDetails?.body ?: ""
        val currentNextSteps = observationDetails?.nextSteps ?: ""
        val currentAttachments =
            observationDetails?.attachments?.mapFromWith(observationMediaMapper)
                ?: emptyList<Attachment>()
        val currentEyoCategories = observationDetails?.eyoCategories?.toMutableList()
            ?: mutableListOf<EYOCategory>()
        val currentBT5Categories = observationDetails?.bt5Categories?.toMutableList()
            ?: mutableListOf<EYOCategory>()
        val currentDmCategories = observationDetails?.dmCategories?.toMutableList()
            ?: mutableListOf<EYOCategory>()
        val currentCoelCategories = observationDetails?.coelCategories?.toMutableList()
            ?: mutableListOf<COELCategory>()
        val date = observationDetails?.date ?: now()
        val currentHiddenFromParent = observationDetails?.hideFromParent ?: false
        val currentCommentsEnabled = observationDetails?.isCommentsEnabled ?: true

        return currentBody != observationBody ||
                currentNextSteps != nextSteps ||
                !children.deepEquals(selectedRecipients) ||
                !currentAttachments.deepEquals(attachments) ||
                !currentEyoCategories.sameEyoCategories(eyoCategories) ||
                !currentDmCategories.sameEyoCategories(dmCategories) ||
                !currentBT5Categories.sameEyoCategories(bt5Categories) ||
                !currentCoelCategories.sameCoelCategories(coelCategories) ||
                dateFormatter.formatDisplayDate(date) != dateFormatter.formatDisplayDate(startDate) ||
                currentHiddenFromParent != isHiddenFromParent ||
                currentCommentsEnabled != isCommentsEnabled
    }
}
