/*
 * Keeps the presentation state of the documents area: a stack of opened folders used as a
 * breadcrumb, the current folder ID, the upload permission, and LiveData signals for the screen.
 * start() subscribes to the documents event stream. Folder-opened events push onto the stack, and
 * other events are turned into LiveData posts. User actions go back out through the publisher.
 * Each stack change updates currentFolderId, posts the folder name, parent name and upload flag,
 * and tells the publisher whether the home folder is shown.
 */
package eu.soldebex.android.app.documents.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IDocumentsObservable
import com.soldebex.domain.status.IDocumentsPublisher

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

import java.util.Stack

class DocumentsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val documentsObservable: IDocumentsObservable,
    private val documentsPublisher: IDocumentsPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    /**
     * First is the opened folder's name and second is its parent's name; this is posted on each
     * stack change that leaves a folder on top.
     */
    val folderOpenedLiveData = MutableLiveData<Pair<String, String>>()
    val canUploadLiveData = MutableLiveData<Boolean>()
    val openMoveDocumentDialogLiveData = MutableLiveData<FoldersDocumentModelView>()
    val folderCreatedLiveData = MutableLiveData<Boolean>()
    val folderDocumentRenamedLiveData = MutableLiveData<Boolean>()
    val fileCreatedLiveData = MutableLiveData<Boolean>()
    val folderMovedLiveData = MutableLiveData<Boolean>()
    val showAddDocumentsFoldersLiveData = MutableLiveData<Boolean>()
    val showUpdatedCountLiveData = MutableLiveData<Int>()
    /**
     * Set only by canUserUploadDocument from the add_new_document permission, then combined with
     * folder ownership when the stack changes.
     */
    var canUploadDocument = false
    /**
     * The top of the stack is the folder currently shown, and the bottom holds the first folder
     * opened.
     */
    var foldersStack: Stack<DocumentPathModel> = Stack()
    var currentFolderId: String = ""

    private var compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * Clearing first drops any earlier subscriptions, so calling start again does not deliver each
     * event twice.
     */
    override fun start(args: Map<String, Any>) {
        compositeDisposable.clear()

        compositeDisposable.add(documentsObservable.subscribeOnFolderOpened(::addFolder))
        compositeDisposable.add(documentsObservable.subscribeToMoveFolderOrDocument(::openDocumentMoveDialog))
        compositeDisposable.add(documentsObservable.subscribeOnFolderCreated { folderCreatedLiveData.postValue(true) })
        compositeDisposable.add(documentsObservable.subscribeOnFolderDocumentRenamed { folderDocumentRenamedLiveData.postValue(true) })
        compositeDisposable.add(documentsObservable.subscribeOnDocumentCreated { fileCreatedLiveData.postValue(true) })
        compositeDisposable.add(documentsObservable.subscribeOnFolderOrDocumentMoved { folderMovedLiveData.postValue(true) })
        compositeDisposable.add(documentsObservable.subscribeOnShowAddDocumentsFoldersButton { showAddDocumentsFoldersLiveData.postValue(it) })
        compositeDisposable.add(documentsObservable.subscribeOnUpdateSelectedFilesToShareCount { showUpdatedCountLiveData.postValue(it) })
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun addFolder(documentPathModel: DocumentPathModel) {
        //here the logic is when we open the child folder, at that time we set the parent name of that child, To show the parent name on the top
        if (!foldersStack.isEmpty() && foldersStack.peek().folderID != documentPathModel.folderID)
            documentPathModel.folderParentName = foldersStack.peek().folderName

        // Pushes only when the stack is empty or the top is a different folder, so a repeated
        // event for the shown folder changes nothing. Example: with stack [A], event B gives B the
        // parent name of A, pushes it to make [A, B] and notifies; a second event B is ignored.
        if (foldersStack.isEmpty() || foldersStack.peek().folderID != documentPathModel.folderID) {
            foldersStack.push(documentPathModel)
            notifyStackChanged(documentPathModel)
        }
    }

    fun popFoldersStack() {
        if (!foldersStack.isEmpty()) {
            foldersStack.pop()
            // When the last folder is popped, nothing is posted and currentFolderId keeps the
            // popped folder's ID.
            if (!foldersStack.isEmpty()) {
                val documentPathModel = foldersStack.peek()
                notifyStackChanged(documentPathModel)
            }
        }
    }

    private fun notifyStackChanged(documentPathModel: DocumentPathModel) {
        currentFolderId = documentPathModel.folderID
        folderOpenedLiveData.postValue(
            Pair(
                documentPathModel.folderName,
                documentPathModel.folderParentName
            )
        )
        // Upload is allowed only when the permission was granted and the folder's sharing level is
        // HAS_OWNERSHIP; while canUploadDocument is false, this posts false for every folder.
        canUploadLiveData.postValue(
            canUploadDocument && documentPathModel.sharingLevel == FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
        )

        // Tells the publisher to show the shared-with-me view only while the home directory is on
        // top.
        documentsPublisher.notifyToShowSharedWithMe(documentPathModel.folderID == DocumentPathModel.IDs.HOME_DIRECTORY_ID)
    }

    /**
     * Empties the stack without posting anything or changing currentFolderId.
     */
    fun popAllFoldersStack() {
        val count = foldersStack.size
        for (i in 0 until count) {
            foldersStack.pop()
        }
    }

    fun canUserUploadDocument() {
        val permissionsToCheck = listOf(
            "add_new_document"
        )
        // The callback receives a map from permission to result, and a missing key counts as not
        // granted. It posts the permission alone, without the folder ownership check applied in
        // notifyStackChanged.
        isPermissionsGranted(permissionsToCheck) {
            canUploadDocument =
                it["add_new_document"]
                    ?: false
            canUploadLiveData.postValue(canUploadDocument)
        }
    }

    private fun openDocumentMoveDialog(foldersDocumentsModelView: FoldersDocumentModelView) {
        openMoveDocumentDialogLiveData.postValue(foldersDocumentsModelView)
    }

    fun openFolder(folderID: String) {
        documentsPublisher.notifyToOpenFolder(folderID)
    }

    fun selectUnSelectAllSelectedFiles(select: Boolean) {
        documentsPublisher.notifySelectUnSelectAllFiles(select)
    }

    fun notifyShareAllFiles() {
        documentsPublisher.notifyShareAllSelectedFiles()
    }

    class DocumentsViewModelFactory(
        private val application: Application, private val sessionManager: ISessionManager, private val permissionsManager: IPermissionsManager, private val stringProvider: IStringProvider,
        private val documentsObservable: IDocumentsObservable,
        private val documentsPublisher: IDocumentsPublisher
    ) :
        ViewModelProvider.Factory {

        /**
         * Builds a DocumentsViewModel when the requested class is DocumentsViewModel or a
         * supertype of it, and throws IllegalArgumentException for any other class.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return if (modelClass.isAssignableFrom(DocumentsViewModel::class.java)) DocumentsViewModel(
                application, sessionManager, permissionsManager, stringProvider, documentsObservable, documentsPublisher
            ) as T else throw IllegalArgumentException("Unknown view model class")
        }
    }
}
