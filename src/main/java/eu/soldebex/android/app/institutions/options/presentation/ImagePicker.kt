/*
 * Launches the image selector and, once an image is chosen, searches the activity's fragments,
 * nested child fragments included, for the first InstituteOptionsFragment and hands it the URI.
 * With no such fragment the pick is dropped. The search runs when the callback fires, not at
 * launch.
 */
package eu.soldebex.android.app.institutions.options.presentation

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

/**
 * Picks the institute photo from the device and hands it to the institute options screen shown in
 * the activity.
 */
internal object ImagePicker {

    fun pickImage(activity: FragmentActivity) = RxFileSelector.selectImage(activity) { uri ->
        findOptionsFragment(activity.supportFragmentManager)?.onImageSelected(uri)
    }

    private fun findOptionsFragment(fragmentManager: FragmentManager): InstituteOptionsFragment? =
        fragmentManager.fragments.firstNotNullOfOrNull {
            it as? InstituteOptionsFragment ?: findOptionsFragment(it.childFragmentManager)
        }
}

internal fun Activity.showNoPermissionsError() =
    showSnackbar(getString(R.string.you_dont_have_permission_to_perform_this_action))
