/*
 * Builds CreateInstitutionFolderViewModel from the dependencies given to its constructor, serving
 * as the ViewModelProvider.Factory for that one class. A request for any other class throws.
 */
package eu.soldebex.android.app.documents.create.folder.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class CreateInstitutionFolderViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val createFolderUseCase: BaseSingleUseCase<BaseResult>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom accepts CreateInstitutionFolderViewModel itself or any supertype such
        // as ViewModel, so the unchecked cast to T holds.
        if (modelClass.isAssignableFrom(CreateInstitutionFolderViewModel::class.java)) {
            return CreateInstitutionFolderViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    createFolderUseCase) as T
        }

        // Reached for any class the check rejects, for example a different ViewModel subclass.
        throw IllegalArgumentException("Unknown view model class")
    }
}
