/*
 * Drives a folder picker for moving one folder or document. It keeps a stack of DocumentPathModel
 * entries that the screen seeds with the item's current path through addFoldersList. Each load
 * goes through load(), which pushes a new folder only after its contents arrive and then posts the
 * list, the open path and whether moving is allowed. canMoveInto allows a target only when it is
 * owned, is not the shared-with-me list and is not the folder the item is in already. The move
 * runs in two steps: the first posts a target id with a flag, and the second runs the folder or
 * document use case and announces the change on the documents publisher.
 */
package eu.soldebex.android.app.documents.presentation.documents.move

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.documents.LoadDocumentsParams
import com.soldebex.domain.documents.MoveDocumentParams
import com.soldebex.domain.documents.MoveFolderParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IDocumentsPublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import java.util.Stack

/**
 * Browses the folders to pick where a folder or document goes. The target is the folder selected
 * in the list, or else the open folder; moving into a folder shared with others asks for
 * confirmation first.
 */
class MoveFoldersDocumentsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val moveDocument: BaseSingleUseCase<BaseResult, MoveDocumentParams>,
    private val moveFolder: BaseSingleUseCase<BaseResult, MoveFolderParams>,
    private val loadSharedWithMeDocuments: BaseSingleUseCase<FoldersDocumentsModel, Params>,
    private val loadDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>,
    private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
    private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
    private val documentsPublisher: IDocumentsPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Folders first, then documents, of the folder that was just loaded.
     */
    val documentsLoadedObservable = MutableLiveData<List<FoldersDocumentModelView>>()
    val foldersUpdatedObservable = MutableLiveData<Boolean>()
    /**
     * The path that was just loaded, posted after the stack has been updated.
     */
    val openFolderObservable = MutableLiveData<DocumentPathModel>()
    val documentOrFolderMovedObservable = MutableLiveData<String>()
    val isMoveEnabledObservable = MutableLiveData<Boolean>()
    val showSharedWithMeObservable = MutableLiveData<Boolean>()
    /**
     * Posts (flag, target folder id); the flag is false only when a selected folder has
     * recipients.
     */
    val moveConfirmationObservable = MutableLiveData<Pair<Boolean, String>>()

    /**
     * The bottom entry is the root and the top entry is the open folder.
     */
    val foldersStack = Stack<DocumentPathModel>()
    /**
     * The folder the item is in now; moving into it is never allowed.
     */
    private var originalFolderId = ""

    override fun start(args: Map<String, Any>) {}

    fun clearFoldersStack() = foldersStack.clear()

    /**
     * The last folder given is the one the item is in now.
     */
    fun addFoldersList(folders: List<DocumentPathModel>) {
        // Appends to whatever the stack already holds; call clearFoldersStack first to start
        // afresh.
        foldersStack.addAll(folders)
        // An empty list makes this empty, and then no folder id matches it.
        originalFolderId = folders.lastOrNull()?.folderID.orEmpty()
    }

    fun loadInstitutionDocuments(folder: FoldersDocumentModelView) {
        // The parent name comes from the folder open now, before anything is pushed.
        val path = DocumentPathModel(folder.id, folder.name, foldersStack.lastOrNull()?.folderName.orEmpty(), folder.sharingLevel)
        // The push happens only after a successful load, so a folder that fails to open never
        // enters the stack.
        loadInstitutionDocuments(path) { foldersStack.push(path) }
    }

    fun loadInstitutionDocuments(path: DocumentPathModel, onLoaded: () -> Unit) {
        // The shared-with-me entry has its own use case and needs no folder id.
        if (path.folderID == DocumentPathModel.IDs.SHARED_WITH_ME_ID) {
            load(loadSharedWithMeDocuments.getSingle(), path, onLoaded)
        } else {
            load(loadDocuments.getSingle(LoadDocumentsParams(path.folderID)), path, onLoaded)
        }
    }

    fun loadSharedWithMeDocuments() {
        val path = DocumentPathModel(DocumentPathModel.IDs.SHARED_WITH_ME_ID, getString(R.string.shared_with_me),
            foldersStack.lastOrNull()?.folderName.orEmpty(), FoldersDocumentModelView.SharingLevel.VIEW_ONLY)
        loadInstitutionDocuments(path) { foldersStack.push(path) }
    }

    fun popFoldersStack() {
        // The root is never popped. For example, [home, A] pops A and reloads home without pushing
        // it, since home is already on top.
        if (foldersStack.size > 1) {
            foldersStack.pop()
            loadInstitutionDocuments(foldersStack.peek()) {}
        }
    }

    private fun load(single: io.reactivex.Single<FoldersDocumentsModel>, path: DocumentPathModel, onLoaded: () -> Unit) {
        setLoadingVisible(true)
        subscribeSingle(single, {
            setLoadingVisible(false)
            // The stack is updated before anything is posted, so observers that read foldersStack
            // see the folder that was just opened.
            onLoaded()
            documentsLoadedObservable.postValue(
                it.institutionFolders.mapFromWith(foldersViewModelMapper) + it.institutionDocuments.mapFromWith(documentsViewModelMapper)
            )
            openFolderObservable.postValue(path)
            // The shared-with-me entry is offered only while the home folder is open.
            showSharedWithMeObservable.postValue(path.folderID == DocumentPathModel.IDs.HOME_DIRECTORY_ID)
            // With nothing selected yet, the open folder itself is the target.
            isMoveEnabledObservable.postValue(canMoveInto(path))
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Selecting a folder again clears the selection.
     */
    fun selectFolder(folder: FoldersDocumentModelView, folders: List<FoldersDocumentModelView>) {
        // This works as a toggle. Tapping the selected folder clears every selection, and tapping
        // another selects only that one.
        val select = !folder.isSelectedToMove
        folders.forEach { it.isSelectedToMove = select && it == folder }
        foldersUpdatedObservable.postValue(true)
        isMoveEnabledObservable.postValue(
            if (select) canMoveInto(DocumentPathModel(folder.id, folder.name, "", folder.sharingLevel))
            else foldersStack.lastOrNull()?.let(::canMoveInto) == true
        )
    }

    fun moveFolderOrDocument(folders: List<FoldersDocumentModelView>) {
        // Only the first selected folder counts; selectFolder keeps at most one selected.
        val selected = folders.firstOrNull { it.isSelectedToMove }
        if (selected != null) {
            moveConfirmationObservable.postValue((selected.recipientsCount == 0) to selected.id)
        } else {
            // With nothing selected the open folder is the target; peek needs a non-empty stack
            // here.
            moveConfirmationObservable.postValue(true to foldersStack.peek().folderID)
        }
    }

    fun moveFolderOrDocument(folderIdToMoveTo: String, item: FoldersDocumentModelView) {
        // Only the type "folder" uses the folder use case; any other type is moved as a document.
        val single = if (item.type == "folder") moveFolder.getSingle(MoveFolderParams(item.id, folderIdToMoveTo))
        else moveDocument.getSingle(MoveDocumentParams(item.id, folderIdToMoveTo))
        setLoadingVisible(true)
        subscribeSingle(single, {
            setLoadingVisible(false)
            documentOrFolderMovedObservable.postValue(it.message)
            // Subscribers to the shared documents state learn of the move after the success
            // message is posted.
            documentsPublisher.notifyFolderOrDocumentMoved()
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * For example, moving out of folder F disables F itself, the shared-with-me list and any
     * folder that is not owned.
     */
    private fun canMoveInto(path: DocumentPathModel) = path.folderID != originalFolderId &&
            path.folderID != DocumentPathModel.IDs.SHARED_WITH_ME_ID &&
            path.sharingLevel == FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
}
