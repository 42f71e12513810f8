/*
 * Opens a media selection through RxFileSelector when invoked, ignoring its Boolean argument; it
 * passes true, and SelectMediaSelected hands the chosen Uris to the fragment.
 */
package eu.soldebex.android.app.messaging.new_message.create_new_mesage

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

internal class SelectMediaSelector(
    private val activity: BaseActivity,
    private val fragment: CreateNewMessageFragment
) : (Boolean?) -> Unit {

    override fun invoke(ignored: Boolean?) {
        RxFileSelector.selectMedia(activity, true, SelectMediaSelected(fragment))
    }
}
