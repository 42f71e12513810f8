/*
 * Builds ChildEYFESSummeryViewModel for a ViewModelProvider, holding the six constructor
 * dependencies and passing them through unchanged.
 */
package eu.soldebex.android.app.children.development.eyfssummery.presentaion

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusObservable
import com.soldebex.domain.children.development.programs.LoadChildEYEFSSummaryParams
import com.soldebex.domain.entities.EYOSummeryCategory
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildEYFESSummeryViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildEYFESSummeryUseCase: SingleUseCase<List<EYOSummeryCategory>, LoadChildEYEFSSummaryParams>,
        private val childDevelopmentStatusObservable: IChildDevelopmentStatusObservable
) : ViewModelProvider.Factory {
    /**
     * The provider calls this with the class it was asked for; the unchecked cast is sound because
     * the check above only passes when T can hold a ChildEYFESSummeryViewModel.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChildEYFESSummeryViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChildEYFESSummeryViewModel(
                    application, sessionManager, permissionsManager, stringProvider,
                    loadChildEYFESSummeryUseCase, childDevelopmentStatusObservable
            ) as T
        } else {
            // Any other class requested from this factory fails here instead of returning a wrong
            // type.
            throw IllegalArgumentException("Unknown view model class")
        }
    }

}
