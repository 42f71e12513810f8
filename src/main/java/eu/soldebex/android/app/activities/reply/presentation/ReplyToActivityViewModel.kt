/*
 * Backs the screen for adding or editing a child's reply to an activity. The hosting screen sets
 * activityID and activityReplies, then calls onChildSelected, which decides whether the reply is
 * new or an edit and preloads that reply's text and attachments. addReply then builds the request
 * from this state. With no attachments, the request is sent at once and the result is reported
 * through live data and the publisher. Otherwise the files go to FilesUploader, and a chained
 * AddActivityReplyWorker sends the reply after the upload.
 */
package eu.soldebex.android.app.activities.reply.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.work.OneTimeWorkRequest

import com.soldebex.domain.activities.AddChildActivityReplyParams
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.AddActivityReplyRequest
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.reply.worker.AddActivityReplyWorker
import eu.soldebex.android.app.activities.view.replies.entities.ChildActivityReplyModelView
import eu.soldebex.android.app.attachments.presentation.AddAttachmentsBaseViewModel
import eu.soldebex.android.app.upload.workers.FilesUploader
import eu.soldebex.core.domain.lang.isNotNull
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.utils.toJsonString

class ReplyToActivityViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    uploadPhoto: ObservableUseCase<UploadInfo>,
    uploadVideo: ObservableUseCase<UploadInfo>,
    UploadDocument: ObservableUseCase<UploadInfo>,
    private val addActivityReply: BaseSingleUseCase<BaseResult, AddChildActivityReplyParams>,
    private val publisher: IActivitiesStatePublisher
) : AddAttachmentsBaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider,
    uploadPhoto,
    uploadVideo,
    UploadDocument
) {

    val onReplyAddedLiveData = MutableLiveData<String>()
    val navigateBackLiveData = MutableLiveData<Boolean>()
    val descriptionLiveData = MutableLiveData<String>()

    /**
     * isEdit and replyID are derived together in onChildSelected: replyID is empty exactly when
     * isEdit is false.
     */
    var isEdit = false
    var childID: String = ""
    var activityID: String = ""
    var activityReplies: List<ChildActivityReplyModelView> = emptyList()
    var replyID: String = ""

    override fun start(args: Map<String, Any>) {
        // The only setup start does; activityID and activityReplies are not taken from args and
        // must be assigned by the caller.
        allowMultipleAttachmentsUploading = true
    }

    fun addReply(description: String) {
        setLoadingVisible(true)
        val request = AddActivityReplyRequest.Builder()
            .apply {
                childID(childID)
                activityID(activityID)
                description(description)
                // The request never carries attachments itself; when there are files, they are
                // handed to the uploader separately, alongside the request JSON.
                attachments(emptyList())
                replyId(replyID)
                isEdit(isEdit)
            }
            .build()
        if (attachments.isEmpty()) {
            // The server message goes both to this screen's live data and to the shared publisher,
            // so other screens watching activity state see the new reply.
            subscribeSingle(addActivityReply.getSingle(AddChildActivityReplyParams(request)), {
                setLoadingVisible(false)
                onReplyAddedLiveData.postValue(it.message)
                publisher.notifyReplyAdded(it.message)
            }, {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            })
        } else {
            // Attachments are uploaded first; the reply itself is sent by a chained worker
            FilesUploader(getApplication<Application>())
                .uploadFiles(
                    attachments,
                    "newsFeed",
                    request.toJsonString(),
                    true,
                    {
                        // Runs when the upload is scheduled, before the reply has actually been
                        // sent. The screen navigates back, and the publisher gets an empty message
                        // because no server response exists yet.
                        navigateBackLiveData.postValue(true)
                        publisher.notifyReplyAdded("")
                        // The lambda's result is the upload work with AddActivityReplyWorker
                        // appended through then, so the reply is sent only after the uploads
                        // finish.
                        it.then(OneTimeWorkRequest.Builder(AddActivityReplyWorker::class.java).build())
                    },
                    { setLoadingVisible(false); notifyErrorObserver(getString(R.string.an_error_has_occured_please_try_again), 0) })
        }
    }

    fun onChildSelected(childID: String) {
        // Attachments from a previously selected child are dropped, so they cannot leak into this
        // child's reply.
        attachments.clear()
        this.childID = childID
        // The first existing reply whose child id matches decides the mode: found means edit with
        // that reply's id, not found means a new reply with an empty replyID.
        val view = activityReplies.firstOrNull { it.childModel.id == childID }
        isEdit = view.isNotNull()
        replyID = view?.id ?: ""

        // Posts null when the child has no reply yet, which lets observers clear the description
        // field.
        descriptionLiveData.postValue(view?.description)
        if (attachments.isEmpty() && view != null) {
            // Existing remote attachments are turned back into Attachment entries. A non-numeric
            // id becomes -1, so "42" becomes 42 but "a1" becomes -1.
            view.attachments?.map { view ->
                Attachment(
                    view.id.toIntOrNull() ?: -1,
                    view.name,
                    view.fileType,
                    view.url,
                    true,
                    100,
                    true,
                    null,
                    false,
                    false,
                    "",
                    view.mimeType,
                    view.thumbnailUrl
                )
            }?.let {
                attachments.addAll(
                    it
                )
            }
        }
        // Emitted even when the list is empty, so switching to a child with no reply clears the
        // attachments shown.
        attachmentsObservable.accept(attachments)
    }

}
