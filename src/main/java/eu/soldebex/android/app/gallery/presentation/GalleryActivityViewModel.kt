/*
 * Asks whether the save_media setting in media_settings is enabled and posts the answer to
 * canDownloadMediaLiveData. GalleryActivity uses that value to show or hide its download button.
 */
package eu.soldebex.android.app.gallery.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Tells the gallery whether the institute lets users save media.
 */
class GalleryActivityViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val canDownloadMediaLiveData = MutableLiveData<Boolean>()

    override fun start(args: Map<String, Any>) {
        // postValue can be called from any thread, so it does not matter which thread runs the
        // callback. Until the callback runs, the LiveData has no value and the button keeps its
        // layout visibility.
        isSettingsGranted("media_settings", listOf("save_media")) {
            canDownloadMediaLiveData.postValue(isSettingEnabled(it, "save_media"))
        }
    }
}
