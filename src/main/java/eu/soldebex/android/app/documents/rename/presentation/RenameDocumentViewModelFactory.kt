/*
 * Builds the rename screen's view model by passing its six constructor values into a new
 * `RenameDocumentViewModel`. The folder use case is handed over as the view model's
 * `renameInstitutionFolderDocumentUseCase` argument.
 */
package eu.soldebex.android.app.documents.rename.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class RenameDocumentViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val renameInstitutionFolder: BaseSingleUseCase<BaseResult>,
    private val renameInstitutionDocumentUseCase: BaseSingleUseCase<BaseResult>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // `isAssignableFrom` lets a request for `RenameDocumentViewModel` or any supertype of it
        // get this view model. The unchecked cast to `T` is valid only for those classes.
        if (modelClass.isAssignableFrom(RenameDocumentViewModel::class.java)) {
            return RenameDocumentViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                renameInstitutionFolderDocumentUseCase = renameInstitutionFolder,
                renameInstitutionDocumentUseCase = renameInstitutionDocumentUseCase
            ) as T
        }
        // Any other requested class ends here, so this factory can build only this one view model.
        throw IllegalArgumentException("Unknown view model class")
    }
}
