package eu.soldebex.android.app.media

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Backs the media options sheet, whose only action (saving the media) is BaseViewModel's download.
 */
class MediaOptionViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    override fun start(args: Map<String, Any>) {
        // Nothing to load.
    }
}
