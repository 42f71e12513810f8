/*
 * Builds UserProfileViewModel instances for the Android ViewModelProvider, holding every
 * collaborator the view model needs and handing them over on each create call. The factory keeps
 * no other state. Whichever provider uses it decides whether an existing instance is reused or
 * create is called again.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.accountsettings.IUserStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.User
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.upload.UploadInfo

import eu.soldebex.android.app.entities.UserViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class UserProfileViewModelFactory(
	private val application: Application,
	private val sessionManager: ISessionManager,
	private val permissionsManager: IPermissionsManager,
	private val stringProvider: IStringProvider,
	private val loadUserProfileDetailsUseCase: BaseSingleUseCase<User>,
	private val editUserProfileUseCase: BaseSingleUseCase<String>,
	private val uploadPhoto: ObservableUseCase<UploadInfo>,
	private val userModelMapper: ModelMapper<User, UserViewModel>,
	private val userStatePublisher: IUserStatePublisher,
	private val userStateObservable: IUserStateObservable,
	private val uploadPhotoUseCase: ObservableUseCase<UploadInfo>,
	private val uploadVideo: ObservableUseCase<UploadInfo>,
	private val uploadDocument: ObservableUseCase<UploadInfo>
) : ViewModelProvider.Factory {

	/**
	 * Accepts UserProfileViewModel or any of its supertypes, because isAssignableFrom is checked
	 * from the requested class. Any other class falls through to the exception at the end.
	 */
	override fun <T : ViewModel?> create(modelClass: Class<T>): T {
		if (modelClass.isAssignableFrom(UserProfileViewModel::class.java)) {
			// Arguments are positional and several share a type, such as the four
			// ObservableUseCase<UploadInfo> values. Reordering them here or in the view model's
			// constructor would still compile but would wire the wrong use case.
			@Suppress("UNCHECKED_CAST")
			return UserProfileViewModel(
				application,
				sessionManager,
				permissionsManager,
				stringProvider,
				loadUserProfileDetailsUseCase,
				editUserProfileUseCase,
				uploadPhoto,
				userModelMapper,
				userStatePublisher,
				userStateObservable,
				uploadPhotoUseCase,
				uploadVideo,
				uploadDocument
			) as T
		}
		throw IllegalArgumentException("Unknown view model class")
	}
}
