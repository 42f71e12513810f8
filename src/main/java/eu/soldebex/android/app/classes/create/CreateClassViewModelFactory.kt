/*
 * Builds CreateClassViewModel for a ViewModelProvider. It passes in the application, the session
 * and permission managers, the string provider, the class-creation and photo-upload use cases, and
 * the institution overview publisher, all of which this factory receives when it is constructed.
 */
package eu.soldebex.android.app.classes.create

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.CreateClassParams
import com.soldebex.domain.classes.IInstitutionOverViewPublisher
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo
import eu.soldebex.core.domain.presentation.language.IStringProvider

class CreateClassViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val createClassUseCase: BaseSingleUseCase<BaseResult, CreateClassParams>,
        private val uploadPhoto: ObservableUseCase<UploadInfo>,
        private val institutionOverViewPublisher: IInstitutionOverViewPublisher
) : ViewModelProvider.Factory {

    /**
     * The check passes when the requested class is CreateClassViewModel or one of its supertypes,
     * such as ViewModel itself. That is why the unchecked cast to T holds for every class that
     * reaches it.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CreateClassViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CreateClassViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    createClassUseCase,
                    uploadPhoto,
                    institutionOverViewPublisher
            ) as T
        }

        // Any other requested class ends here, including a subclass of CreateClassViewModel.
        throw IllegalArgumentException("Unknown view model class")
    }

}
