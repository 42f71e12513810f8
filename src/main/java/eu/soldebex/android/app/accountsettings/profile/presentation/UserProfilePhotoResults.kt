package eu.soldebex.android.app.accountsettings.profile.presentation

import android.view.View
import androidx.fragment.app.FragmentActivity
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopup
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import io.reactivex.functions.Consumer

/**
 * Once storage and camera are allowed, lets the user pick a photo or take one, and hands it to the
 * profile; a denial leaves the avatar as it is.
 */
internal fun permissionResultHandler(activity: FragmentActivity, fragment: UserProfileFragment) = Consumer<Boolean> { granted ->
    if (!granted) return@Consumer
    fragment.view?.findViewById<View>(R.id.user_avatar)?.showMenuPopup(R.menu.event_cover_menu) {
        when (it.itemId) {
            R.id.action_upload_photo -> RxFileSelector.selectImage(activity) { uri -> fragment.onImageSelected(uri, false) }
            R.id.action_capture_photo -> RxFileSelector.captureImage(activity, { uri -> fragment.onImageSelected(uri, true) })
        }
    }
}
