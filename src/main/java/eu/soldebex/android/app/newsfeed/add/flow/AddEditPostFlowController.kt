/*
 * Carries out the post editor's navigation requests against a single BaseActivity. The fragment
 * screens, inspiration details and the inspiration picker, are added on top through the activity's
 * navigation manager and are skipped when that manager is null. The draft list runs as its own
 * activity, started for a result. Leaving for the news feed simply finishes the activity, and
 * links go to whatever external app handles ACTION_VIEW.
 */
package eu.soldebex.android.app.newsfeed.add.flow

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.soldebex.domain.entities.InspirationModel

import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.inspirations.details.InspirationsDetailsFragment
import eu.soldebex.android.app.inspirations.newsfeed.AddPostInspirationFragment
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostActivity
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftListActivity

class AddEditPostFlowController(
    private val activity: BaseActivity
) : AddEditPostFlow {

    override fun openInspirationDetails(inspirationID: String) {
        val nextFragment = InspirationsDetailsFragment.newInstance(inspirationID, false)

        activity.navigationManager?.open(
            nextFragment, openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openDraftList(openedFrom: String?) {
        // The request code lets an editor activity's onActivityResult close the editor when the
        // draft list comes back with RESULT_OK.
        val intent = DraftListActivity.newInstance(activity, "newsfeed", openedFrom)
        activity.startActivityForResult(intent, AddEditPostActivity.ADD_POST_REQUEST_CODE)
    }

    override fun openInspirationFragment(selectedInspirations: List<InspirationModel>) {
        val nextFragment = AddPostInspirationFragment.newInstance(
            selectedInspirations
        )

        activity.navigationManager?.open(
            nextFragment, openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun showNewsFeedScreen() {
        activity.finish()
    }

    override fun openLink(link: String) {
        // Uri.parse does not check the link, and a failed launch is swallowed, so the user stays
        // on the current screen with no message.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // No installed app can handle this link.
        }
    }
}
