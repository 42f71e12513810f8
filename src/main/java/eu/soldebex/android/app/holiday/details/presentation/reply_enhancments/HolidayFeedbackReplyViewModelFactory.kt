/*
 * Builds HolidayFeedBackReplyViewModel for the androidx ViewModelProvider machinery and passes
 * along the twelve dependencies it was constructed with. The provider calls create with the
 * requested class. create rejects classes the reply view model cannot be assigned to and otherwise
 * returns a new instance cast to the requested type. The factory keeps no state between calls, so
 * each create yields a fresh view model that holds the same dependency instances.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.closingdays.LoadClosingDaysParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClosingDay
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.HolidayFeedBackModelView
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayFeedbackReplyViewModelFactory(private val application: Application,
                                 private val sessionManager: ISessionManager,
                                 private val permissionsManager: IPermissionsManager,
                                 private val stringProvider: IStringProvider,
                                 private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
                                 private val loadInstitutionOpeningHours: BaseSingleUseCase<List<OpeningHourDayModel>, Params>,
                                 private val loadClosingDays: BaseSingleUseCase<List<ClosingDay>, LoadClosingDaysParams>,
                                 private val replyChildrenToHolidayUseCase: com.soldebex.domain.base.BaseSingleUseCase<String>,
                                 private val holidayViewMapper: UniModelMapper<in HolidayFeedbackModel,HolidayFeedBackModelView>,
                                 private val dateTimeFormatter: DateFormatter,
                                 private val holidayStatePublisher: IHolidayStatePublisher,
                                 private val dateTimeParser: DateTimeParser,
                                                        ) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check runs from the requested class toward the reply view model. Asking for
        // ViewModel::class.java therefore passes and yields a reply view model, while any
        // unrelated class throws IllegalArgumentException.
        if(!modelClass.isAssignableFrom(HolidayFeedBackReplyViewModel::class.java)) throw IllegalArgumentException("Unknown view model class")

        // The arguments are positional and must stay in the order of the view model constructor's
        // parameters; the cast to T is the unchecked cast that the suppression above covers.
        return HolidayFeedBackReplyViewModel(application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadHolidayDetails,
                loadInstitutionOpeningHours,
                loadClosingDays,
                replyChildrenToHolidayUseCase,
                holidayViewMapper,
                dateTimeFormatter,
                holidayStatePublisher,
                dateTimeParser) as T
    }
}
