/*
 * Hosts the post editor. It reads the post text, recipients, draft flag, origin and observation
 * flag from the extras that newInstance writes, and puts an AddEditPostFragment into the main
 * container only when the container is empty. The toolbar Next item and the Up button are passed
 * on to whichever BaseFragment is in the container at that moment. When a screen started with
 * ADD_POST_REQUEST_CODE comes back with RESULT_OK, the activity returns RESULT_OK itself and
 * finishes.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseNavigationViewInterface
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView

import org.jetbrains.anko.internals.AnkoInternals

class AddEditPostActivity : BaseActivity() {

    /**
     * No view model is supplied; the activity only reads extras and hosts fragments.
     */
    override fun getBaseViewModel(): BaseViewModel? = null

    private var post: String? = null
    private var recipientsList: List<RecipientView> = emptyList()
    private var isEditingDraft: Boolean = false
    private var openedFrom: String? = null
    private var canAddObservation: Boolean = false

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_post_toolbar_menu, menu)
        navigationManager?.let {
            val fragment = it.topFragment()
            // Next is hidden on tablets and shown on phones only while the top fragment reports
            // the nav tag "add_post". Under any other tag its visibility is left as the inflated
            // menu sets it.
            if ((fragment as? BaseNavigationViewInterface)?.getNavTag() == "add_post") {
                menu.findItem(R.id.nextOptionItem).isVisible = !isTablet()
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nextOptionItem) {
            onNextClicked()
            return true
        }
        // Other items are passed to the base class, but this method returns false whatever the
        // base class did with them.
        super.onOptionsItemSelected(item)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_post)
        screenTitle = getString(R.string.add_post)
        isLogoEnabled = false
        post = intent?.getStringExtra(ARG_POST)
        // A missing extra becomes an empty list, so the fragment always gets a list and never
        // null.
        recipientsList = intent?.getParcelableArrayListExtra(ARG_CHILDREN_RECIPIENT_IDS)
                ?: emptyList()
        isEditingDraft = intent?.getBooleanExtra(ARG_IS_EDITING_DRAFT, false) as Boolean
        openedFrom = intent?.getStringExtra(ARG_OPENED_FROM)
        canAddObservation = intent?.getBooleanExtra(ARG_CAN_ADD_OBSERVATION, false) as Boolean
        // The extras are read again on every onCreate, but openAddPost adds a fragment only when
        // the container holds none, such as one the fragment manager restored.
        openAddPost(post, recipientsList, isEditingDraft, openedFrom)
        // The menu is rebuilt after each screen change, so Next shows again when a screen opened
        // over the editor (such as the links picker) closes.
        navigationManager?.addOnNavigatedListener { invalidateOptionsMenu() }
    }

    private fun openAddPost(
            post: String?,
            recipientsList: List<RecipientView>,
            isEdittingDraft: Boolean,
            openedFrom: String?
    ) {
        val fragment: AddEditPostFragment? =
                supportFragmentManager.findFragmentById(R.id.main_fragment_container) as AddEditPostFragment?
        if (fragment == null) {
            // With post text, the fragment gets that text and the draft flag. With no text, the
            // draft flag is forced to false. For example, newInstance(ctx, post = null,
            // isEdittingDraft = true) opens an editor with isEdittingDraft = false.
            val nextFragment = post?.let { text ->
                AddEditPostFragment.newInstance(
                    text,
                    recipientsList,
                    isFullScreen = true,
                    isEdittingDraft = isEdittingDraft,
                    canAddObservation = canAddObservation,
                    openedFrom = openedFrom
                )
            } ?: kotlin.run {
                AddEditPostFragment.newInstance(
                    null,
                    recipientsList,
                    isFullScreen = true,
                    isEdittingDraft = false,
                    canAddObservation = canAddObservation,
                    openedFrom = openedFrom
                )
            }
            // Opened with REPLACE, unlike the two-year assessment host, which uses ADD.
            navigationManager?.open(nextFragment, openMethod = NavigationManager.OpenMethod.REPLACE)
        }
    }

    /**
     * Next goes to whatever BaseFragment is in the container. That may be a screen opened over the
     * editor, not the editor itself.
     */
    private fun onNextClicked() {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        currentFragment.next()
    }

    /**
     * Returns true so the click counts as handled. The fragment's onBackButtonPressed decides what
     * going back means.
     */
    override fun onUpClick(): Boolean {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        currentFragment.onBackButtonPressed()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for ADD_POST_REQUEST_CODE closes this screen. Any other request
        // code, or a cancelled result, leaves the editor open.
        if (requestCode == ADD_POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {

        private const val ARG_OPENED_FROM = "opened_from"
        private const val ARG_CAN_ADD_OBSERVATION =
            "can_add_observation"
        /**
         * AddEditTwoYearsAssessmentActivity checks this same constant in its own onActivityResult.
         */
        const val ADD_POST_REQUEST_CODE: Int = 10
        const val TYPE_POST = "type_post"
        const val TYPE_OBSERVATION = "type_observation"
        const val TYPE_TWO_YEARS = "type_type_two_years"
        const val TYPE_ASSESSMENT = "type_assessment"
        private const val ARG_POST = "post"
        private const val ARG_CHILDREN_RECIPIENT_IDS = "children_ids"
        private const val ARG_IS_EDITING_DRAFT = "is_editting_draft"

        /**
         * Writes the keys that onCreate reads. With all defaults it opens an empty new post with
         * no recipients, not editing a draft.
         */
        fun newInstance(
                context: Context,
                post: String? = null,
                recipients: List<RecipientView>? = null,
                isEdittingDraft: Boolean = false,
                openedFrom: String? = null,
                canAddObservation: Boolean = false
        ): Intent {
            return AnkoInternals.createIntent(
                    context,
                    AddEditPostActivity::class.java,
                    arrayOf(
                            ARG_POST to post,
                            ARG_CHILDREN_RECIPIENT_IDS to recipients,
                            ARG_IS_EDITING_DRAFT to isEdittingDraft,
                            ARG_OPENED_FROM to openedFrom,
                            ARG_CAN_ADD_OBSERVATION to canAddObservation
                    )
            )
        }
    }

}
