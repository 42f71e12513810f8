/*
 * Creates ReportChildrenOuchViewModel instances for a ViewModelProvider from the ten collaborators
 * given to its constructor. It keeps them unchanged and passes the same references to every view
 * model it creates. It recognises only that one view model class and rejects any other request.
 */
package eu.soldebex.android.app.status.ouch.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.OpeningHourDayModelView
import com.soldebex.domain.entities.ReportChildOuchRequestModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher
import eu.soldebex.android.app.entities.ReportChildOuchRequestModelView
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReportChildrenOuchViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val callReportChildMood: BaseSingleUseCase<String>,
    private val callGetServerTime: BaseSingleUseCase<String>,
    private val callGetTodayOpeningHours: BaseSingleUseCase<OpeningHourDayModelView>,
    private val reportChildOuchModelMapper: ModelMapper<ReportChildOuchRequestModelView, ReportChildOuchRequestModel>,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts ReportChildrenOuchViewModel or any of its supertypes, such as
        // ViewModel itself, so the unchecked cast to T holds for every request that gets past this
        // check.
        if (modelClass.isAssignableFrom(ReportChildrenOuchViewModel::class.java)) {
            // The arguments must follow the order of the view model's constructor. Two of them
            // share the type BaseSingleUseCase<String>, so swapping callReportChildMood and
            // callGetServerTime would still compile.
            return ReportChildrenOuchViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                callReportChildMood,
                callGetServerTime,
                callGetTodayOpeningHours,
                reportChildOuchModelMapper,
                statusUpdatedPublisher,
                fileHelper
            ) as T
        }
        // Any other class, including an unrelated view model, fails here instead of producing an
        // instance.
        throw IllegalArgumentException("Unknown view model class")
    }
}
