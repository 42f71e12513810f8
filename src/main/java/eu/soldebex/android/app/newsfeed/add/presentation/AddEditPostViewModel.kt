/*
 * Drives the screen for creating a news feed post or editing an existing one, on top of the
 * attachment upload handling of AddAttachmentsBaseViewModel. start() subscribes to inspiration
 * selections and draft updates, then either loads an existing post by postID followed by its
 * authors, or loads the authors alone, and pushes the results into LiveData fields for the screen
 * to observe. addPost() validates the input, gathers the selected curriculum items and builds an
 * AddPostRequest, then submits it through the add/edit use case and broadcasts the saved post. The
 * post, author list, inspirations and Zoom state are held as fields between calls, so start() can
 * replay them after the screen comes back without reloading.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.AddPostRequest
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.DraftCountsBaseModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.PostAuthor
import com.soldebex.domain.entities.PostCurriculum
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.UserIntegrationsModel
import com.soldebex.domain.inspirations.IInspirationsStateObservable
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.params.AddEditNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.LoadDraftParams
import com.soldebex.domain.newsfeed.params.LoadNewsFeedPostDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.entities.InspirationModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

/**
 * ViewModel behind the add/edit post screen; the Factory below builds it with the same
 * dependencies, and the upload use cases and session, permission and string providers go straight
 * to the base class.
 */
class AddEditPostViewModel(application: Application,
                                    sessionManager: ISessionManager,
                                    permissionsManager: IPermissionsManager,
                                    stringProvider: IStringProvider,
                                    private val loadNewsFeedPostAuthors: BaseSingleUseCase<List<PostAuthor>, Params>,
                                    private val addEditNewsFeedPost: BaseSingleUseCase<AddPostResult, AddEditNewsFeedPostParams>,
                                    private val recipientModelMapper: ModelMapper<Recipient, RecipientView>,
                                    private val loadUserIntegrations: BaseSingleUseCase<UserIntegrationsModel, Params>,
                                    private val constructLogInToZoomLink: BaseSingleUseCase<String, Params>,
                                    private val inspirationStateObservable: IInspirationsStateObservable,
                                    private val inspirationViewMapper: ModelMapper<InspirationModel, InspirationModelView>,
                                    private val newsFeedPublisher: INewsFeedPublisher,
                                    private val newsFeedObservable: INewsFeedObservable,
                                    uploadPhoto: ObservableUseCase<UploadInfo>,
                                    uploadVideo: ObservableUseCase<UploadInfo>,
                                    uploadDocument: ObservableUseCase<UploadInfo>,
                                    private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
                                    private val loadNewsFeedPostDetails: BaseSingleUseCase<NewsFeedBaseItemModel, LoadNewsFeedPostDetailsParams>,
                                    private val newsFeedPostViewModelMapper: ModelMapper<NewsFeedPostItemModel, NewsFeedPostItemModelView>) :

    AddAttachmentsBaseViewModel(application = application,
        sessionManager = sessionManager,
        permissionsManager = permissionsManager,
        stringProvider = stringProvider,
        uploadPhoto = uploadPhoto,
        uploadVideo = uploadVideo,
        uploadDocument = uploadDocument
    ) {
    var canAddObservation: Boolean = false
    var inspirationsEnabled: Boolean = false
    var isEdittingDraft: Boolean = false
    // The post being edited, or null when a new post is written; it is set only by
    // loadPostDetails, and buildRequest derives the post id and the isNewPost flag from it.
    var post: NewsFeedPostItemModelView? = null
    var recipientsList: List<RecipientView>? = null
    // Set from the user's integrations in loadUserIntegrations and stays false if that load fails;
    // onMakeLiveMeetingClicked reports it.
    var isLoggedInToZoom: Boolean = false
    // Sent with every request and compared against the loaded post in checkIfThereIsChanges.
    var isZoomMeeting: Boolean = false
    val postAuthorsLiveData = MutableLiveData<List<PostAuthor>>()
    val postAuthorLiveData = MutableLiveData<PostAuthor>()
    val postAuthorsEnabledLiveData = MutableLiveData<Boolean>()
    val isEditLiveData = MutableLiveData<Boolean>()
    val postRecipientsLiveData = MutableLiveData<List<RecipientView>>()
    val postBodyLiveData = MutableLiveData<String>()
    val addPostLiveData = MutableLiveData<NewsFeedBaseItemModel>()
    val closeObservable = PublishSubject.create<Boolean>()
    val createLiveVideoLiveData = MutableLiveData<Boolean>()
    val canAddInspirationLiveData = MutableLiveData<Boolean>()
    val createZoomClickedLiveData = MutableLiveData<Boolean>()
    val logInToZoomLinkLiveData = MutableLiveData<String>()
    val notifySelectedInspirations = MutableLiveData<Boolean>()
    val postSettingsLiveData = MutableLiveData<Boolean>()
    // Last loaded author list, cached so a later start() can show it again without another
    // request.
    private var postAuthors: List<PostAuthor> = emptyList()
    // True until the first start() runs; onCleared sets it back so a fresh load happens again.
    private var firstLoad = true
    // Domain models of the chosen inspirations; replaced as a whole on each selection, and its ids
    // go into the request.
    var inspirationsList: MutableList<InspirationModel> = mutableListOf()
    // Holds the inspiration and draft subscriptions made in start(); it is cleared there and in
    // onCleared.
    var compositeDisposable: CompositeDisposable = CompositeDisposable()
    val notifyDraftCountLiveData = MutableLiveData<DraftCountsBaseModel>()
    val commentsEnabledLiveData = MutableLiveData<Boolean>()
    // Id of the post to edit; it has to be set before the first start(), because an empty value
    // means a new post and skips loading details.
    var postID = ""
    // Whether attachments or inspirations were added, which leaving the screen would lose.
    val isContentAdded: Boolean
        get() = attachments.isNotEmpty() || inspirationsList.isNotEmpty()



    // Call order matters: subscriptions come first, then the post or author load, then
    // integrations, permissions, the comments flag and draft counts, each running on its own async
    // callback.
    override fun start(args: Map<String, Any>) {
        // Clearing first keeps repeated start() calls from stacking duplicate subscriptions to the
        // same streams.
        compositeDisposable.clear()
        compositeDisposable.add(inspirationStateObservable.onInspirationsSelected {
            inspirationsList.clear()
            inspirationsList.addAll(it)
            notifySelectedInspirations.postValue(true)
        })
        // Every draft update reloads the draft counts, so notifyDraftCountLiveData stays current
        // while the screen is open.
        compositeDisposable.add(newsFeedObservable.subscribeDraftUpdated { initDraftCounts() })
        // With a postID, the authors are loaded only after the post details arrive (see
        // loadPostDetails), so the author selection can see the post.
        if (firstLoad) {
            if (postID.isNotEmpty()){
                loadPostDetails(postID)
            }else{
                loadPostAuthors()
            }
        }else{
            // Later starts replay the cached authors; onLoadPostAuthorsSuccess leaves attachments
            // alone when they are not empty, so nothing is doubled.
            onLoadPostAuthorsSuccess(postAuthors)
            checkUploadQueue()
        }

        loadUserIntegrations()
        checkPermissions()
        checkCommentsEnabled()
        // Set right away, not when the async loads finish, so a second start() before they
        // complete skips reloading.
        firstLoad = false
        initDraftCounts()
    }

    // Reports the loaded post's own comments flag when editing; otherwise it reports the flag of
    // the current institute.
    private fun checkCommentsEnabled() {
        post.let {
            if (it != null)
                // A post without a newsfeed part posts null here.
                commentsEnabledLiveData.postValue(it.newsfeed?.isCommentsEnabled)
            else
                getCurrentInstitute {
                    commentsEnabledLiveData.postValue(it?.isCommentsEnabled)
                }
        }
    }

    // Runs on each start() and on every draft update; a failure hides the loading indicator and
    // reports the error.
    internal fun initDraftCounts() {
        subscribeSingle(single = loadInstitutionDraftCounts.getSingle(LoadDraftParams()),
            onSuccess = {
                notifyDraftCountLiveData.postValue(it)
            },
            onError = {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
    }

    // Replaces the selection with the given view models mapped back to domain models, then signals
    // observers to redraw.
    fun setSelectedInspirations(selectedInspirations: List<InspirationModelView>) {
        inspirationsList.clear()
        inspirationsList.addAll(selectedInspirations.mapToWith(inspirationViewMapper))
        notifySelectedInspirations.postValue(true)
    }


    // Uploads still running and the state subscriptions are disposed with the ViewModel so they stop reporting into it.
    override fun onCleared() {
        super.onCleared()
        // Uploads still in progress are disposed one by one from attachmentsUploads, which the
        // base class keeps.
        compositeDisposable.clear()
        for (upload in attachmentsUploads.values) {
            upload.dispose()
        }
        // Lets the next start() do a full load again.
        firstLoad = true
    }

    // Shows loading, caches the result in postAuthors and passes it on; on failure it reports
    // through notifyErrorObserver and hides loading.
    private fun loadPostAuthors() {
        setLoadingVisible(visible = true)
        subscribeSingle(single = loadNewsFeedPostAuthors.getSingle(),
            onSuccess = {
                setLoadingVisible(visible = false)
                postAuthors = it
               onLoadPostAuthorsSuccess(it)

            },
            onError = {
                notifyErrorObserver(getErrorMessage(it), 0)
                setLoadingVisible(visible = false)
            })
    }

    // Nothing is sent unless validateInput passes; after that, a null current institute ends the
    // call quietly, with no error shown.
    fun addPost(body: String, recipients: List<RecipientView>, postAuthor: PostAuthor,
                isDraft: Boolean, isCommentsEnabled: Boolean, eyoCategries: List<EYOCategory>,
                coelCategries: List<COELCategory>, dmCategries: List<EYOCategory>,
                bt5Categries: List<EYOCategory>) {
        validateInput(body = body, recipients = recipients) {
            getCurrentInstitute { institute ->
                if (institute == null) return@getCurrentInstitute
                // HDLH institutions are the ones on these curricula (as on the observation screen).
                val isHdlh = institute.curriculum?.code in setOf("hdlh_system", "ecec_system", "fpkg_system", "lpfo_system")
                // The HDLH flag only changes how COEL sub-categories are handled in
                // preparePostCurriculums.
                val postCurriculums = preparePostCurriculums(eyoCategries, coelCategries, dmCategries,
                    bt5Categries, isHdlh)
                // Built here and not earlier, so the attachments and inspirations are read as they
                // stand at the moment of sending.
                val addPostRequest = buildRequest(body, recipients, postAuthor, institute,isDraft, isCommentsEnabled, postCurriculums)
                setLoadingVisible(visible = true)
                // Success goes to onAddEditPostSuccess; failure hides loading and reports the
                // message.
                subscribeSingle(single = addEditNewsFeedPost.getSingle(AddEditNewsFeedPostParams(addPostRequest)),
                    onSuccess = this::onAddEditPostSuccess,
                    onError = {
                        setLoadingVisible(visible = false)
                        notifyError(getErrorMessage(it), 0)
                    })
            }

        }
    }


    // Flattens the four category trees into PostCurriculum entries in the order EYO, DM, BT5,
    // COEL. Areas and sub-areas count by postSelected and links by isSelected, and a selected link
    // is added even when its parent is not selected. For example, one selected EYO area with a
    // selected sub-area holding two selected links gives four entries: area, sub_area, link, link.
    internal fun preparePostCurriculums(eyoCategries: List<EYOCategory>,
                                       coelCategries: List<COELCategory>,
                                       dmCategries: List<EYOCategory>,
                                       bt5Categries: List<EYOCategory>,
                                       isHdlh: Boolean): List<PostCurriculum> {

        val postCurriculums: MutableList<PostCurriculum> = mutableListOf()
        eyoCategries.forEach { category ->
            if (category.postSelected)
                // Each id is a String converted with toInt(), so an id that is not numeric throws
                // NumberFormatException and stops the submit.
                postCurriculums.add(PostCurriculum.Builder().id(category.id.toInt()).type("area").build())
            category.subCategories.forEach { subcategory ->
                if (subcategory.postSelected)
                    postCurriculums.add(PostCurriculum.Builder().id(subcategory.id.toInt()).type("sub_area").build())
                subcategory.ageBands.forEach { ageband ->
                    ageband.links.forEach { link ->
                        if (link.isSelected)
                            postCurriculums.add(PostCurriculum.Builder().id(link.id.toInt()).type("link").build())
                    }
                }
            }

        }

        // DM categories have the same area, sub_area and age-band link structure as EYO.
        dmCategries.forEach { category ->
            if (category.postSelected)
                postCurriculums.add(PostCurriculum.Builder().id(category.id.toInt()).type("area").build())
            category.subCategories.forEach { subcategory ->
                if (subcategory.postSelected)
                    postCurriculums.add(PostCurriculum.Builder().id(subcategory.id.toInt()).type("sub_area").build())
                subcategory.ageBands.forEach { ageband ->
                    ageband.links.forEach { link ->
                        if (link.isSelected)
                            postCurriculums.add(PostCurriculum.Builder().id(link.id.toInt()).type("link").build())
                    }
                }
            }

        }

        // BT5 follows the same structure as EYO and DM.
        bt5Categries.forEach { category ->
            if (category.postSelected)
                postCurriculums.add(PostCurriculum.Builder().id(category.id.toInt()).type("area").build())
            category.subCategories.forEach { subcategory ->
                if (subcategory.postSelected)
                    postCurriculums.add(PostCurriculum.Builder().id(subcategory.id.toInt()).type("sub_area").build())
                subcategory.ageBands.forEach { ageband ->
                    ageband.links.forEach { link ->
                        if (link.isSelected)
                            postCurriculums.add(PostCurriculum.Builder().id(link.id.toInt()).type("link").build())
                    }
                }
            }

        }

        // COEL differs in two ways: its links sit under groups rather than age bands, and its
        // sub-areas are left out for HDLH institutions. For an HDLH institution, a selected area,
        // a selected sub-area and one selected link give two entries, area and link.
        coelCategries.forEach { category ->
            if (category.postSelected)
                postCurriculums.add(PostCurriculum.Builder().id(category.id.toInt()).type("area").build())
            category.subCategories.forEach { subcategory ->
                if (subcategory.postSelected && !isHdlh)
                    postCurriculums.add(PostCurriculum.Builder().id(subcategory.id.toInt()).type("sub_area").build())

                subcategory.groups.forEach { group ->
                    group.links.forEach { link ->
                        if (link.isSelected)
                            postCurriculums.add(PostCurriculum.Builder().id(link.id.toInt()).type("link").build())
                    }
                }
            }

        }

        return postCurriculums

    }

    // Turns the screen state into an AddPostRequest; an empty post id together with isNewPost true
    // marks a create, and a loaded post makes it an edit.
    internal fun buildRequest(body: String,
                              recipients: List<RecipientView>,
                              postAuthor: PostAuthor,
                              institute: InstitutionModel,
                              isDraft: Boolean, isCommentsEnabled: Boolean, postCurriculums: List<PostCurriculum>): AddPostRequest {
        val addPostRequestBuilder = AddPostRequest.Builder()
        val id = post?.id ?: ""
        addPostRequestBuilder.postId(id)
        addPostRequestBuilder.body(body)
        addPostRequestBuilder.recipients(recipients.mapToWith(recipientModelMapper))
        addPostRequestBuilder.author(postAuthor)
        addPostRequestBuilder.instituteId(institute.id)
        addPostRequestBuilder.isZoomMeeting(isZoomMeeting)
        addPostRequestBuilder.isCommentsEnabled(isCommentsEnabled)
        addPostRequestBuilder.isDraft(isDraft)
        // The attachments are set only when all of them uploaded successfully; if any one is not
        // marked successful, attachments() is never called. An empty list passes this check, so an
        // empty list is sent.
        if (attachments.all { attachment -> attachment.isSuccess }) {
            addPostRequestBuilder.attachments(attachments.map { attachment ->
                MediaModel.Builder()
                        .id(attachment.id.toString())
                        .name(attachment.name)
                        .mimeType(attachment.mimeType)
                        .url(attachment.url)
                        .fileType(attachment.type)
                        .thumbnail(attachment.thumbnail)
                        .build()
            })
        }
        // A new post is whichever one was not loaded through loadPostDetails.
        addPostRequestBuilder.isNewPost(post == null)
        addPostRequestBuilder.inspirationIDs(inspirationsList.map { item ->
            item.id
        })
        addPostRequestBuilder.postCurriculums(postCurriculums)
        return addPostRequestBuilder.build()
    }

    // Returns true when any checked field differs from the loaded post. Because body is never
    // null, a new post with no loaded post always counts as changed. Recipients and inspirations
    // are compared as ordered id lists, so ids [a, b] against stored [b, a] count as a change.
    fun checkIfThereIsChanges(body: String, recipients: List<RecipientView>, postAuthor: PostAuthor?): Boolean {
        var result = false
        if (body != post?.newsfeed?.body) {
            result = true
        }
        if (recipients.map { it.id } != post?.newsfeed?.recipients?.map { it.id }) {
            result = true
        }
        if (inspirationsList.map { it.id } != post?.newsfeed?.inspirationList?.map { it.id }) {
            result = true
        }
        // Only the attachment count is compared: two attachments against two stored media count as
        // unchanged even if the files differ, while a post with no media always counts as changed.
        if (post?.newsfeed?.media == null || (attachments.size != post?.newsfeed?.media?.size)) {
            result = true
        }
        if (post?.newsfeed?.isZoomMeeting != isZoomMeeting) {
            result = true
        }
        return result
    }

    // When editing another person's post, the author list shrinks to that original author alone,
    // and the author picker is enabled only for the creator or for a new post.
    private fun onLoadPostAuthorsSuccess(postAuthors : List<PostAuthor>)
    {
        val authorView = post?.author
        val loadPostAuthors = if (post != null && post?.isCreator == false && authorView != null) {
           listOf(PostAuthor.Builder().id(authorView.subjectId)
                   .name(authorView.name).avatar(authorView.photo).type(authorView.type).build())
        } else postAuthors
        postAuthorsLiveData.postValue(loadPostAuthors)
        postAuthorsEnabledLiveData.postValue(post?.isCreator ?: true)

        // The default selection is the first loaded author; the lookup below needs both id and
        // type to match.
        var selectedAuthorId = postAuthors.firstOrNull()?.id ?: ""
        var selectedAuthorType = postAuthors.firstOrNull()?.type ?: PostAuthor.Type.UNKNOWN
        // When editing, the post's own author, recipients, original body and media take over; the
        // !! calls require author, newsfeed and media to be non-null, or this throws.
        if (post != null) {
            selectedAuthorId = post?.author!!.subjectId
            selectedAuthorType = post?.author!!.type
            isEditLiveData.postValue(true)
            postRecipientsLiveData.postValue(post?.newsfeed!!.recipients)
            postBodyLiveData.postValue(post?.newsfeed!!.originalBody)
            // Media are seeded only while attachments is empty, because start() runs this again
            // and would otherwise add them twice or overwrite the user's changes.
            if(attachments.isEmpty()){
                attachments.addAll(post?.newsfeed!!.media!!.map { media ->
                    postType = getPostType(media.fileType)
                    Attachment(media.id.toInt(),
                        media.name,
                        media.fileType,
                        media.url,
                        true,
                        100,
                        true,
                        null,
                        false,
                        false,
                        "",
                        media.mimeType,
                        media.thumbnailUrl)
                })
            }
            // Pushes the current list to attachment observers even when nothing was seeded.
            attachmentsObservable.accept(attachments)

        }
        // If no author matches, for example when the list is empty, postAuthorLiveData is not
        // posted and keeps its previous value.
        val authorFilter = loadPostAuthors.firstOrNull {
            authorItem -> authorItem.id == selectedAuthorId && authorItem.type == selectedAuthorType
        }
        if (authorFilter != null) {
            postAuthorLiveData.postValue(authorFilter)
        }
    }

    // Collects the errors and calls onSuccess only when everything passes; otherwise it hands the
    // errors to notifyValidationErrors.
    private fun validateInput(body: String, recipients: List<RecipientView>, onSuccess: () -> Unit) {
        val validationErrors = mutableListOf<ValidationError>()
        var isValid = true
        // A blank body is allowed as long as at least one inspiration or attachment exists.
        if (inspirationsList.isEmpty() && attachments.isEmpty() && body.isBlank()) {
            validationErrors.add(ValidationError("post_body", getString(R.string.required_message)))
            isValid = false
        }
        // Only the first attachment error is shown. Overwriting isValid here cannot undo the body
        // rule, because that rule fails only when there are no attachments, and this branch runs
        // only when there are some.
        if (attachments.isNotEmpty()) {
            val attachmentValidationErrors = validateAttachments()
            attachmentValidationErrors.firstOrNull()?.let {
                validationErrors.add(it)
            }
            isValid = attachmentValidationErrors.isEmpty()
        }
        // Recipients are always required; this check comes last, so an empty recipient list fails
        // even if everything else passed.
        if (recipients.isEmpty()) {
            validationErrors.add(ValidationError("post_recipients", getString(R.string.required_message)))
            isValid = false
        }
        if (isValid) {
            onSuccess()
        } else {
            notifyValidationErrors(validationErrors)
        }
    }

    // Applies the body and recipient rules of validateInput without validating attachments, and
    // reports only a Boolean through the callback; no error is shown to the user.
    fun validateToNavigateBack(body: String, recipients: List<RecipientView>, isValidToSave: (Boolean) -> Unit) {
        val validationErrors = mutableListOf<ValidationError>()

        var isValid = true
        if (inspirationsList.isEmpty() && attachments.isEmpty() && body.isBlank()) {
            isValid = false
        }
        if (recipients.isEmpty()) {
            validationErrors.add(ValidationError("post_recipients", getString(R.string.required_message)))
            isValid = false
        }
        isValidToSave.invoke(isValid)
    }

    // Sends the saved post to news feed subscribers, passing true for a new post or a draft being
    // edited; only then is it posted to the screen.
    internal fun onAddEditPostSuccess(result : AddPostResult) {
        newsFeedPublisher.notifyAddEditNewsFeedObservable(result.isNewPost || isEdittingDraft, result.post)
        addPostLiveData.postValue(result.post)
    }


    // Errors are swallowed, so a failed load leaves isLoggedInToZoom false.
    private fun loadUserIntegrations() {
        subscribeSingle(single = loadUserIntegrations.getSingle(),
                onSuccess = {
                    isLoggedInToZoom = isNotNull(it.zoomIntegration)
                },
                onError = { })
    }

    // Emits the constructed login link for the screen to open; failures are ignored, and nothing
    // is emitted on failure.
    fun logInToZoom() {
        subscribeSingle(single = constructLogInToZoomLink.getSingle(),
                onSuccess = {
                    logInToZoomLinkLiveData.postValue(it)
                },
                onError = { })
    }

    // The permission query runs only inside the settings callback, so both LiveData values arrive
    // after inspirationsEnabled has been set.
    private fun checkPermissions() {
        isSettingsGranted("enabled_apps", listOf("inspirations")) { settingsMap ->
            inspirationsEnabled = settingsMap["inspirations"] ?: false
            isPermissionsGranted(listOf("create_live_video", "add_inspirations_in_post")) { permissions ->
                createLiveVideoLiveData.postValue(permissions["create_live_video"] ?: false)
                canAddInspirationLiveData.postValue(permissions["add_inspirations_in_post"] ?: false)
            }
        }
    }

    // Posts the current Zoom login state; the observer decides what the click leads to.
    fun onMakeLiveMeetingClicked() {
        createZoomClickedLiveData.postValue(isLoggedInToZoom)
    }

    fun onRemoveInspirationClicked(position: Int) {
        // A position outside the list throws IndexOutOfBoundsException.
        inspirationsList.removeAt(position)
        notifySelectedInspirations.postValue(true)
    }

    // Holds every dependency and passes them to the ViewModel constructor in that constructor's
    // own parameter order, which differs from the order of this Factory's parameters.
    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val loadNewsFeedPostAuthors: BaseSingleUseCase<List<PostAuthor>, Params>,
            private val addEditNewsFeedPost: BaseSingleUseCase<AddPostResult, AddEditNewsFeedPostParams>,
            private val recipientModelMapper: ModelMapper<Recipient, RecipientView>,
            private val uploadPhoto: ObservableUseCase<UploadInfo>,
            private val uploadVideo: ObservableUseCase<UploadInfo>,
            private val uploadDocument: ObservableUseCase<UploadInfo>,
            private val loadUserIntegrations: BaseSingleUseCase<UserIntegrationsModel, Params>,
            private val constructLogInToZoomLink: BaseSingleUseCase<String, Params>,
            private val inspirationStateObservable: IInspirationsStateObservable,
            private val inspirationViewMapper: ModelMapper<InspirationModel, InspirationModelView>,
            private val newsFeedPublisher: INewsFeedPublisher,
            private val newsFeedObservable: INewsFeedObservable,
            private val loadInstitutionDraftCounts: BaseSingleUseCase<DraftCountsBaseModel, LoadDraftParams>,
            private val loadNewsFeedPostDetails: BaseSingleUseCase<NewsFeedBaseItemModel, LoadNewsFeedPostDetailsParams>,
            private val newsFeedPostViewModelMapper: ModelMapper<NewsFeedPostItemModel, NewsFeedPostItemModelView>) :
            ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Any class assignable from AddEditPostViewModel gets a new instance, and the
            // unchecked cast returns it as T.
            if (modelClass.isAssignableFrom(AddEditPostViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return AddEditPostViewModel(application, sessionManager, permissionsManager, stringProvider,
                        loadNewsFeedPostAuthors, addEditNewsFeedPost, recipientModelMapper,
                        loadUserIntegrations, constructLogInToZoomLink,
                        inspirationStateObservable, inspirationViewMapper, newsFeedPublisher,newsFeedObservable,
                        uploadPhoto, uploadVideo, uploadDocument, loadInstitutionDraftCounts ,loadNewsFeedPostDetails, newsFeedPostViewModelMapper) as T
            }
            // Any other requested class is rejected.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

    // Only a NewsFeedPostItemModel result is mapped into post; any other item type just hides
    // loading. Loading the authors after post is set lets onLoadPostAuthorsSuccess fill the form
    // from the post.
    private fun loadPostDetails(postId: String) {
        setLoadingVisible(visible = true)
        subscribeSingle(single = loadNewsFeedPostDetails.getSingle(LoadNewsFeedPostDetailsParams(postId)),
                onSuccess = {
                    if (it is NewsFeedPostItemModel) {
                        post = it.mapFromWith(newsFeedPostViewModelMapper)
                        loadPostAuthors()
                        postSettingsLiveData.postValue(true)
                    }
                    setLoadingVisible(visible = false)
                },
                onError = {
                    setLoadingVisible(visible = false)
                    notifyErrorObserver(getErrorMessage(it), 0)
                })
    }



    companion object {
        /**
         * Input keys for the form; the body and recipient values match the field names
         * validateInput puts into its ValidationError entries.
         */
        const val INPUT_ATTACHMENTS = "post_attachments"
        const val INPUT_BODY = "post_body"
        const val INPUT_RECIPIENTS = "post_recipients"
        const val ARG_POST = "post"
    }

}
