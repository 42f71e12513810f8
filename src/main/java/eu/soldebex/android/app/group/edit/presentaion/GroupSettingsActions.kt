/*
 * Holds the click actions of the group settings screen. The avatar picker runs only when a
 * permission result reports granted. The delete action calls the view model's deleteGroup.
 */
package eu.soldebex.android.app.group.edit.presentaion

import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

import io.reactivex.functions.Consumer

/**
 * Once the permissions are granted, offers picking or capturing the group avatar; position 0 of
 * select_image_options picks from storage, any other one opens the camera.
 */
internal fun imageClickHandler(activity: FragmentActivity, fragment: GroupSettingsFragment) =
    Consumer<Boolean> { granted ->
        if (granted) {
            activity.findViewById<ImageView>(R.id.group_settings_avatar).showSelectPopUp(
                options = activity.resources.getStringArray(R.array.select_image_options).toList(),
                dismissOnSelect = true
            ) { _, _, position ->
                if (position == 0) {
                    // The boolean given to onImageSelected is false for a picked image and true
                    // for a captured one.
                    RxFileSelector.selectImage(activity) { fragment.onImageSelected(it, false) }
                } else {
                    RxFileSelector.captureImage(activity, { fragment.onImageSelected(it, true) })
                }
            }
        }
    }

/**
 * Returned as a lambda so a confirmation can run it later. fragment.viewModel is read when the
 * lambda runs, not when it is made.
 */
internal fun confirmDeleteAction(fragment: GroupSettingsFragment): () -> Unit = {
    fragment.viewModel.deleteGroup()
}
