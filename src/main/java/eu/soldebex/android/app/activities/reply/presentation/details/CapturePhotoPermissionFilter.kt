/*
 * Predicate that passes only an explicit true and rejects both false and null.
 */
package eu.soldebex.android.app.activities.reply.presentation.details

object CapturePhotoPermissionFilter : (Boolean?) -> Boolean {

  override fun invoke(b: Boolean?) = b == true
}
