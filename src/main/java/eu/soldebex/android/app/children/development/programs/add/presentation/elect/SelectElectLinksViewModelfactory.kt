/*
 * Builds SelectElectLinksViewModel instances for ViewModelProvider, giving each one the services,
 * use case, publisher and mapper held by this factory, so the view model can take constructor
 * arguments.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation.elect

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.development.programs.IEYOLinksStatePublisher
import com.soldebex.domain.children.development.programs.LoadEYOLinksHistoryParams
import com.soldebex.domain.entities.ProgramGroupLink
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SelectElectLinksViewModelfactory (
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadLinksHistory: SingleUseCase<List<ProgramGroupLink>, LoadEYOLinksHistoryParams>,
    private val linksStatePublisher: IEYOLinksStatePublisher,
    private val linksViewMapper: ModelMapper<ProgramGroupLink, ProgramLinkModelView>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = with(modelClass) {
        // isAssignableFrom passes when the requested class is SelectElectLinksViewModel or one of
        // its supertypes, such as ViewModel itself; any unrelated class ends in
        // IllegalArgumentException.
        if (!isAssignableFrom(SelectElectLinksViewModel::class.java)) {
            throw IllegalArgumentException("Unknonwn view model class")
        }
        // The unchecked cast to T holds because of the check above, and a new view model is built
        // on each call.
        SelectElectLinksViewModel(application, sessionManager, permissionsManager, stringProvider,
            loadLinksHistory, linksStatePublisher, linksViewMapper) as T
    }
}
