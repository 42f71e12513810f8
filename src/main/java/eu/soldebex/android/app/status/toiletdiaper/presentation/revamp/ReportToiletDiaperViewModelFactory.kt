/*
 * Builds ReportToiletDiaperViewModel for a ViewModelProvider, passing in the eight dependencies
 * held as fields in constructor order. Any other requested class is rejected.
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation.revamp

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.ReportToiletDiaperStatus

import eu.soldebex.android.app.entities.ReportStatusItem
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReportToiletDiaperViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val dateFormatter: DateFormatter,
    private val statusPublisher: IStatusUpdatedPublisher,
    private val reportToiletItemMapper: UniModelMapper<ReportStatusItem, ReportToiletDiaperStatus>,
    private val fileHelper: IFileHelper
) : ViewModelProvider.Factory {

    /**
     * The cast is unchecked because T is erased at runtime. The isAssignableFrom check is what
     * makes the returned instance fit the requested class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts the view model class itself or any supertype of it, such as ViewModel.
        if (modelClass.isAssignableFrom(ReportToiletDiaperViewModel::class.java)) {
            return ReportToiletDiaperViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                dateFormatter,
                statusPublisher,
                reportToiletItemMapper,
                fileHelper
            ) as T
        }
        // Any class that fails the assignability check ends up here rather than getting a wrong
        // instance.
        throw IllegalArgumentException("Unknown view model class")
    }
}
