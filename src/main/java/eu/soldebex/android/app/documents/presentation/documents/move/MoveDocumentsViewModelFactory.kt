/*
 * Builds the view model for the move screen from the injected use cases for moving a document or a
 * folder, the two load use cases, the mappers and the documents publisher. The factory only
 * forwards its constructor arguments, keeps no state, and creates a new
 * MoveFoldersDocumentsViewModel on each create call.
 */
package eu.soldebex.android.app.documents.presentation.documents.move

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.documents.LoadDocumentsParams
import com.soldebex.domain.documents.MoveDocumentParams
import com.soldebex.domain.documents.MoveFolderParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IDocumentsPublisher

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Unlike the list factory, this one takes no documents observable and no delete use cases. It
 * needs only the move and load use cases.
 */
class MoveDocumentsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val moveDocument: BaseSingleUseCase<BaseResult, MoveDocumentParams>,
        private val moveFolder: BaseSingleUseCase<BaseResult, MoveFolderParams>,
        private val loadSharedWithMeDocuments: BaseSingleUseCase<FoldersDocumentsModel, Params>,
        private val loadDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>,
        private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
        private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
        private val documentsPublisher: IDocumentsPublisher
) : ViewModelProvider.Factory {


    /**
     * ViewModelProvider calls this method. Callers should not invoke it directly if they want the
     * instance cached per owner.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // The check passes for MoveFoldersDocumentsViewModel or any of its supertypes, such as
        // ViewModel, and that is what makes the unchecked cast to T hold.
        return if (modelClass.isAssignableFrom(MoveFoldersDocumentsViewModel::class.java)) {
            MoveFoldersDocumentsViewModel(
                    application = application,
                    sessionManager = sessionManager,
                    permissionsManager = permissionsManager,
                    stringProvider = stringProvider,
                    moveDocument = moveDocument,
                    moveFolder = moveFolder,
                    loadSharedWithMeDocuments = loadSharedWithMeDocuments,
                    loadDocuments = loadDocuments,
                    foldersViewModelMapper = foldersViewModelMapper,
                    documentsViewModelMapper = documentsViewModelMapper,
                    documentsPublisher = documentsPublisher
            ) as T
        } else {
            // A request for any unrelated class fails here, for example
            // FoldersDocumentsListViewModel, which belongs to the list factory.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
