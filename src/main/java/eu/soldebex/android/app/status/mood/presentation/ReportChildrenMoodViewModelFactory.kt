/*
 * A ViewModelProvider.Factory that builds ReportChildrenMoodViewModel from the dependencies held
 * in its constructor, so the view model can receive constructor arguments. The same dependency
 * objects are handed to every instance it creates.
 */
package eu.soldebex.android.app.status.mood.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ReportChildMoodItemModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedPublisher

import eu.soldebex.android.app.entities.ReportChildMoodItemModelView
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReportChildrenMoodViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val callReportChildMood: BaseSingleUseCase<String>,
    private val reportChildMoodViewModelMapper: ModelMapper<ReportChildMoodItemModelView, ReportChildMoodItemModel>,
    private val statusUpdatedPublisher: IStatusUpdatedPublisher,
    private val fileHelper: IFileHelper
) : ViewModelProvider.Factory {
    /**
     * Accepts ReportChildrenMoodViewModel or any class it can be assigned to, and rejects all
     * other classes with IllegalArgumentException. Each call constructs a new instance;
     * ViewModelProvider stores it per owner and calls create only when none is stored yet.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ReportChildrenMoodViewModel::class.java))
            throw IllegalArgumentException("Unknown view model class")
        // The cast cannot be checked at runtime because of type erasure. The isAssignableFrom
        // check above is what makes it hold.
        @Suppress("UNCHECKED_CAST")
        return ReportChildrenMoodViewModel(
            application = application,
            sessionManager = sessionManager,
            permissionsManager = permissionsManager,
            stringProvider = stringProvider,
            callReportChildMood = callReportChildMood,
            reportChildMoodViewModelMapper = reportChildMoodViewModelMapper,
            statusUpdatedPublisher = statusUpdatedPublisher,
            fileHelper = fileHelper
        ) as T
    }
}
