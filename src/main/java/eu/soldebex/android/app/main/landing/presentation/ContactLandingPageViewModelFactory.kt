/*
 * Builds ContactLandingPageViewModel with the application, session, permissions and string
 * services, the children-loading use case and the child-to-view mapper it was given. Requests for
 * any other view model class fail.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ContactLandingPageViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadChildrenInstitutes: BaseSingleUseCase<List<ChildModel>, Params>,
        private val childViewMapper: ModelMapper<ChildModel, ChildModelView>
) : ViewModelProvider.Factory {

    /**
     * isAssignableFrom also passes for supertypes, so asking for ViewModel::class.java returns
     * this view model too. The cast is unchecked.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ContactLandingPageViewModel::class.java)) {
            return ContactLandingPageViewModel(application, sessionManager, permissionsManager, stringProvider, loadChildrenInstitutes, childViewMapper) as T
        }
        // A request for an unrelated class ends here instead of returning a wrong instance.
        throw IllegalArgumentException("Unknown view model class")
    }
}
