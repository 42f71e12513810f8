/*
 * Gives a ViewModelProvider the ReportChildrenToiletDiaperViewModel, built from the application,
 * session and permission managers, string provider, report use case, model mapper and status
 * publisher held by this factory. Every view model it creates shares these same dependency
 * instances. A request for any class the view model cannot be assigned to throws
 * IllegalArgumentException.
 */
package eu.soldebex.android.app.status.toiletdiaper.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ReportToiletDiaperItem
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.toiletdiaper.ReportToiletDiaperParams
import eu.soldebex.android.app.entities.ReportChildToiletDiaperItemModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReportChildrenToiletDiaperViewModelFactory(private val application: Application,
                                                 private val sessionManager: ISessionManager,
                                                 private val permissionsManager: IPermissionsManager,
                                                 private val stringProvider: IStringProvider,
                                                 private val callReportChildToiletDiaper: SingleUseCase<BaseResult, ReportToiletDiaperParams>,
                                                 private val reportChildToiletDiaperViewModelMapper: UniModelMapper<ReportChildToiletDiaperItemModelView,
                                                         ReportToiletDiaperItem>,
                                                 private val statusUpdatedPublisher: IStatusUpdatedPublisher) : ViewModelProvider
.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check passes when modelClass is the view model's own class or one of its supertypes,
        // such as ViewModel itself. That is what lets the unchecked cast to T hold.
        when {
            // Builds a new instance on each call. Caching and reuse across configuration changes
            // are left to the ViewModelProvider that calls create.
            modelClass.isAssignableFrom(ReportChildrenToiletDiaperViewModel::class.java) -> return ReportChildrenToiletDiaperViewModel(application
            , sessionManager, permissionsManager, stringProvider, callReportChildToiletDiaper, reportChildToiletDiaperViewModelMapper,
                    statusUpdatedPublisher)
                    as T
            else -> throw IllegalArgumentException("Unknown view model class")
        }
    }
}
