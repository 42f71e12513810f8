/*
 * Extends the attachment base view model, which holds the picked files and checks them.
 * createActivity validates every input at once, builds one request and picks a path by whether
 * attachments exist: a direct use case call that reports the server message through
 * onChildActivityCreated, or a FilesUploader job carrying the request as JSON, after which the
 * screen is told through onPopBackStackLiveData to close without waiting for the result.
 */
package eu.soldebex.android.app.activities.create.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest

import com.soldebex.domain.activities.CreateChildActivityParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateChildActivityRequest
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.create.worker.CreateChildActivityWorker
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString

/**
 * Creates a child activity for the chosen recipients: directly when it has no attachments, or
 * through an upload job that posts it once its files are uploaded.
 */
class CreateChildActivityViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    uploadPhoto: ObservableUseCase<UploadInfo>,
    uploadVideo: ObservableUseCase<UploadInfo>,
    uploadDocument: ObservableUseCase<UploadInfo>,
    private val createChildActivity: BaseSingleUseCase<BaseResult, CreateChildActivityParams>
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
     * Carries the result message; posted only on the direct path without attachments.
     */
    val onChildActivityCreated = MutableLiveData<String>()
    /**
     * Posted true when the upload work is being set up, so the screen can close before the uploads
     * finish.
     */
    val onPopBackStackLiveData = MutableLiveData<Boolean>()

    private val recipientMapper = RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, stringProvider)

    override fun start(args: Map<String, Any>) {
        // Lets the base class accept several attachments at once.
        allowMultipleAttachmentsUploading = true
    }

    /**
     * A deadline of -1 means the activity has none.
     */
    fun createActivity(recipients: List<RecipientView>, title: String, deadline: Long, description: String) {
        // Errors are collected before returning, so every empty field is flagged in one pass; e.g.
        // a blank title and no recipients give two errors, keyed input_title and input_recipients.
        val errors = mutableListOf<ValidationError>()
        if (title.isBlank()) errors.add(ValidationError("input_title", getString(R.string.required_message)))
        if (description.isBlank()) errors.add(ValidationError("input_description", getString(R.string.required_message)))
        if (recipients.isEmpty()) errors.add(ValidationError("input_recipients", getString(R.string.required_message)))
        errors.addAll(validateAttachments())
        if (errors.isNotEmpty()) {
            notifyValidationErrors(errors)
            return
        }

        // Trimming happens only after the blank checks passed; the deadline is passed on
        // unchanged, -1 included.
        val request = CreateChildActivityRequest(
            title = title.trim(),
            description = description.trim(),
            recipients = recipients.map { recipientMapper.mapTo(it) },
            deadLine = deadline
        )
        if (attachments.isEmpty()) {
            setLoadingVisible(true)
            subscribeSingle(createChildActivity.getSingle(CreateChildActivityParams(request)), {
                setLoadingVisible(false)
                onChildActivityCreated.postValue(it.message)
            }, {
                setLoadingVisible(false)
                // The failure is shown with the error type 0, the same as the upload failure
                // below.
                notifyErrorObserver(getErrorMessage(it), 0)
            })
        } else {
            // The activity itself is posted by the worker chained after the uploads.
            FilesUploader(getApplication<Application>()).uploadFiles(
                attachments,
                "newsFeed",
                request.toJsonString(),
                true,
                {
                    // The pop-back signal is posted before the create worker is chained, so the
                    // screen does not wait for the chain to be built or run.
                    onPopBackStackLiveData.postValue(true)
                    it.then(OneTimeWorkRequest.Builder(CreateChildActivityWorker::class.java).build())
                },
                { notifyErrorObserver(getString(R.string.an_error_has_occured_please_try_again), 0) })
        }
    }
}
