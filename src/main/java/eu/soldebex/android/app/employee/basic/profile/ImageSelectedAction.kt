/*
 * A Uri callback that passes the picked image to fragment.onImageSelected with false;
 * ImageCapturedAction passes true.
 */
package eu.soldebex.android.app.employee.basic.profile

import android.net.Uri


internal class ImageSelectedAction(
	private val fragment: BasicEmployeeProfileFragment
): Function1<Uri, Unit> {
	override fun invoke(uri: Uri) {
		fragment.onImageSelected(uri, false)
	}
}
