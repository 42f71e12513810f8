/*
 * Hands a ViewModelProvider a HolidayDetailsViewModel built from the constructor's use cases,
 * mappers, date helpers, session and permission managers, and holiday state observable and
 * publisher. The factory keeps these as fields and passes the same instances into every view model
 * it creates. It calls none of them itself. Its only logic is the class check in create, which
 * either builds the view model or throws.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.activities.DeleteChildStatusParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.Days
import com.soldebex.domain.entities.HolidayDay
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayRepliesModel
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.holiday.LoadHolidayDetailsParams
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.ChildrenAttendingDaysRequestParams

import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayRepliesModelView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.details.entities.CreateHolidayCalendarDaysParams
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Builds HolidayDetailsViewModel from the injected dependencies. Two kinds of use case appear: the
 * com.soldebex.domain.base.v2 ones take a typed params argument, while those written with the full
 * com.soldebex.domain.base name are a separate type with one type argument. The two groups cannot be
 * swapped, even where the result type matches.
 */
class HolidayDetailsViewModelFactory(private val application: Application,
                                     private val sessionManager: ISessionManager,
                                     private val permissionsManager: IPermissionsManager,
                                     private val stringProvider: IStringProvider,
                                     private val loadHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
                                     private val loadAdminHolidayDetails: BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>,
                                     private val deleteHoliday: com.soldebex.domain.base.BaseSingleUseCase<BaseResult>,
                                     private val loadHolidayReplies: com.soldebex.domain.base.BaseSingleUseCase<HolidayRepliesModel>,
                                     private val loadInstitutionOpeningHours: BaseSingleUseCase<List<OpeningHourDayModel>, Params>,
                                     private val holidayViewMapper: ModelMapper<HolidayFeedbackModel, HolidayView>,
                                     private val holidayRepliesModelMapper: ModelMapper<HolidayRepliesModel, HolidayRepliesModelView>,
                                     private val holidayStateObservable: IHolidayStateObservable,
                                     private val loadHolidayDays: SingleUseCase<Days>,
                                     private val holidayDayModelMapper: ModelMapper<HolidayDay, HolidayDayView>,
                                     private val dateFormatter: DateFormatter,
                                     private val dateTimeParser: DateTimeParser,
                                     private val replyChildrenToHolidayUseCase: com.soldebex.domain.base.BaseSingleUseCase<String>,
                                     private val deleteChildrenStatus: BaseSingleUseCase<BaseResult, @JvmSuppressWildcards DeleteChildStatusParams?>,
                                     private val editReplyToHoliday: com.soldebex.domain.base.BaseSingleUseCase<String>,
                                     private val holidayStatePublisher: IHolidayStatePublisher,
                                     private val checkChildrenHolidayConflict: BaseSingleUseCase<ConflictCheckModel, ChildrenAttendingDaysRequestParams>,
                                     private val createHolidayDays: BaseSingleUseCase<HolidayView, CreateHolidayCalendarDaysParams>) : ViewModelProvider.Factory {
    // ViewModelProvider calls this when its store holds no view model for the requested key, so
    // one factory can be asked more than once, for example after the store is cleared. Each call
    // builds a fresh view model around the same shared dependencies.
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts HolidayDetailsViewModel itself and any of its supertypes. A
        // request for ViewModel::class.java therefore also passes and gets a
        // HolidayDetailsViewModel. A subclass of it, or an unrelated class, falls through to the
        // exception.
        if (modelClass.isAssignableFrom(HolidayDetailsViewModel::class.java)) {
            // Arguments are matched by position, and some pairs share a type. loadHolidayDetails
            // and loadAdminHolidayDetails have the same use case type, as do
            // replyChildrenToHolidayUseCase and editReplyToHoliday. Swapping either pair still
            // compiles but wires the wrong behaviour. The cast to T is unchecked; it holds only
            // because the check above ensures T is this class or one of its supertypes.
            return HolidayDetailsViewModel(application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadHolidayDetails,
                    loadAdminHolidayDetails,
                    deleteHoliday,
                    loadHolidayReplies,
                    loadInstitutionOpeningHours,
                    holidayViewMapper,
                    holidayRepliesModelMapper,
                    holidayStateObservable,
                    loadHolidayDays,
                    holidayDayModelMapper,
                    dateFormatter,
                    dateTimeParser,
                    replyChildrenToHolidayUseCase,
                    deleteChildrenStatus,
                    editReplyToHoliday,
                    holidayStatePublisher,
                    checkChildrenHolidayConflict,
                    createHolidayDays) as T
        } else {
            // Reached for any class the check rejects. Nothing here catches the exception, so it
            // goes back to whoever asked the provider.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
