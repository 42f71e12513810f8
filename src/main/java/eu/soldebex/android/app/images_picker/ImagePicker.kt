package eu.soldebex.android.app.images_picker

import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import eu.soldebex.android.app.R
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

/**
 * Asks whether to take a photo or to choose images (at most maxImageNumber) and hands the result to callBack,
 * with true when the photo was taken now.
 */
class ImagePicker {

    fun pickImage(activityBase: FragmentActivity, maxImageNumber: Int, callBack: (List<Uri>, Boolean) -> Unit, fragment: Fragment) {
        val choices = arrayOf(fragment.getString(R.string.take_photo), fragment.getString(R.string.upload_photo))
        AlertDialog.Builder(activityBase)
            .setItems(choices) { _, which ->
                when {
                    which == 0 -> RxFileSelector.captureImage(activityBase, { callBack(listOf(it), true) })
                    maxImageNumber > 1 -> RxFileSelector.selectMedia(activityBase, true) { callBack(it.take(maxImageNumber), false) }
                    else -> RxFileSelector.selectImage(activityBase) { callBack(listOf(it), false) }
                }
            }
            .show()
    }

    companion object {
        val picker = ImagePicker()
    }
}
