/*
 * Hosts the assessment editor. It picks the add, edit or review form of AddEditAssessmentFragment
 * from the type extra in the launching Intent and owns the toolbar Next item for it. The three
 * newInstance overloads build those Intents, and onCreate reads the extras back and calls
 * openAddPost. openAddPost either adds a new fragment through the navigation manager or, when one
 * is already in the container, only rewires its callback. The fragment reports through
 * onNextEnabled whether Next may be used, and the activity stores that in isNextEnabled so a menu
 * rebuilt later, as happens after each navigation, gets the same state.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.soldebex.domain.entities.ChildJourneyModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditAssessmentFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseNavigationViewInterface
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.jetbrains.anko.intentFor

class AddEditAssessmentActivity : BaseActivity() {

    companion object {
        /**
         * onCreate reads one of these values back from ARG_TYPE, and openAddPost treats any value
         * other than TYPE_ADD or TYPE_EDIT, an empty one included, as review.
         */
        private const val TYPE_ADD = "type_add"
        private const val TYPE_EDIT = "type_edit"
        private const val TYPE_REVIEW = "type_review"

        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_ASSESSMENT_MODLE = "assessment_model"
        private const val ARG_OPENEING_FROM = "opening_from"
        private const val ARG_EDITING_DRAFT = "editing_draft"
        private const val ARG_ISREVIEW = "is_review"
        private const val ARG_TYPE = "type"

        // Set from the intent in onCreate; decides which fragment openAddPost shows
        private var type = ""

        /**
         * Intent for a new assessment of the given child; it carries no journey model, so it must
         * lead to the add branch in openAddPost.
         */
        fun newInstance(
            context: Context,
            childId: String,
            openingFrom: String?
        ): Intent {
            // Both the add and edit overloads reach this activity; the type extra tells
            // openAddPost which one built the Intent.
            type = TYPE_ADD
            return context.intentFor<AddEditAssessmentActivity>(
                ARG_TYPE to TYPE_ADD,
                ARG_CHILD_ID to childId,
                ARG_OPENEING_FROM to openingFrom
            )
        }

        /**
         * Intent for editing an existing journey entry; the model goes in as a parcelable extra,
         * and isEditingDraft defaults to false.
         */
        fun newInstance(
            context: Context,
            childId: String,
            journyModel: ChildJourneyModel,
            isEditingDraft: Boolean = false,
            openedFrom: String?
        ): Intent {
            type = TYPE_EDIT
            return context.intentFor<AddEditAssessmentActivity>(
                ARG_TYPE to TYPE_EDIT,
                ARG_CHILD_ID to childId,
                ARG_ASSESSMENT_MODLE to journyModel,
                ARG_EDITING_DRAFT to isEditingDraft,
                ARG_OPENEING_FROM to openedFrom
            )
        }

        /**
         * Intent for the review form; like the edit Intent it needs the model, and isReview is
         * passed on to the fragment unchanged.
         */
        fun newInstance(
            context: Context,
            isReview: Boolean,
            childId: String,
            journyModel: ChildJourneyModel,
            openingFrom: String?
        ): Intent {
            type = TYPE_REVIEW
            return context.intentFor<AddEditAssessmentActivity>(
                ARG_TYPE to TYPE_REVIEW,

                ARG_ISREVIEW to isReview,
                ARG_CHILD_ID to childId,
                ARG_ASSESSMENT_MODLE to journyModel,
                ARG_OPENEING_FROM to openingFrom
            )
        }
    }

    /**
     * The Next item of the menu built most recently while the assessment editor was on top; null
     * until such a menu exists.
     */
    private var nextOptionItem: MenuItem? = null

    // The last state the fragment sent, which the menu takes when it is built after the signal.
    private var isNextEnabled = true

    override fun getBaseViewModel(): BaseViewModel? = null

    /**
     * Inflates the shared post toolbar menu each time the menu is built. Next is captured and
     * given the stored enabled state only when the top fragment's nav tag is add_assessment, and
     * it is then hidden on tablets and shown elsewhere. For any other top screen the item keeps
     * whatever the menu resource gives it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_post_toolbar_menu, menu)

        val visibleFragment = navigationManager?.topFragment()

        if (visibleFragment is BaseNavigationViewInterface) {
            if (visibleFragment.getNavTag() == "add_assessment") {
                nextOptionItem = menu.findItem(R.id.menu_next)
                nextOptionItem?.isEnabled = isNextEnabled

                nextOptionItem?.isVisible = !isTablet()
            }
        }
        return true
    }

    /**
     * Next is handled and consumed here, and every other item goes to the base activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_next -> {
                onNextClicked()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
                false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_post)

        val title = getString(R.string.add_post)
        screenTitle = title
        isLogoEnabled = false
        // The child id falls back to an empty string, and the draft and review flags fall back to
        // false, when the extras are absent.
        val childID = intent?.getStringExtra(ARG_CHILD_ID) ?: ""
        val assessmentModel: ChildJourneyModel? =
            intent?.getParcelableExtra(ARG_ASSESSMENT_MODLE)
        val isEditDraft = intent?.getBooleanExtra(ARG_EDITING_DRAFT, false) ?: false
        val openeingFrom = intent?.getStringExtra(ARG_OPENEING_FROM)
        // This replaces whatever a newInstance call last stored, so the branch taken in
        // openAddPost follows the Intent this activity was actually started with.
        type = intent?.getStringExtra(ARG_TYPE) ?: ""
        openAddPost(
            childID,
            isEditDraft,
            openeingFrom,
            assessmentModel,
            intent?.getBooleanExtra(ARG_ISREVIEW, false) ?: false
        )
        // The menu is rebuilt after each screen change, so Next shows again when a screen opened
        // over the editor (such as the links picker) closes.
        navigationManager?.addOnNavigatedListener { invalidateOptionsMenu() }
    }

    /**
     * When the container has no assessment fragment yet, builds one by type and adds it. When one
     * is already there, as after the system restores fragments on recreation, only the callback is
     * set again so it reports to this activity instance. The container must hold either nothing or
     * an AddEditAssessmentFragment, because the nullable cast still throws for any other fragment
     * type.
     */
    private fun openAddPost(
        childID: String,
        isEdittingDraft: Boolean,
        openedFrom: String?,
        journeyModel: ChildJourneyModel?,
        isReview: Boolean
    ) {
        if ((supportFragmentManager
                .findFragmentById(R.id.main_fragment_container) as AddEditAssessmentFragment?) == null
        ) {
            // For example, an Intent from the review overload carries type_review, which matches
            // neither of the first two branches and reaches the review constructor. The edit and
            // review branches both need the journey model extra, and without it the non-null
            // assertion throws.
            val fragment = when (type) {
                TYPE_ADD ->
                    AddEditAssessmentFragment.newInstance(childID, openedFrom)
                TYPE_EDIT ->
                    AddEditAssessmentFragment.newInstance(
                        childID,
                        journeyModel!!,
                        isEdittingDraft,
                        openedFrom
                    )
                else ->
                    AddEditAssessmentFragment.newInstance(
                        isReview,
                        childID, journeyModel!!, openedFrom
                    )
            }

            // The fragment toggles the next item; a menu created later takes the last state.
            fragment.onNextEnabled = {
                isNextEnabled = it
                nextOptionItem?.setEnabled(it)
            }

            // The fragment is added on top through the navigation manager; if that manager is
            // null, no fragment is shown.
            navigationManager?.open(
                fragment, openMethod = NavigationManager.OpenMethod.ADD
            )
        } else {
            (supportFragmentManager.findFragmentById(R.id.main_fragment_container) as AddEditAssessmentFragment).onNextEnabled = {
                isNextEnabled = it
                nextOptionItem?.setEnabled(it)
            }
        }
    }

    /**
     * Asks the fragment in the container to take its next step; the cast throws unless that
     * fragment is a BaseFragment.
     */
    private fun onNextClicked() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        fragment.next()
    }

    /**
     * The toolbar Up arrow acts as the fragment's own back action, and returning true reports it
     * as handled.
     */
    override fun onUpClick(): Boolean {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        fragment.onBackButtonPressed()
        return true
    }

    /**
     * When a screen started with ADD_POST_REQUEST_CODE, such as the draft list opened by
     * AddEditPostFlowController, returns RESULT_OK, this activity passes RESULT_OK to its own
     * caller and closes. Any other result leaves it open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AddEditPostActivity.ADD_POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
