/*
 * Builds ChildFoldersDocumentsListViewModel for a ViewModelProvider. It holds the nine
 * dependencies the view model takes and passes them straight to its constructor in the same order.
 * Any other requested class is rejected with an exception.
 */
package eu.soldebex.android.app.children.documents

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.documents.LoadDocumentBreadCrumbParams
import com.soldebex.domain.documents.LoadDocumentsParams
import com.soldebex.domain.documents.LoadFolderBreadCrumbParams
import com.soldebex.domain.entities.FoldersDocumentModelView
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.entities.InstitutionDocument
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildFoldersDocumentsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadInstitutionDocuments: BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>,
    private val foldersViewModelMapper: ModelMapper<InstitutionFolder, FoldersDocumentModelView>,
    private val documentsViewModelMapper: ModelMapper<InstitutionDocument, FoldersDocumentModelView>,
    private val loadFolderBreadCrumb: BaseSingleUseCase<List<InstitutionFolder>, LoadFolderBreadCrumbParams>,
    private val loadDocumentBreadCrumb: BaseSingleUseCase<List<InstitutionFolder>, LoadDocumentBreadCrumbParams>
) : ViewModelProvider.Factory {
    /**
     * The cast to T cannot be checked at runtime because T is erased; the isAssignableFrom test is
     * what makes the cast correct.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Passes when the requested class is the list view model itself or one of its supertypes,
        // such as ViewModel.
        if (modelClass.isAssignableFrom(ChildFoldersDocumentsListViewModel::class.java)) {
            return ChildFoldersDocumentsListViewModel(
                application, sessionManager, permissionsManager, stringProvider, loadInstitutionDocuments,
                foldersViewModelMapper, documentsViewModelMapper, loadFolderBreadCrumb, loadDocumentBreadCrumb
            ) as T
        }
        // Reached for any class the check rejects; otherwise each create call returns a new
        // instance.
        throw IllegalArgumentException("Unknown view model class")
    }
}
