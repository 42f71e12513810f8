/*
 * Backs the screen for creating an inspiration: it loads cover images, areas, tools and the
 * current institution into LiveData, validates the form and then either sends the create request
 * or hands the files and request to a background upload. `start` must run first, because it fills
 * `toolsList` and subscribes to tool-selection events. The tool selection lives in the
 * `isSelected` flags of the elements of `toolsList`; `selectedToolsLiveData` is rebuilt from those
 * flags, or changed directly by the removal methods. `validateInput` calls `createInspiration`
 * only when there are no errors, and reports all errors together otherwise.
 */
package eu.soldebex.android.app.inspirations.create

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.work.OneTimeWorkRequest
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInspirationsRequest
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InspirationsTool
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.inspirations.CreateInspirationParams
import com.soldebex.domain.inspirations.IInspirationsStateObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.android.app.R
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.common.presentation.extensions.greaterThan
import eu.soldebex.android.app.common.presentation.extensions.lessThan
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

/**
 * Extends the attachments base view model, which supplies `attachments`, `subscribeSingle`,
 * loading and error notifications and the validation-error observers used below.
 */
class CreateInspirationViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        uploadPhoto: ObservableUseCase<UploadInfo>,
        uploadVideo: ObservableUseCase<UploadInfo>,
        uploadDocument: ObservableUseCase<UploadInfo>,
        private val loadPredefinedImages: BaseSingleUseCase<List<MediaModel>, Params>,
        private val mediaModelViewMapper: ModelMapper<MediaModelView, MediaModel>,
        private val loadAreas: BaseSingleUseCase<List<EYOCategory>, Params>,
        private val loadTools: BaseSingleUseCase<List<InspirationsTool>, Params>,
        private val createInspiration: BaseSingleUseCase<BaseResult, CreateInspirationParams>,
        private val inspirationObservable: IInspirationsStateObservable
) : AddAttachmentsBaseViewModel(application, sessionManager, permissionsManager, stringProvider, uploadPhoto, uploadVideo, uploadDocument) {
    private val mediaListLiveData = MutableLiveData<List<MediaModelView>>()
    private val areasListLiveData = MutableLiveData<List<EYOCategory>>()
    private val toolsLiveData = MutableLiveData<List<InspirationsTool>>()
    private val institutionLiveData = MutableLiveData<InstitutionModel>()
    private val submitEnabled = MutableLiveData<Boolean>()
    private val onInspirationCreated = MutableLiveData<String>()
    private val onPopBackStackLiveData = MutableLiveData<Boolean>()
    private val fromAgeValidationLiveData = MutableLiveData<Boolean>()
    /**
     * Master list of every loaded tool; each element's `isSelected` flag is the shared selection
     * state that `start`, `removeFromTools` and `removeAllTools` read or change.
     */
    private val toolsList: MutableList<InspirationsTool> = mutableListOf()
    private val selectedToolsLiveData = MutableLiveData<List<InspirationsTool>>()

    /**
     * LiveData that holds the list of media, that could be used as a cover image.
     */
    fun getMediaListLiveData(): MutableLiveData<List<MediaModelView>> = mediaListLiveData

    /**
     * LiveData that holds all areas where inspiration could be applied.
     */
    fun getAreasListLiveData(): MutableLiveData<List<EYOCategory>> = areasListLiveData

    /**
     * LiveData that holds all available tools.
     */
    fun getToolsLiveData(): MutableLiveData<List<InspirationsTool>> = toolsLiveData

    /**
     * LiveData that holds the current institution from the session.
     */
    fun getInstitutionLiveData(): MutableLiveData<InstitutionModel> = institutionLiveData

    /**
     * Exposes the submit-button state to the view.
     */
    fun getSubmitEnabled(): MutableLiveData<Boolean> = submitEnabled

    /**
     * Carries the `message` of the `BaseResult` returned when an inspiration is created without
     * attachments.
     */
    fun getOnInspirationCreated(): MutableLiveData<String> = onInspirationCreated

    /**
     * Helper method to close the screen
     */
    fun getOnPopBackStackLiveData(): MutableLiveData<Boolean> = onPopBackStackLiveData

    /**
     * LiveData for the from-age validation state.
     */
    fun getFromAgeValidationLiveData(): MutableLiveData<Boolean> = fromAgeValidationLiveData

    /**
     * Helper function to store the list of tools
     */
    fun getToolsList() = toolsList

    /**
     * Holds a list of all selected tools.
     */
    fun getSelectedToolsLiveData(): MutableLiveData<List<InspirationsTool>> = selectedToolsLiveData

    private val areasList: MutableList<EYOCategory> = mutableListOf()

    private val compositeDisposable = CompositeDisposable()

    /**
     * The `INPUT_*` keys tag each `ValidationError` with the field it belongs to, and `PUBLIC`,
     * `PRIVATE` and `INSTITUTION_LEVEL` are the visibility values sent in the request.
     */
    companion object {
        const val INPUT_IMAGE = "image"
        const val INPUT_DESCRIPTION = "description"
        const val INPUT_TITLE = "title"
        const val INPUT_FROM_AGE = "from"
        const val INPUT_TO_AGE = "to"
        const val INPUT_AGE_VALIDATION = "age_validation"
        const val INPUT_AREAS = "areas"
        const val PUBLIC = "public"
        const val PRIVATE = "private"
        const val INSTITUTION_LEVEL = "institution_level"
    }

    /**
     * Turns on multiple attachment uploads, starts the three list loads and the institution
     * lookup, then listens for tool-selection changes.
     */
    override fun start(args: Map<String, Any>) {
        allowMultipleAttachmentsUploading = true
        // Clearing first means a repeated `start` drops the previous tool-selection subscription
        // before it adds a new one.
        compositeDisposable.clear()
        loadPredefinedImages()
        loadAreas()
        loadTools()
        sessionManager.getCurrentInstitute().subscribeBy(
                onSuccess = {
                    institutionLiveData.postValue(it)
                },
                onError = {
                    showErrorMessage(it)
                }
        )
        // On each selection event, the selected list is rebuilt from the `isSelected` flags in
        // `toolsList`, so it only sees tools that have already loaded.
        compositeDisposable.add(inspirationObservable.onToolsSelected { selectedToolsLiveData.postValue(toolsList.filter { it.isSelected }) })
    }

    /**
     * Disposes the tool-selection subscription before the base class cleans up.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Converts each loaded `MediaModel` into a `MediaModelView` with the injected mapper before
     * posting the list.
     */
    private fun loadPredefinedImages() {
        subscribeSingle(loadPredefinedImages.getSingle(), {
            mediaListLiveData.postValue(it.mapToWith(mediaModelViewMapper))
        }, {
            showErrorMessage(it)
        })
    }

    /**
     * Posts the areas and also appends them to `areasList`.
     */
    private fun loadAreas() {
        subscribeSingle(loadAreas.getSingle(), {
            areasListLiveData.postValue(it)
            areasList.addAll(it)
        }, {
            showErrorMessage(it)
        })
    }

    /**
     * Posts the tools and appends the same objects to `toolsList`, so selection flags set on the
     * posted items also show up in the master list.
     */
    private fun loadTools() {
        subscribeSingle(loadTools.getSingle(), {
            toolsLiveData.postValue(it)
            toolsList.addAll(it)
        }, {
            showErrorMessage(it)
        })
    }

    /**
     * Collects every error instead of stopping at the first one. The cover image, title,
     * description and at least one area are required. The ages are checked only when both parse as
     * integers.
     */
    fun validateInput(selectedCoverImage: MediaModelView?, description: String, title: String, fromAge: String,
                      toAge: String, areas: MutableList<EYOCategory>, isPublic: Boolean, isInstituteLevel: Boolean,
                      toolsList: MutableList<InspirationsTool>) {
        val errors: MutableList<ValidationError> = mutableListOf()
        var isValid = true
        val fromAgeInt = fromAge.toIntOrNull()
        val toAgeInt = toAge.toIntOrNull()
        if (selectedCoverImage == null) {
            errors.add(ValidationError(INPUT_IMAGE, stringProvider.getString(R.string.cover_image_validation)))
            isValid = false
        }
        if (description.isEmpty()) {
            errors.add(ValidationError(INPUT_DESCRIPTION, stringProvider.getString(R.string.required_message)))
            isValid = false
        }
        if (title.isEmpty()) {
            errors.add(ValidationError(INPUT_TITLE, stringProvider.getString(R.string.required_message)))
            isValid = false
        }
        // Both ages parsed: each is checked against the bounds 1 and 100 with `lessThan` and
        // `greaterThan`, and the to-age must not be below the from-age. For example, from "5" and
        // to "3" fail that last check and add an `INPUT_AGE_VALIDATION` error.
        if (toAgeInt.isNotNull() && fromAgeInt.isNotNull()) {
            // The repeated `!= null` tests let Kotlin treat the values as non-null `Int`s inside
            // these conditions.
            if ((toAgeInt != null && toAgeInt.lessThan(1)) || (toAgeInt != null && toAgeInt.greaterThan(100))) {
                errors.add(ValidationError(INPUT_TO_AGE, stringProvider.getString(R.string.age_validation)))
                isValid = false
            }
            if ((fromAgeInt != null && fromAgeInt.lessThan(1)) || (fromAgeInt != null && fromAgeInt.greaterThan(100))) {
                errors.add(ValidationError(INPUT_FROM_AGE, stringProvider.getString(R.string.age_validation)))
                isValid = false
            }
            if (fromAgeInt != null) {
                if (toAgeInt != null && toAgeInt.lessThan(fromAgeInt)) {
                    errors.add(ValidationError(INPUT_AGE_VALIDATION, stringProvider.getString(R.string.age_to_validation_msg)))
                    isValid = false
                }
            }
        } else {
            // Reached when either age fails to parse, and both fields then get an error. A field
            // gets the age message when its text is non-empty but not a number, and the required
            // message in every other case.
            if (fromAge.isNotEmpty() && fromAgeInt == null) {
                errors.add(ValidationError(INPUT_FROM_AGE, stringProvider.getString(R.string.age_validation)))
            } else {
                errors.add(ValidationError(INPUT_FROM_AGE, stringProvider.getString(R.string.required_message)))
            }
            if (toAge.isNotEmpty() && toAgeInt == null) {
                errors.add(ValidationError(INPUT_TO_AGE, stringProvider.getString(R.string.age_validation)))
            } else {
                errors.add(ValidationError(INPUT_TO_AGE, stringProvider.getString(R.string.required_message)))
            }
            isValid = false
        }
        if (areas.isEmpty()) {
            errors.add(ValidationError(INPUT_AREAS, stringProvider.getString(R.string.required_message)))
            isValid = false
        }
        // A valid form goes straight to creation. Otherwise the whole error list goes to the
        // observers.
        if (isValid) {
            createInspiration(selectedCoverImage, description, title, fromAge, toAge, areas,
                    isPublic, isInstituteLevel, toolsList)
        } else {
            notifyValidationErrorsObservers(errors)
        }
    }

    /**
     * Public visibility takes precedence over institution level, so `isPublic` = true with
     * `isInstituteLevel` = true yields `PUBLIC`, and only when both are false is it `PRIVATE`. The
     * ages are passed on as the raw strings, not the parsed numbers.
     */
    fun createInspiration(selectedCoverImage: MediaModelView?, description: String, title: String, fromAge: String,
                          toAge: String, areas: MutableList<EYOCategory>, isPublic: Boolean, isInstituteLevel: Boolean,
                          toolsList: MutableList<InspirationsTool>) {
        setLoadingVisible(true)
        val areaVisibility = if (isPublic) {
            PUBLIC
        } else {
            if (isInstituteLevel) {
                INSTITUTION_LEVEL
            } else {
                PRIVATE
            }
        }
        // A null cover image turns into an empty id here, for callers that skip `validateInput`.
        val imageCoverId = selectedCoverImage?.id ?: ""
        val request = CreateInspirationsRequest(areas, description, imageCoverId, areaVisibility, title,
                toolsList, fromAge, toAge)
        // Without attachments, the request goes through the create use case and the result message
        // is posted. With attachments, the serialized request goes to `FilesUploader` instead.
        if (attachments.isEmpty()) {
            subscribeSingle(createInspiration.getSingle(CreateInspirationParams(request)), {
                setLoadingVisible(false)
                onInspirationCreated.postValue(it.message)
            }, {
                setLoadingVisible(false)
                showErrorMessage(it)
            })
        } else {
            FilesUploader(getApplication()).apply {
                // The uploader gets the request as a JSON string, and `CreateInspirationWorker` is
                // chained to run after the uploads. Both callbacks post the pop-back-stack event,
                // so the screen closes without waiting for the server result.
                uploadFiles(attachments, "newsFeed", toJsonString(request), true, {
                    val newsWorker = OneTimeWorkRequest.Builder(CreateInspirationWorker::class.java).build()
                    onPopBackStackLiveData.postValue(true)
                    it.then(newsWorker)
                }, {
                    onPopBackStackLiveData.postValue(true)
                })
            }
        }
    }

    /**
     * Turns any throwable into a message through the base class and sends it to the error
     * observer.
     */
    private fun showErrorMessage(throwable: Throwable) {
        notifyErrorObserver(getErrorMessage(throwable), 0)
    }

    /**
     * Clears the flag on the equal tool in the master list, if there is one, so later selection
     * events leave it out. It then removes the tool from the caller's list and posts that same
     * list instance.
     */
    fun removeFromTools(inspirationsTool: InspirationsTool, inspirationTools: MutableList<InspirationsTool>) {
        if (toolsList.firstOrNull { it == inspirationsTool } != null) {
            toolsList.first { it == inspirationsTool }.isSelected = false
        }
        inspirationTools.remove(inspirationsTool)
        selectedToolsLiveData.postValue(inspirationTools)
    }

    /**
     * Posts an empty selection at once, then clears the flags of the master-list tools found in
     * `list`. Tools not in `list` keep their flags.
     */
    fun removeAllTools(list: MutableList<InspirationsTool>) {
        selectedToolsLiveData.postValue(mutableListOf())
        toolsList.forEach { tool ->
            if (list.contains(tool)) {
                tool.isSelected = false
            }
        }
    }

    /**
     * Holds the dependencies so the view model can be built through `ViewModelProvider`.
     */
    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val uploadPhoto: ObservableUseCase<UploadInfo>,
            private val uploadVideo: ObservableUseCase<UploadInfo>,
            private val uploadDocument: ObservableUseCase<UploadInfo>,
            private val loadPredefinedImages: BaseSingleUseCase<List<MediaModel>, Params>,
            private val mediaModelViewMapper: ModelMapper<MediaModelView, MediaModel>,
            private val loadAreas: BaseSingleUseCase<List<EYOCategory>, Params>,
            private val loadTools: BaseSingleUseCase<List<InspirationsTool>, Params>,
            private val createInspiration: BaseSingleUseCase<BaseResult, CreateInspirationParams>,
            private val inspirationObservable: IInspirationsStateObservable
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Builds the view model for this class or any supertype of it; any other requested
            // class raises `IllegalArgumentException`.
            if (modelClass.isAssignableFrom(CreateInspirationViewModel::class.java)) {
                return CreateInspirationViewModel(application, sessionManager, permissionsManager, stringProvider,
                        uploadPhoto, uploadVideo, uploadDocument, loadPredefinedImages, mediaModelViewMapper,
                        loadAreas, loadTools, createInspiration, inspirationObservable) as T
            }
            throw IllegalArgumentException("Unknow view model")
        }
    }

}
