/*
 * Builds HolidayParentReplyViewModel for the lifecycle ViewModelProvider, handing it the
 * dependencies this factory was constructed with. The default factory cannot supply constructor
 * arguments, which is why this factory is needed. Each create call makes a new instance, and
 * keeping that instance across configuration changes is left to the provider's store.
 */
package eu.soldebex.android.app.holiday.revamp.replies.parent.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.AttendingView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayParentReplyViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val replyToHoliday: BaseSingleUseCase<String>,
    private val attendingModelMapper: ModelMapper<AttendingModel, AttendingView>,
    private val holidayStatePublisher: IHolidayStatePublisher
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts the view model class or any supertype of it, so the unchecked
        // cast to T holds for every request that passes this check; any other class throws.
        if (modelClass.isAssignableFrom(HolidayParentReplyViewModel::class.java)) {
            return HolidayParentReplyViewModel(
                application = application,
                sessionManager = sessionManager,
                permissionsManager = permissionsManager,
                stringProvider = stringProvider,
                replyToHoliday = replyToHoliday,
                attendingModelMapper = attendingModelMapper,
                holidayStatePublisher = holidayStatePublisher
            ) as T
        } else {
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
