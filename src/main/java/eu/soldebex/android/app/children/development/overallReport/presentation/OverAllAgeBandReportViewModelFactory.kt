/*
 * Builds OverAllAgeBandReportViewModel for a ViewModelProvider, passing in its session,
 * permission, string and use-case dependencies, since the view model has no no-argument
 * constructor.
 */
package eu.soldebex.android.app.children.development.overallReport.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.OverAllAgeBandReportCategoryModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class OverAllAgeBandReportViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private var loadOverAllAgeBandUseCase: SingleUseCase<List<OverAllAgeBandReportCategoryModel>>
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes, so a request for ViewModel or BaseViewModel
        // also gets this view model. Any other class falls through to the exception.
        if (modelClass.isAssignableFrom(OverAllAgeBandReportViewModel::class.java)) {
            // The cast is unchecked, but it holds because the check above ensures T is a supertype
            // of the class that is built.
            @Suppress("UNCHECKED_CAST") return OverAllAgeBandReportViewModel(
                application,
                sessionManager,
                permissionsManager, stringProvider, loadOverAllAgeBandUseCase
            ) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
