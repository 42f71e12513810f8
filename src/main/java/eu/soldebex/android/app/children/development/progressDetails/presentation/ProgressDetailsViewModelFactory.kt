/*
 * Supplies ProgressDetailsViewModel instances to the lifecycle ViewModelProvider and holds every
 * dependency the view model needs from construction. Each create call builds a new view model from
 * these same shared objects, passed in the constructor's order, so the view model's parameter list
 * and this call must change together.
 */
package eu.soldebex.android.app.children.development.progressDetails.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.COELCategory
import com.soldebex.domain.entities.COELProgram
import com.soldebex.domain.entities.ChildProgressDetailsModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ProgressDetailsViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadSProgressDetails: SingleUseCase<ChildProgressDetailsModel>,
    private val dateFormatter: DateFormatter,
    private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable,
    private val loadCOELProgram: SingleUseCase<COELProgram>,
    eyoCoelMapper: UniModelMapper<EYOCategory, COELCategory>
) : ViewModelProvider.Factory {

    /**
     * The mapper is held in a private field only so create can pass it on.
     */
    private val eyoCoelMapper: UniModelMapper<EYOCategory, COELCategory> = eyoCoelMapper

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts ProgressDetailsViewModel itself or any of its supertypes, so
        // the unchecked cast to T holds whenever this branch is taken.
        if (modelClass.isAssignableFrom(ProgressDetailsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ProgressDetailsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadSProgressDetails,
                dateFormatter,
                childDevelopmentStatusObservable,
                loadCOELProgram,
                eyoCoelMapper
            ) as T
        }

        // Any other requested class fails here rather than returning a wrong type.
        throw IllegalArgumentException("Unknown view model class")
    }
}
