/*
 * Drives a screen that pages through a child's folders and documents and checks whether one
 * document is shared. loadChildDocuments sends childID, pageNumber and perPage to the load use
 * case, then routes the result by its pagination meta. A first page goes to one LiveData and later
 * pages go to another. pageNumber moves forward only when the server reports a next page, so
 * childID must be set before any call. Failures from either use case hide the loader and send a
 * message to the error observer.
 */
package eu.soldebex.android.app.children.documents

import android.app.Application

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.documents.CheckIFDocumentIsSharedParams
import com.soldebex.domain.children.documents.LoadChildDocumentsParams
import com.soldebex.domain.entities.DocumentSharingAuthorization
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildDocumentsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadChildDocumentsParams>,
    private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
    private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
    private val checkIfDocumentIsShared: BaseSingleUseCase<DocumentSharingAuthorization, CheckIFDocumentIsSharedParams>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Receives the first page as one list, with folders first and then documents.
     */
    val documentsLoadedLiveData: MutableLiveData<List<FoldersDocumentModelView>> = MutableLiveData()
    /**
     * Receives only the documents of each later page, so the screen can append them to what it
     * already shows.
     */
    val moreDocumentsLoadedLiveData: MutableLiveData<List<FoldersDocumentModelView>> = MutableLiveData()
    /**
     * Posts hasNext as reported, so it can be null when the response has no pagination meta.
     */
    val canLoadMoreLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val documentIsSharedLiveData: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Empty by default and sent by both use cases, so it must be set before loading or checking.
     */
    var childID: String = ""
    /**
     * Page sent with the next load; it starts at 1 and is raised only after a response reports
     * hasNext.
     */
    var pageNumber = 1
    var perPage: Int = 10

    override fun start(args: Map<String, Any>) {
    }

    fun loadChildDocuments() {
        val params = LoadChildDocumentsParams(childID, pageNumber, perPage)
        val loadChildDocuments = this.loadChildDocuments.getSingle(params)

        setLoadingVisible(true)

        subscribeSingle(loadChildDocuments, {
            setLoadingVisible(false)
            // With null pagination meta this comparison is false, so the result is handled as a
            // later page and its folders are dropped.
            if (it.paginationMeta?.isFirstPage == true) {
                onDocumentsLoaded(it)
            } else {
                onMoreDocumentsLoaded(it)
            }

            if (it.paginationMeta?.hasNext == true) {
                // Example: page 1 with hasNext true sets pageNumber to 2. If page 2 reports no
                // next page, pageNumber stays at 2 and a repeat call fetches page 2 again.
                pageNumber++
            }

            canLoadMoreLiveData.postValue(it.paginationMeta?.hasNext)

        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * Folders are mapped before documents, so they always lead the list.
     */
    private fun onDocumentsLoaded(folderDocumentModel: FoldersDocumentsModel) {
        val documents: ArrayList<FoldersDocumentModelView> = arrayListOf()
        documents.addAll(folderDocumentModel.institutionFolders.mapFromWith(foldersViewModelMapper))
        documents.addAll(folderDocumentModel.institutionDocuments.mapFromWith(documentsViewModelMapper))

        documentsLoadedLiveData.postValue(documents)
    }

    /**
     * Folders from later pages are not mapped; only documents reach the appended list.
     */
    private fun onMoreDocumentsLoaded(folderDocumentModel: FoldersDocumentsModel) {
        val documents: ArrayList<FoldersDocumentModelView> = arrayListOf()
        documents.addAll(folderDocumentModel.institutionDocuments.mapFromWith(documentsViewModelMapper))
        moreDocumentsLoadedLiveData.postValue(documents)
    }


    /**
     * Pairs the current childID with the given document and posts only the isShared flag.
     */
    fun checkIfDocumentIsShared(documentID: String) {
        setLoadingVisible(true)
        subscribeSingle(checkIfDocumentIsShared.getSingle(CheckIFDocumentIsSharedParams(childID, documentID)), {
            setLoadingVisible(false)
            documentIsSharedLiveData.postValue(it.isShared)
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }


    class DocumentsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadChildDocumentsParams>,
        private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
        private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
        private val checkIfDocumentIsShared: BaseSingleUseCase<DocumentSharingAuthorization, CheckIFDocumentIsSharedParams>
    ) : ViewModelProvider.Factory {

        /**
         * Returns a ChildDocumentsViewModel when the requested class is that class or one of its
         * supertypes, and throws for any other class.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ChildDocumentsViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChildDocumentsViewModel(application, sessionManager, permissionsManager, stringProvider, loadChildDocuments, foldersViewModelMapper, documentsViewModelMapper, checkIfDocumentIsShared) as T
            }

            throw IllegalArgumentException("Unknown view model class")
        }
    }

}
