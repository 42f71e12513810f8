/*
 * Builds ReportChildrenSleepWakeupViewModel for ViewModelProvider. It holds the session,
 * permission, string, server-time, opening-hours, status-publisher, date, parser, file and mapper
 * dependencies and hands them to the view model's constructor in a fixed order.
 */
package eu.soldebex.android.app.status.sleepwakeup.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.entities.ReportSleepWakeupItem
import com.soldebex.domain.entities.ReportSleepWakeupItemLocal
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReportChildrenSleepWakeupViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val callGetServerTime: BaseSingleUseCase<String>,
        private val callGetTodayOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
        private val statusUpdatedPublisher: IStatusUpdatedPublisher,
        private val dateFormatter: DateFormatter,
        private val dateTimeParser: DateTimeParser,
        private val fileHelper: IFileHelper,
        reportSleepWakeupItemLocalModelMapper: UniModelMapper<ReportSleepWakeupItem, ReportSleepWakeupItemLocal>
) :
        ViewModelProvider.Factory {

    /**
     * Keeps the constructor's mapper argument as a property so create can hand it on. It is the
     * only dependency not declared directly as a constructor val.
     */
    @Suppress("UNCHECKED_CAST")
    private val reportSleepWakeupItemLocalModelMapper: UniModelMapper<ReportSleepWakeupItem, ReportSleepWakeupItemLocal> =
            reportSleepWakeupItemLocalModelMapper

    /**
     * Each call builds a new view model, but every one of them shares the same dependency
     * instances held by this factory.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts the view model's own class or any supertype of it, so a request
        // for ViewModel::class.java also receives this view model.
        if (modelClass.isAssignableFrom(ReportChildrenSleepWakeupViewModel::class.java)) {
            // T is erased at runtime, so this cast is not checked; only the class test above ties
            // the result to the requested type.
            @Suppress("UNCHECKED_CAST")
            return ReportChildrenSleepWakeupViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    callGetServerTime,
                    callGetTodayOpeningHours,
                    statusUpdatedPublisher,
                    dateFormatter,
                    dateTimeParser,
                    fileHelper,
                    reportSleepWakeupItemLocalModelMapper
            ) as T
        }
        // Any unrelated class, such as a different view model, ends here and throws.
        throw IllegalArgumentException("Unknown view model class")
    }
}
