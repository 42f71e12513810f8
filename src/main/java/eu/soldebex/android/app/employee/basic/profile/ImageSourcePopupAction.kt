package eu.soldebex.android.app.employee.basic.profile

import android.widget.ListPopupWindow

import androidx.fragment.app.FragmentActivity

import eu.soldebex.apps.android.rxfileselector.RxFileSelector


/**
 * Handles a choice from the avatar popup and starts the matching RxFileSelector flow.
 */
internal class ImageSourcePopupAction(
	private val activity: FragmentActivity,
	private val fragment: BasicEmployeeProfileFragment
): Function3<ListPopupWindow, String, Int, Unit> {
	/**
	 * The option label is ignored; only its position decides the flow.
	 */
	override fun invoke(popupWindow: ListPopupWindow, option: String, position: Int) {
		// The first option selects an existing image, any other one captures a new image
		if (position == 0) {
			RxFileSelector.selectImage(activity, ImageSelectedAction(fragment))
		} else {
			RxFileSelector.captureImage(activity, ImageCapturedAction(fragment))
		}
	}
}
