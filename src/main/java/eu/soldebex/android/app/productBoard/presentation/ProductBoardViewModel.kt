/*
 * Fetches a board access token and hands it to the fragment through LiveData. start ignores its
 * arguments and runs the injected single-result use case. Loading is shown before subscribing and
 * hidden on both success and failure. On success the token is posted to onTokenLoadedLiveData; on
 * failure the error is turned into a message and reported. The nested Factory lets a
 * ViewModelProvider build the model with these dependencies.
 */
package eu.soldebex.android.app.productBoard.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ProductBoardViewModel(
	application: Application,
	sessionManager: ISessionManager,
	permissionsManager: IPermissionsManager,
	stringProvider: IStringProvider,
	private val loadBoardTokenUseCase: SingleUseCase<String, Params>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

	var onTokenLoadedLiveData: MutableLiveData<String> = MutableLiveData()

	override fun start(args: Map<String, Any>) {
		loadBoardToken()
	}

	private fun loadBoardToken() {
		val single = loadBoardTokenUseCase.getSingle()
		setLoadingVisible(true)
		subscribeSingle(
			single,
			{
				setLoadingVisible(false)
				// postValue delivers the token to observers on the main thread, whichever thread
				// this callback runs on.
				onTokenLoadedLiveData.postValue(it)
			},
			{
				setLoadingVisible(false)
				notifyError(getErrorMessage(it), 0)
			}
		)
	}

	class Factory(
		private val application: Application,
		private val sessionManager: ISessionManager,
		private val permissionsManager: IPermissionsManager,
		private val stringProvider: IStringProvider,
		private val loadBoardTokenUseCase: SingleUseCase<String, Params>
	): ViewModelProvider.Factory {
		override fun <T : ViewModel?> create(modelClass: Class<T>): T {
			// Any requested class that ProductBoardViewModel can be assigned to, such as ViewModel
			// itself, gets this model; all other classes throw.
			return if (modelClass.isAssignableFrom(ProductBoardViewModel::class.java)) {
				ProductBoardViewModel(
					application = application,
					sessionManager = sessionManager,
					permissionsManager = permissionsManager,
					stringProvider = stringProvider,
					loadBoardTokenUseCase = loadBoardTokenUseCase
				) as T
			} else {
				throw IllegalArgumentException("Unknown view model class")
			}
		}
	}

}
