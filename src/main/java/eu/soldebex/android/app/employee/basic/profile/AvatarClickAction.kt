/*
 * When called with granted true, shows a pop-up anchored on the profile avatar that lists the
 * select_image_options strings and closes on selection; ImageSourcePopupAction handles the chosen
 * option.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp


internal class AvatarClickAction(
	private val activity: FragmentActivity,
	private val fragment: BasicEmployeeProfileFragment
): Function1<Boolean, Unit> {
	override fun invoke(granted: Boolean) {
		// With false, no pop-up is shown and no further callback runs.
		if (granted) {
			activity.findViewById<ImageView>(R.id.employee_profile_avatar).showSelectPopUp(
					options = activity.resources.getStringArray(R.array.select_image_options).toList(),
					dismissOnSelect = true,
					callback = ImageSourcePopupAction(activity, fragment)
			)
		}
	}
}
