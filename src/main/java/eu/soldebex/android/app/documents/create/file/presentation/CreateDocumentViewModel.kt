/*
 * Drives a single-file upload into an institution folder. start asks the view for files of
 * application, text or image types. startUploadingFile builds an Attachment from the picked URI
 * and streams upload progress, and a successful upload chains into createDocument, which registers
 * the uploaded file under folderParentId. Results reach the screen only through the LiveData
 * fields, each posted from the Rx callbacks.
 */
package eu.soldebex.android.app.documents.create.file.presentation

import android.app.Application
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.documents.CreateInstitutionDocument
import com.soldebex.domain.entities.Attachment
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInstitutionDocumentRequest
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadConstants
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.io.getFileMetaData
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.Disposable

/**
 * Lets the user pick one file, uploads it and then adds it to the parent folder.
 */
class CreateDocumentViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val uploadDocument: ObservableUseCase<UploadInfo>,
    private val createDocument: BaseSingleUseCase<BaseResult>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val showSelectFilesLiveData = MutableLiveData<List<String>>()
    val showUploadingViewLiveData = MutableLiveData<Attachment>()
    val uploadProgressLiveData = MutableLiveData<Pair<Int, String>>()
    /**
     * Carries a failed upload as false with the error text. Success is never posted here; it ends
     * in createFolderLiveData.
     */
    val uploadAttachmentStateChangedLiveData = MutableLiveData<Pair<Boolean, String>>()
    /**
     * Posts the outcome of the create request: true with the server message, or false with the
     * error text.
     */
    val createFolderLiveData = MutableLiveData<Pair<Boolean, String>>()

    var fileUri: Uri? = null
        private set
    private var folderParentId = ""
    private var upload: Disposable? = null

    fun setFolderParentId(folderParentId: String) {
        this.folderParentId = folderParentId
    }

    override fun start(args: Map<String, Any>) {
        showSelectFilesLiveData.postValue(listOf("application/*", "text/*", "image/*"))
    }

    fun startUploadingFile(uri: Uri) {
        fileUri = uri
        var name = ""
        var extension = ""
        // name and extension keep their empty defaults unless this callback has filled them before
        // the Attachment below is built.
        uri.getFileMetaData(getApplication<Application>()) { fileName, fileExtension, _ ->
            name = fileName
            extension = fileExtension
        }
        val attachment = Attachment(
            id = 0,
            name = name,
            type = MediaModel.FILE_TYPE_DOCUMENT,
            url = "",
            uri = uri,
            mimeType = getApplication<Application>().contentResolver.getType(uri).orEmpty(),
            extension = extension
        )
        showUploadingViewLiveData.postValue(attachment)
        // Each progress event posts a pair such as (42, "42%"). An event with isSuccess also
        // starts createDocument, and an upload error posts false with its message.
        upload = subscribeObservable(
            uploadDocument.getObservable(Params(UploadConstants.PARAM_TYPE to UploadConstants.Type.INSTITUTE, UploadConstants.PARAM_FILE to attachment)),
            onNext = {
                uploadProgressLiveData.postValue(it.progress to "${it.progress}%")
                if (it.isSuccess) createDocument(attachment, it)
            },
            onError = { uploadAttachmentStateChangedLiveData.postValue(false to getErrorMessage(it)) }
        )
    }

    private fun createDocument(attachment: Attachment, uploadInfo: UploadInfo) {
        // An empty mimeType from the upload falls back to the one the content resolver gave, so ""
        // becomes, say, "application/pdf". parentID reads folderParentId at this moment, so
        // setFolderParentId has to be called before the upload succeeds, or "" is sent.
        val request = CreateInstitutionDocumentRequest(
            name = attachment.name,
            url = uploadInfo.fileName,
            mimeType = uploadInfo.mimeType.ifEmpty { attachment.mimeType },
            parentID = folderParentId
        )
        subscribeSingle(
            createDocument.getSingle(Params(CreateInstitutionDocument.PARAM_DOCUMENT_DATA_SET to request)),
            { createFolderLiveData.postValue(true to it.message) },
            { createFolderLiveData.postValue(false to getErrorMessage(it)) }
        )
    }

    fun cancelUpload() {
        // Disposes only the upload subscription; a create request that has already started keeps
        // running.
        upload?.dispose()
    }
}
