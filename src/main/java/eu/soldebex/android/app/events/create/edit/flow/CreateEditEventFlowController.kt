/*
 * Carries out the create/edit event screen's outward navigation from a fragment: it opens a
 * meeting URL through a chooser, opens a plain link, and leaves the screen. Every call casts the
 * fragment's host activity to BaseActivity, so the fragment must be attached to one.
 */
package eu.soldebex.android.app.events.create.edit.flow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import androidx.fragment.app.Fragment

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class CreateEditEventFlowController(private val fragment: Fragment) : CreateEditEventFlow {

    override fun openZoomMeeting(meetingUrl: String, title: String) {
        val intent =
            Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(meetingUrl)

        val chooser = Intent.createChooser(
            intent,
            title
        )
        (fragment.activity as BaseActivity)
            .startActivity(chooser)
    }

    /**
     * If no app can open the link, the exception is swallowed and the call does nothing.
     */
    override fun openLink(link: String) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(link)
        )
        try {
            (fragment.activity as BaseActivity).startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app can handle this link.
        }
    }

    /**
     * Nothing happens when the activity has no navigation manager.
     */
    override fun popCurrentScreen() {
        (fragment.activity as BaseActivity).navigationManager?.popToFragment(
            "CreateEditEvent", true
        )
    }
}
