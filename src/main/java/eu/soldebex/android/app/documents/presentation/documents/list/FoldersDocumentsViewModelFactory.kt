/*
 * Builds the view model for the folders-and-documents list screen and hands it every collaborator
 * that was injected into the factory. A caller passes the factory to the lifecycle
 * ViewModelProvider, which calls create with the requested class. The factory only forwards the
 * dependencies it was given and keeps no state between calls, so each create call constructs a
 * fresh FoldersDocumentsListViewModel.
 */
package eu.soldebex.android.app.documents.presentation.documents.list

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.documents.DeleteDocumentParams
import com.soldebex.domain.documents.DeleteFolderParams
import com.soldebex.domain.documents.LoadDocumentsParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IDocumentsObservable
import com.soldebex.domain.status.IDocumentsPublisher

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Holds the list screen's dependencies, which include the two load use cases (institution and
 * shared-with-me), the two delete use cases, the folder and document mappers, and both the
 * documents publisher and the documents observable.
 */
class FoldersDocumentsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadInstitutionDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>,
        private val loadSharedWithMeDocuments: BaseSingleUseCase<FoldersDocumentsModel, Params>,
        private val deleteDocument: BaseSingleUseCase<BaseResult, DeleteDocumentParams>,
        private val deleteFolder: BaseSingleUseCase<BaseResult, DeleteFolderParams>,
        private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
        private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
        private val documentsPublisher: IDocumentsPublisher,
        private val documentsObservable: IDocumentsObservable
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom passes when modelClass is FoldersDocumentsListViewModel or one of its
        // supertypes, so a request for ViewModel::class.java also receives a list view model.
        return if (modelClass.isAssignableFrom(FoldersDocumentsListViewModel::class.java)) {
            // The cast to T is unchecked, and the assignability check above is what makes it hold
            // at runtime.
            FoldersDocumentsListViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionsManager = permissionsManager,
                    stringProvider = stringProvider,
                    loadInstitutionDocuments = loadInstitutionDocuments,
                    loadSharedWithMeDocuments = loadSharedWithMeDocuments,
                    deleteDocument = deleteDocument,
                    deleteFolder = deleteFolder,
                    foldersViewModelMapper = foldersViewModelMapper,
                    documentsViewModelMapper = documentsViewModelMapper,
                    documentsPublisher = documentsPublisher,
                    documentsObservable = documentsObservable
            ) as T
        } else {
            // Any class that is not a supertype of FoldersDocumentsListViewModel ends up here, for
            // example the move screen's view model.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
