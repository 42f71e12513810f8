/*
 * Backs a screen that lists folders and documents. It loads either one folder's contents or the
 * shared-with-me list through single use cases, maps the folders and then the documents into one
 * view list, and posts that list to LiveData. It also tells other parts of the screen which folder
 * opened, through documentsPublisher. start subscribes to documentsObservable, so that
 * folder-open, shared-with-me, select-all and share-all events raised elsewhere reach this model
 * and are relayed to LiveData. Deleting takes two steps: a confirmation text paired with the item
 * id is posted first, and the view then calls deleteFolder or deleteDocument with that id.
 */
package eu.soldebex.android.app.documents.presentation.documents.list

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.documents.DeleteDocumentParams
import com.soldebex.domain.documents.DeleteFolderParams
import com.soldebex.domain.documents.LoadDocumentsParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.DocumentPathModel
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IDocumentsObservable
import com.soldebex.domain.status.IDocumentsPublisher

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.disposables.CompositeDisposable

/**
 * The first four constructor parameters only feed BaseViewModel. The rest are the load and delete
 * use cases, the two mappers that turn domain folders and documents into one row type, and the
 * publisher/observable pair used to talk to the rest of the documents screen.
 */
class FoldersDocumentsListViewModel(
    application: Application, sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager, stringProvider: IStringProvider,
    private val loadInstitutionDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>,
    private val loadSharedWithMeDocuments: BaseSingleUseCase<FoldersDocumentsModel, Params>,
    private val deleteDocument: BaseSingleUseCase<BaseResult, DeleteDocumentParams>,
    private val deleteFolder: BaseSingleUseCase<BaseResult, DeleteFolderParams>,
    private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
    private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
    private val documentsPublisher: IDocumentsPublisher,
    private val documentsObservable: IDocumentsObservable
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Stays false until the media-settings callback in start runs. canDownloadMediaSettingLiveData
     * receives the same value.
     */
    var canDownloadSetting: Boolean = false
    val documentsLoadedLiveData = MutableLiveData<List<FoldersDocumentModelView>>()
    /**
     * The first value is the message to show and the second is the folder id to hand to
     * deleteFolder once the user confirms. The document variant below works the same way with
     * deleteDocument.
     */
    val deleteFolderConfirmationLiveData = MutableLiveData<Pair<String, String>>()
    val deleteDocumentConfirmationLiveData = MutableLiveData<Pair<String, String>>()
    val deleteSuccessLiveData = MutableLiveData<String>()
    val showShareBtnLiveData = MutableLiveData<Boolean>()
    val showSelectAllLiveData = MutableLiveData<Boolean>()
    val showSharedWithMeLiveData = MutableLiveData<Boolean>()
    val selectUnSelectLiveData = MutableLiveData<Boolean>()
    val shareAllFilesLiveData = MutableLiveData<Boolean>()
    val showSharePermissionNotGrantedLiveData = MutableLiveData<String>()

    /**
     * Changes only when a load succeeds, so after a failed load it still holds the folder that was
     * shown before.
     */
    var currentFolderID: String = DocumentPathModel.IDs.HOME_DIRECTORY_ID
    private var compositeDisposable = CompositeDisposable()
    val canDownloadMediaSettingLiveData = MutableLiveData<Boolean>()

    override fun start(args: Map<String, Any>) {
        // Clearing first means that calling start again does not stack duplicate subscriptions.
        // clear() leaves the container usable for the adds that follow.
        compositeDisposable.clear()
        compositeDisposable.add(documentsObservable.subscribeToOpenFolder {
            // Only an id is passed here, so the default empty folderName applies. An ordinary
            // folder then loads without publishing a path entry, but the shared-with-me id still
            // publishes one through loadSharedWithMeDocuments.
            loadInstitutionDocuments(it)
        })

        compositeDisposable.add(documentsObservable.subscribeToShowShareWithMe {
            showSharedWithMeLiveData.postValue(it)
        })

        compositeDisposable.add(documentsObservable.subscribeOnSelectUnSelectAllFiles {
            selectUnSelectLiveData.postValue(it)
        })
        compositeDisposable.add(documentsObservable.subscribeOnShareAllSelectedFiles {
            shareAllFilesLiveData.postValue(it)
        })

        // The callback receives a settings map, and the download flag is read from its
        // "save_media" entry.
        isSettingsGranted("media_settings", listOf("save_media")) { map ->
            canDownloadSetting = isSettingEnabled(map, "save_media")
            canDownloadMediaSettingLiveData.postValue(canDownloadSetting)
        }
    }

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    /**
     * Because a name and HAS_OWNERSHIP are passed, the home folder is published as a path entry
     * once it loads.
     */
    fun loadHomeDirectory() {
        loadInstitutionDocuments(
            DocumentPathModel.IDs.HOME_DIRECTORY_ID, getString(R.string.home),
            FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
        )
    }

    fun loadInstitutionDocuments(
        folderID: String, folderName: String? = "",
        sharingLevel: FoldersDocumentModelView.SharingLevel? = FoldersDocumentModelView.SharingLevel.VIEW_ONLY
    ) {
        // The shared-with-me id is not a real folder, so it goes to its own use case, which takes
        // no folder parameter.
        if (folderID == DocumentPathModel.IDs.SHARED_WITH_ME_ID) {
            loadSharedWithMeDocuments()
        } else {
            loadDocuments(folderID, folderName, sharingLevel)
        }
    }

    /**
     * When folderName is non-empty, a null sharingLevel is treated as VIEW_ONLY when the path model
     * is built. A null or empty name loads the list without adding a path
     * entry.
     */
    private fun loadDocuments(
        folderID: String, folderName: String? = "",
        sharingLevel: FoldersDocumentModelView.SharingLevel? = FoldersDocumentModelView.SharingLevel.VIEW_ONLY
    ) {
        setLoadingVisible(true)
        subscribeSingle(
            loadInstitutionDocuments.getSingle(LoadDocumentsParams(folderID)),
            {
                // The list is posted before currentFolderID changes and before the path
                // notification. Observers of the list can therefore briefly see the old id.
                onDocumentsLoaded(it)
                currentFolderID = folderID
                folderName?.let { name ->
                    if (name.isNotEmpty()) {
                        documentsPublisher.notifyFolderOpened(
                            buildDocumentPathModel(folderID, folderName, sharingLevel)
                        )
                    }
                }
                setLoadingVisible(false)
            },
            {
                setLoadingVisible(false)
                // Every failure only hides the loader and reports the message. The current list
                // and currentFolderID stay as they were.
                notifyError(it.getErrorMessage(), 0)
            }
        )
    }

    fun loadSharedWithMeDocuments() {
        setLoadingVisible(true)
        subscribeSingle(
            loadSharedWithMeDocuments.getSingle(),
            {
                // Unlike loadDocuments, the id is set before the list is posted. The path entry is
                // always published, with VIEW_ONLY access.
                currentFolderID = DocumentPathModel.IDs.SHARED_WITH_ME_ID
                onDocumentsLoaded(it)
                documentsPublisher.notifyFolderOpened(
                    buildDocumentPathModel(
                        folderID = DocumentPathModel.IDs.SHARED_WITH_ME_ID,
                        folderName = getString(R.string.shared_with_me),
                        sharingLevel = FoldersDocumentModelView.SharingLevel.VIEW_ONLY
                    )
                )
                setLoadingVisible(false)
            },
            {
                setLoadingVisible(false)
                notifyError(it.getErrorMessage(), 0)
            }
        )
    }

    /**
     * The type string is matched exactly, so any value other than "folder" or "document" posts
     * nothing.
     */
    fun deleteFolderOrDocument(foldersDocumentsModelView: FoldersDocumentModelView) {
        when (foldersDocumentsModelView.type) {
            "folder" -> {
                // A folder that has content gets a separate warning text instead of the generic
                // confirmation. Both messages go to the same LiveData with the folder id.
                if (foldersDocumentsModelView.hasContent) {
                    deleteFolderConfirmationLiveData.postValue(
                        Pair(
                            getString(R.string.delete_folder_not_empty),
                            foldersDocumentsModelView.id
                        )
                    )
                } else {
                    // The generic message has its {{object}} placeholder replaced by the localized
                    // word for folder.
                    deleteFolderConfirmationLiveData.postValue(
                        Pair(
                            replacePlaceHolderWithText(
                                getString(R.string.delete_confirmation_msg),
                                listOf("{{object}}"),
                                listOf(getString(R.string.folder))
                            ), foldersDocumentsModelView.id
                        )
                    )
                }
            }
            "document" -> {
                deleteDocumentConfirmationLiveData.postValue(
                    Pair(
                        replacePlaceHolderWithText(
                            getString(R.string.delete_confirmation_msg),
                            listOf("{{object}}"),
                            listOf(getString(R.string.document))
                        ), foldersDocumentsModelView.id
                    )
                )
            }
        }
    }

    /**
     * On success only the returned message is posted. This method does not reload the list.
     */
    fun deleteDocument(documentID: String) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteDocument.getSingle(DeleteDocumentParams(documentID)),
            {
                setLoadingVisible(false)
                onDeleteSuccess(it.message)
            },
            {
                setLoadingVisible(false)
                notifyError(it.getErrorMessage(), 0)
            }
        )
    }

    /**
     * Mirrors deleteDocument, but for folders, and uses its own params type.
     */
    fun deleteFolder(folderID: String) {
        setLoadingVisible(true)
        subscribeSingle(
            deleteFolder.getSingle(DeleteFolderParams(folderID)),
            {
                setLoadingVisible(false)
                onDeleteSuccess(it.message)
            },
            {
                setLoadingVisible(false)
                notifyError(it.getErrorMessage(), 0)
            }
        )
    }

    /**
     * Folders come first, then documents. For example, 2 folders and 3 documents give 5 rows, with
     * the folders at positions 0 and 1.
     */
    private fun onDocumentsLoaded(folderDocumentModel: FoldersDocumentsModel) {
        val list = mutableListOf<FoldersDocumentModelView>()
        list.addAll(folderDocumentModel.institutionFolders.mapFromWith(foldersViewModelMapper))
        list.addAll(folderDocumentModel.institutionDocuments.mapFromWith(documentsViewModelMapper))

        documentsLoadedLiveData.postValue(list)
    }

    /**
     * Every clicked row is opened as a folder, using its own name and sharing level. A row with a
     * non-empty name therefore becomes a path entry.
     */
    fun onItemClicked(foldersDocumentsModelView: FoldersDocumentModelView) {
        loadInstitutionDocuments(
            foldersDocumentsModelView.id,
            foldersDocumentsModelView.name, foldersDocumentsModelView.sharingLevel
        )
    }

    /**
     * A null name becomes an empty string and a null level becomes VIEW_ONLY, so the builder never
     * receives nulls.
     */
    private fun buildDocumentPathModel(
        folderID: String = "", folderName: String? = "",
        sharingLevel: FoldersDocumentModelView.SharingLevel?
    ): DocumentPathModel {
        return DocumentPathModel.Builder()
            .folderID(folderID)
            .folderName(folderName.orEmpty())
            .sharingLevel(sharingLevel ?: FoldersDocumentModelView.SharingLevel.VIEW_ONLY)
            .build()
    }

    /**
     * Only forwards the item through the publisher; the move itself is handled elsewhere.
     */
    fun moveFolderOrDocument(foldersDocumentsModelView: FoldersDocumentModelView) {
        documentsPublisher.notifyToMoveFolderOrDocument(foldersDocumentsModelView)
    }

    private fun onDeleteSuccess(message: String) {
        deleteSuccessLiveData.postValue(message)
    }

    /**
     * The view passes in the full current list, and the checked rows are counted from it. For
     * example, with 3 checked the share button is shown, the add controls are hidden and the count
     * 3 is published.
     */
    fun onCheckChanged(folderDocumentsList: List<FoldersDocumentModelView>) {
        val checkedDocs = folderDocumentsList.filter { it.isCheckedToShare }.toMutableList()

        // Show share button only when at least
        // one folder or document is selected
        showShareBtnLiveData.postValue(checkedDocs.isNotEmpty())

        // With nothing checked, the add controls come back but the count is not republished, so
        // listeners keep the last nonzero count.
        if (checkedDocs.size > 0) {
            documentsPublisher.notifyToShowAddDocumentFolders(false)
            documentsPublisher.notifyToUpdateSelectedFilesCount(checkedDocs.size)
        } else {
            documentsPublisher.notifyToShowAddDocumentFolders(true)
        }
    }

    /**
     * Restores the add controls directly, without looking at the selection.
     */
    fun notifyParentToShowHideShareDocumentsView() {
        documentsPublisher.notifyToShowAddDocumentFolders(true)
    }

    fun onSharePermissionNotGranted(item: FoldersDocumentModelView) {
        // Any type other than "folder" is described as a document in the message.
        val fileType = if (item.type == "folder") {
            getString(R.string.folder)
        } else {
            getString(R.string.document)
        }
        showSharePermissionNotGrantedLiveData.postValue(
            replacePlaceHolderWithText(
                getString(R.string.dont_have_permission_share_file),
                listOf("{{fileType}}"),
                listOf(fileType)
            )
        )
    }

    /**
     * Select-all is offered only when at least one row is shareable, meaning it has HAS_OWNERSHIP.
     */
    fun canSelectAll(folderDocumentsList: List<FoldersDocumentModelView>) {
        showSelectAllLiveData.postValue(getFolderDocumentsCanShare(folderDocumentsList).isNotEmpty())
    }

    private fun getFolderDocumentsCanShare(folderDocumentsList: List<FoldersDocumentModelView>)
            : List<FoldersDocumentModelView> {
         // Only HAS_OWNERSHIP counts as shareable; VIEW_ONLY and every other level are excluded.
         return folderDocumentsList.filter {
            it.sharingLevel == FoldersDocumentModelView.SharingLevel.HAS_OWNERSHIP
        }
    }

    fun getAllSelectedDocuments(folderDocumentsList: List<FoldersDocumentModelView>)
            : List<FoldersDocumentModelView> {
        // A row counts as selected only if it is both shareable and checked. For example, a
        // checked VIEW_ONLY row is left out of the result.
        val canDocuments = getFolderDocumentsCanShare(folderDocumentsList)
        return canDocuments.filter { it.isCheckedToShare }.toMutableList()
    }
}
