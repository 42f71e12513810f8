/*
 * Hosts the two-year assessment editor in add, edit or review mode. Each newInstance overload
 * writes a different set of extras. openAddPost works out the mode from which extras are present,
 * builds the matching AddEditTwoYearAssessmentFragment, and connects its onNextEnabled callback to
 * the toolbar Next item. The latest enabled state is kept in isNextEnabled, so when navigation
 * rebuilds the menu the new item gets that state again. Next and Up are passed on to the fragment
 * in the container. A RESULT_OK for AddEditPostActivity's request code finishes this screen with
 * RESULT_OK.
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
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditTwoYearAssessmentFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseNavigationViewInterface
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.jetbrains.anko.internals.AnkoInternals

/**
 * Hosts the two-year assessment add/edit/review flow. The mode comes from the extras on the
 * intent.
 */
class AddEditTwoYearsAssessmentActivity : BaseActivity() {

    override fun getBaseViewModel(): BaseViewModel? = null

    /**
     * Lets the fragment callback enable or disable the live item directly. It is set only when the
     * menu is built under the assessment nav tag, and each rebuild under that tag points it at the
     * new item.
     */
    private var nextOptionItem: MenuItem? = null

    // The last state the fragment sent, which the menu takes when it is built after the signal.
    private var isNextEnabled = true

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_post_toolbar_menu, menu)
        navigationManager?.let {
            val fragment = it.topFragment()
            // The Next item is kept in nextOptionItem only under the "add_two_years_assessment"
            // nav tag, where it takes the last state the fragment's onNextEnabled callback sent.
            if ((fragment as? BaseNavigationViewInterface)?.getNavTag() == "add_two_years_assessment") {
                val optionItem = menu.findItem(R.id.nextOptionItem)
                nextOptionItem = optionItem
                nextOptionItem?.isVisible = !isTablet()
                nextOptionItem?.isEnabled = isNextEnabled

            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.nextOptionItem) {
            onNextClicked()
            return true
        }
        super.onOptionsItemSelected(item)
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_post)
        screenTitle = getString(R.string.add_post)
        isLogoEnabled = false
        // A missing child id becomes an empty string, so every fragment factory gets a non-null
        // id.
        val childId = intent?.getStringExtra(ARG_CHILD_ID) ?: ""
        val isReview = intent?.getBooleanExtra(ARG_ISREVIEW, false) ?: false
        val assessmentModel =
            intent?.getParcelableExtra<ChildJourneyModel?>(ARG_ASSESSMENT_MODLE)
        val isEditingDraft = intent?.getBooleanExtra(ARG_EDITING_DRAFT, false) ?: false
        val openedForm = intent?.getStringExtra(ARG_OPENEING_FROM)
        openAddPost(childId, isEditingDraft, openedForm, assessmentModel, isReview)
        // The menu is rebuilt after each screen change, so Next shows again when a screen opened
        // over the editor (such as the links picker) closes.
        navigationManager?.addOnNavigatedListener { invalidateOptionsMenu() }
    }

    private fun openAddPost(
        childID: String,
        isEdittingDraft: Boolean,
        openedFrom: String?,
        assessmentModel: ChildJourneyModel?,
        isReview: Boolean
    ) {
        val fragment: AddEditTwoYearAssessmentFragment? =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container)
                    as AddEditTwoYearAssessmentFragment?
        if (fragment == null) {
            // Stays null in edit or review mode when the assessment model extra is missing; the
            // fallback below then handles it.
            var nextFragment: AddEditTwoYearAssessmentFragment? = null
            // The mode is read from the extras each newInstance writes, so it survives a process
            // restart.
            val mode = when {
                // The order matters, and the mode depends on whether a key is present, not on its
                // value. The review check comes first. The edit overload always writes
                // editing_draft, even when it is false, so newInstance(ctx, "c1", model,
                // isEditingDraft = false, null) still gives TYPE_EDIT.
                intent?.hasExtra(ARG_ISREVIEW) == true -> TYPE_REVIEW
                intent?.hasExtra(ARG_EDITING_DRAFT) == true -> TYPE_EDIT
                else -> TYPE_ADD
            }
            if (mode == TYPE_EDIT) {
                // Edit mode with a model builds the editor from the stored assessment with the
                // draft flag.
                if (assessmentModel != null) {
                    nextFragment =
                        AddEditTwoYearAssessmentFragment.newInstance(
                            childID,
                            assessmentModel,
                            isEdittingDraft,
                            openedFrom
                        )
                }
            } else if (mode == TYPE_REVIEW) {
                // Review mode passes the read is_review value, which may be false, together with
                // the model.
                if (assessmentModel != null) {
                    nextFragment =
                        AddEditTwoYearAssessmentFragment.newInstance(
                            isReview,
                            childID,
                            assessmentModel,
                            openedFrom
                        )
                }
            } else {
                nextFragment = AddEditTwoYearAssessmentFragment.newInstance(childID, openedFrom)
            }
            // If an edit or review intent has no model, the add form opens for the same child.
            if (nextFragment == null) {
                nextFragment = AddEditTwoYearAssessmentFragment.newInstance(childID, openedFrom)
            }
            // The fragment's enablement drives the toolbar Next item; a menu created later takes
            // the last state.
            nextFragment.onNextEnabled = { enabled ->
                isNextEnabled = enabled
                nextOptionItem?.isEnabled = enabled
            }
            // Opened with ADD rather than REPLACE.
            navigationManager?.open(nextFragment, openMethod = NavigationManager.OpenMethod.ADD)
        } else {
            // A fragment already in the container gets the callback again, so its updates reach
            // this activity instance's fields and menu item.
            fragment.onNextEnabled = { enabled ->
                isNextEnabled = enabled
                nextOptionItem?.isEnabled = enabled
            }
        }
    }

    /**
     * Next goes to whatever BaseFragment is in the container at the time of the click.
     */
    private fun onNextClicked() {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        currentFragment.next()
    }

    /**
     * Returns true so the click counts as handled; the fragment's onBackButtonPressed decides the
     * back behaviour.
     */
    override fun onUpClick(): Boolean {
        val currentFragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        currentFragment.onBackButtonPressed()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses AddEditPostActivity's request code instead of one of its own.
        if (requestCode == AddEditPostActivity.ADD_POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {

        private var type: String = ""

        private const val TYPE_ADD = "type_add"
        private const val TYPE_EDIT = "type_edit"
        private const val TYPE_REVIEW = "type_review"
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_ASSESSMENT_MODLE = "assessment_model"
        private const val ARG_EDITING_DRAFT = "editing_draft"
        private const val ARG_OPENEING_FROM = "opening_from"
        private const val ARG_ISREVIEW = "is_review"

        /**
         * Edit-mode intent. It always writes editing_draft, and the presence of that key is what
         * selects TYPE_EDIT.
         */
        fun newInstance(
            context: Context,
            childId: String?,
            journyModel: ChildJourneyModel,
            isEditingDraft: Boolean = false,
            openedFrom: String?
        ): Intent {
            type = TYPE_EDIT
            return AnkoInternals.createIntent(
                context,
                AddEditTwoYearsAssessmentActivity::class.java,
                arrayOf(
                    ARG_CHILD_ID to childId,
                    ARG_ASSESSMENT_MODLE to journyModel,
                    ARG_EDITING_DRAFT to isEditingDraft,
                    ARG_OPENEING_FROM to openedFrom
                )
            )
        }

        /**
         * Add-mode intent. It writes neither is_review nor editing_draft, so openAddPost falls
         * through to TYPE_ADD.
         */
        fun newInstance(
            context: Context,
            childId: String,
            openingFrom: String?
        ): Intent {
            type = TYPE_ADD
            return AnkoInternals.createIntent(
                context,
                AddEditTwoYearsAssessmentActivity::class.java,
                arrayOf(
                    ARG_CHILD_ID to childId,
                    ARG_OPENEING_FROM to openingFrom
                )
            )
        }

        /**
         * Review-mode intent. is_review is written even when isReview is false, and review is
         * chosen because the key is present.
         */
        fun newInstance(
            context: Context,
            isReview: Boolean,
            childId: String?,
            journyModel: ChildJourneyModel,
            openingFrom: String?
        ): Intent {
            type = TYPE_REVIEW
            return AnkoInternals.createIntent(
                context,
                AddEditTwoYearsAssessmentActivity::class.java,
                arrayOf(
                    ARG_ISREVIEW to isReview,
                    ARG_CHILD_ID to childId,
                    ARG_ASSESSMENT_MODLE to journyModel,
                    ARG_OPENEING_FROM to openingFrom
                )
            )
        }
    }

}
