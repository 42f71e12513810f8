package eu.soldebex.android.app.children.contact.profile.presentation

import androidx.fragment.app.FragmentActivity

import eu.soldebex.apps.android.rxfileselector.RxFileSelector

/**
 * Lets the user pick a photo from the device and hands it to the contact profile as not captured.
 */
internal fun selectPhotoResult(activity: FragmentActivity, fragment: ContactProfileFragment) =
    RxFileSelector.selectImage(activity) { fragment.onImageSelected(it, false) }

/**
 * Takes a photo with the camera and hands it to the contact profile as captured.
 */
internal fun capturePhotoResult(activity: FragmentActivity, fragment: ContactProfileFragment) =
    RxFileSelector.captureImage(activity, { fragment.onImageSelected(it, true) })
