/*
 * Loads one folder's contents for a child and keeps a breadcrumb stack of opened folders, which
 * the screen observes through two LiveData fields. Each load goes through loadDocuments. It
 * fetches the folder's subfolders and documents and, on success, posts them and pushes the folder
 * onto foldersStack through addFolder, which then posts the new title and parent name. When a
 * notification model is set, the first load instead zips the contents request with a breadcrumb
 * request and rebuilds the stack from the returned path. Callers must set
 * documentNotificationDataModel, folderID and folderName before start() or the first load, because
 * both read them.
 */
package eu.soldebex.android.app.children.documents

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.documents.LoadDocumentBreadCrumbParams
import com.soldebex.domain.documents.LoadDocumentsParams
import com.soldebex.domain.documents.LoadFolderBreadCrumbParams
import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DocumentNotificationModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Single

import java.util.ArrayList
import java.util.Stack

class ChildFoldersDocumentsListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutionDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>,
    private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
    private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
    private val loadFolderBreadCrumb: BaseSingleUseCase<List<InstitutionFolder>, LoadFolderBreadCrumbParams>,
    private val loadDocumentBreadCrumb: BaseSingleUseCase<List<InstitutionFolder>, LoadDocumentBreadCrumbParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {
    /**
     * Receives the folder's subfolders followed by its documents after each successful load.
     */
    val documentsLoadedLiveData: MutableLiveData<List<FoldersDocumentModelView>> = MutableLiveData()
    /**
     * Posts (folderName, folderParentName) of the entry now on top after every push and after
     * every pop that leaves the stack non-empty.
     */
    val folderOpenedLiveData: MutableLiveData<Pair<String, String>> = MutableLiveData()
    var documentNotificationDataModel: DocumentNotificationModel? = null
    /**
     * Evaluated once on first access, so setting documentNotificationDataModel after that no
     * longer changes which path start() and loadDocuments take.
     */
    private val openFromNotification: Boolean by lazy {
        documentNotificationDataModel != null
    }
    /**
     * Breadcrumb trail; addFolder never pushes an entry whose folderID equals that of the current
     * top.
     */
    var foldersStack: Stack<DocumentPathModel> = Stack()
    var currentFolderID: String = DocumentPathModel.IDs.HOME_DIRECTORY_ID
    var folderName: String = ""
    var folderID: String = ""
    /**
     * Decides, together with openFromNotification, whether the next load also fetches the
     * breadcrumb path.
     */
    var firstTime: Boolean = true
    var childID: String = ""

    fun loadInstitutionDocuments(folderID: String, folderName: String? = "") {
        loadDocuments(folderID, folderName)
    }

    private fun loadDocuments(folderID: String, folderName: String? = "") {
        setLoadingVisible(true)
        val documentSingle: Single<FoldersDocumentsModel> = loadInstitutionDocuments.getSingle(
            LoadDocumentsParams(folderID, childID)
        )
        // Action 27 points at a document, otherwise the notification points at a folder
        val documentArraySingle = if (documentNotificationDataModel?.action == 27) {
            loadDocumentBreadCrumb.getSingle(
                LoadDocumentBreadCrumbParams(documentNotificationDataModel?.documentID)
            )
        } else {
            loadFolderBreadCrumb.getSingle(
                LoadFolderBreadCrumbParams(documentNotificationDataModel?.folderID)
            )
        }
        // Only the first load of a notification-opened screen subscribes to documentArraySingle;
        // on every other call it is built but never used. In the zipped case both requests must
        // succeed, or the error callback runs and no stack is built.
        if (firstTime && openFromNotification) {
            subscribeSingle(
                Single.zip(documentSingle, documentArraySingle,
                    { documents, documentPath ->
                        Pair(documents, documentPath)
                    }),
                {
                    onDocumentsLoaded(it.first)
                    // currentFolderID changes only on success, so a failed load leaves the
                    // previous folder current.
                    currentFolderID = folderID
                    buildNavigationStack(it.second)
                    setLoadingVisible(false)
                }, {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                }
            )
            // Cleared right after subscribing rather than in the callback, so a second call made
            // before the zip finishes already takes the plain branch.
            firstTime = false
        } else {
            subscribeSingle(documentSingle, {
                onDocumentsLoaded(it)
                currentFolderID = folderID
                // A null or empty name, which is the default, reloads the folder without pushing a
                // breadcrumb.
                if (!folderName.isNullOrEmpty()) {
                    addFolder(buildDocumentPathModel(folderID, folderName))
                }
                setLoadingVisible(false)
            }, {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            })
        }

    }

    /**
     * When showInsideFolder is true and the path is non-empty, this pushes the first path folder
     * labelled with the home string, then every path folder, then the current folder taken from
     * the folderID and folderName fields. The first folder appears only once because addFolder
     * skips a repeat of the top. For path [A, B] on an empty stack this gives A (home), B (A),
     * current (B). Otherwise only the current folder is pushed, as the home-labelled root.
     */
    private fun buildNavigationStack(pathList: List<InstitutionFolder>) {
        if (pathList.isNotEmpty() && documentNotificationDataModel?.showInsideFolder == true) {
            addFolder(buildDocumentPathModel(pathList.first().id, pathList.first().folderName,
                getString(R.string.home)))
            pathList.forEach { installationFolder ->
                addFolder(buildDocumentPathModel(installationFolder.id, installationFolder.folderName))
            }
            addFolder(buildDocumentPathModel(folderID, folderName))
        } else {
            addFolder(buildDocumentPathModel(folderID, folderName, getString(R.string.home)))
        }
    }

    /**
     * Folders are added before documents, and postValue lets this run off the main thread.
     */
    private fun onDocumentsLoaded(folderDocumentModel: FoldersDocumentsModel) {
        ArrayList<FoldersDocumentModelView>().let {
            it.addAll(folderDocumentModel.institutionFolders
                .mapFromWith(foldersViewModelMapper))
            it.addAll(folderDocumentModel.institutionDocuments
                .mapFromWith(documentsViewModelMapper))
            documentsLoadedLiveData.postValue(it)
        }
    }

    fun onItemClicked(foldersDocumentsModelView: FoldersDocumentModelView) {
        loadInstitutionDocuments(foldersDocumentsModelView.id, foldersDocumentsModelView.name)
    }

    private fun buildDocumentPathModel(
        folderID: String,
        folderName: String,
        folderParentName: String = ""
    ): DocumentPathModel {
        return DocumentPathModel.Builder().folderID(folderID).folderName(folderName)
            .folderParentName(folderParentName).build()
    }

    /**
     * Pushes only when the stack is empty or its top has a different folderID. A pushed entry on a
     * non-empty stack takes the top's folderName as its parent name, so the parent name passed in
     * is kept only for the first entry. A repeat of the top changes nothing and posts nothing.
     */
    private fun addFolder(documentPathModel: DocumentPathModel) {
        var addFolder = true
        if (!foldersStack.isEmpty()) {
            if (foldersStack.peek().folderID != documentPathModel.folderID) {
                addFolder = true
                documentPathModel.folderParentName = foldersStack.peek().folderName
            } else {
                addFolder = false
            }
        }
        if (addFolder) {
            foldersStack.push(documentPathModel)
            notifyStackChanged(documentPathModel)
        }
    }

    /**
     * Popping the last entry posts nothing, so observers keep the old title.
     */
    fun popFoldersStack() {
        if (!foldersStack.isEmpty()) {
            foldersStack.pop()
            if (!foldersStack.isEmpty()) {
                notifyStackChanged(foldersStack.peek())
            }
        }
    }

    private fun notifyStackChanged(documentPathModel: DocumentPathModel) {
        folderOpenedLiveData.postValue(Pair(documentPathModel.folderName, documentPathModel.folderParentName))
    }

    fun popAllFoldersStack() {
        // The range is fixed at the starting size, so every entry is popped; nothing is posted.
        for (i in 0 until foldersStack.size) {
            foldersStack.pop()
        }
    }

    override fun start(args: Map<String, Any>) {
        // In notification mode the stack is built later by buildNavigationStack, so the root is
        // not pushed here.
        if (!openFromNotification) {
            addFolder(buildDocumentPathModel(folderID, folderName, getString(R.string.home)))
        }
    }
}
