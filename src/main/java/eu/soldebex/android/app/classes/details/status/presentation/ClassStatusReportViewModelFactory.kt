/*
 * Builds ClassStatusReportViewModel for the lifecycle ViewModelProvider. It holds the application,
 * the session and permission managers, the string provider, the vacation, cancel and pre-check-in
 * survey use cases and the status observable, and passes them to the constructor in one fixed
 * order. Each create call makes a new instance.
 */
package eu.soldebex.android.app.classes.details.status.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ClassStatusReportViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
        private val cancelChildVacation: BaseSingleUseCase<BaseResult, CancelVacationParams>,
        private val statusUpdatedObservable: IStatusUpdatedObservable,
        private val preCheckinSurveyUseCase: BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>
) : ViewModelProvider.Factory {
    /**
     * The constructed view model is cast to T unchecked, which this suppression silences. The cast
     * holds because of the assignability check below.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This passes when the requested class is ClassStatusReportViewModel or any supertype of
        // it, such as ViewModel itself.
        if (modelClass.isAssignableFrom(ClassStatusReportViewModel::class.java)) {
            return ClassStatusReportViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    checkVacationsLapping,
                    cancelChildVacation,
                    statusUpdatedObservable,
                    preCheckinSurveyUseCase
            ) as T
        }
        // Any other class ends here, such as an unrelated ViewModel subclass, so this factory
        // serves only the one view model.
        throw IllegalArgumentException("Unknown view model class")
    }
}
