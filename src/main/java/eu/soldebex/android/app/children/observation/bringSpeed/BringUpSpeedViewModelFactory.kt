/*
 * Supplies the ViewModelProvider with a BringUpSpeedViewModel built from the session, permission
 * and string services, the link-history and score use cases and the development status publisher
 * given to the constructor, so the view model can receive arguments that the default provider
 * cannot pass. The factory keeps no state of its own and hands the same injected instances to
 * every view model it creates.
 */
package eu.soldebex.android.app.children.observation.bringSpeed

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.children.development.IChildDevelopmentStatusPublisher
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.ChildDevelopmentLinksHistoryModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class BringUpSpeedViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val getChildLinksHistory: SingleUseCase<ChildDevelopmentLinksHistoryModel>,
    private val speedUpChildScore: SingleUseCase<BaseResult>,
    private val childDevelopmentPublisher: IChildDevelopmentStatusPublisher
) : ViewModelProvider.Factory {

    /**
     * The check passes when BringUpSpeedViewModel can be assigned to the requested class, which
     * makes the cast to T hold. Any other class ends in IllegalArgumentException, so a screen must
     * request this view model or a supertype of it.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(BringUpSpeedViewModel::class.java)) {
            return BringUpSpeedViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                getChildLinksHistory,
                speedUpChildScore,
                childDevelopmentPublisher
            ) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
