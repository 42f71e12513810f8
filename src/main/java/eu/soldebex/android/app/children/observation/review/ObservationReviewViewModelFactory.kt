/*
 * Creates the ObservationReviewViewModel for the lifecycle ViewModelProvider. It holds the
 * session, permissions, string, use case, mapper and development status dependencies it was built
 * with, and hands them to each new view model. The provider calls create with the class it needs,
 * and only that view model's class or one of its supertypes is accepted.
 */
package eu.soldebex.android.app.children.observation.review

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ObservationDetailsModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ObservationReviewViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val getObservationDetails: SingleUseCase<ObservationDetailsModel>,
    private val changeObservationStatus: SingleUseCase<BaseResult>,
    private val takeObservationOwnershipUseCase: SingleUseCase<BaseResult>,
    private val deleteObservationUseCase: SingleUseCase<BaseResult>,
    private val observationToChildJounryMapper: ModelMapper<ObservationDetailsModel, ChildJourneyModel>,
    private val childStatusObservable: IChildDevelopmentStatusObservable
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check passes when ObservationReviewViewModel can be assigned to the requested type,
        // so asking for ViewModel itself also works. An unrelated view model class throws
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(ObservationReviewViewModel::class.java))
            throw IllegalArgumentException("Unknown view model class")
        // The unchecked cast to T holds only because of the check above. The ten arguments are
        // positional and must follow the view model constructor's parameter order.
        return ObservationReviewViewModel(
            application, sessionManager, permissionsManager, stringProvider,
            getObservationDetails, changeObservationStatus, takeObservationOwnershipUseCase,
            deleteObservationUseCase, observationToChildJounryMapper, childStatusObservable
        ) as T
    }
}
