/*
 * Builds the upload dialog's view model from six dependencies supplied to the constructor. create
 * rejects any class that CreateDocumentViewModel cannot be assigned to, and each accepted call
 * returns a new instance sharing the same dependencies.
 */
package eu.soldebex.android.app.documents.create.file.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.core.domain.presentation.language.IStringProvider

class CreateDocumentViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val uploadDocumentObservableUseCase: ObservableUseCase<UploadInfo>,
    private val createDocumentUseCase: BaseSingleUseCase<BaseResult>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A request for an unrelated ViewModel class fails with IllegalArgumentException instead
        // of returning the wrong type.
        if (!modelClass.isAssignableFrom(CreateDocumentViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }

        // The unchecked cast is sound because the check above guarantees that T accepts a
        // CreateDocumentViewModel.
        @Suppress("UNCHECKED_CAST")
        return CreateDocumentViewModel(
            application,
            sessionManager,
            permissionsManager,
            stringProvider,
            uploadDocumentObservableUseCase,
            createDocumentUseCase
        ) as T
    }
}
