/*
 * Hosts the draft listing screen by placing DraftListingFragment in its container and passing on
 * the source and opened-from tag it received as intent extras. If a result comes back under
 * AddEditPostActivity's add request code with RESULT_OK, the activity reports RESULT_OK to its own
 * caller and closes.
 */
package eu.soldebex.android.app.newsfeed.draft.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostActivity
import org.jetbrains.anko.intentFor

class DraftListActivity: BaseActivity() {

    /**
     * This screen supplies no view model of its own to the base activity.
     */
    override fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_draft_list)

        // Both extras are optional and read as null when the caller left them out, which is what
        // newInstance does by default.
        val source = intent?.getStringExtra(SOURCE_KEY)
        val openedFromTag = intent?.getStringExtra(ARG_OPENED_FROM_TAG)
        if (savedInstanceState == null) {
            openAddPost(source, openedFromTag)
        }
    }

    private fun openAddPost(sourceNav: String?, openedFromTag: String?) {
        // The fragment is added on first creation only; after a configuration change the
        // restored one is already attached.
        val fragment = DraftListingFragment.newInstance(sourceNav, openedFromTag)
        supportFragmentManager
                .beginTransaction()
                .add(R.id.fragment_container, fragment, DraftListingFragment.javaClass.simpleName)
                .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code, or a cancelled add, leaves the draft list open.
        if (requestCode == AddEditPostActivity.ADD_POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {
        private const val SOURCE_KEY = "source"
        private const val ARG_OPENED_FROM_TAG = "opened_from_arg"

        fun newInstance(context: Context,
                        source: String? = null,
                        openedFromTag: String? = null): Intent {
            // Anko's intentFor builds an explicit intent for this activity with both pairs as
            // extras, under the same keys that onCreate reads back.
            return context.intentFor<DraftListActivity>(SOURCE_KEY to source, ARG_OPENED_FROM_TAG to openedFromTag)
        }
    }
}
