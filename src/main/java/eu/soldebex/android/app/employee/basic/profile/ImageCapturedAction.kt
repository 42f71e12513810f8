/*
 * A Uri callback that passes the captured image to fragment.onImageSelected with true;
 * ImageSelectedAction passes false.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.net.Uri


internal class ImageCapturedAction(
	private val fragment: BasicEmployeeProfileFragment
): Function1<Uri, Unit> {
	override fun invoke(uri: Uri) {
		fragment.onImageSelected(uri, true)
	}
}
