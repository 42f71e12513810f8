/*
 * Hosts the observation editor, showing AddEditObservationFragment in its add form for a chosen
 * child or in its edit form for an existing observation, according to the type extra in the
 * launching Intent. onCreate reads the extras and calls openAddPost, which adds the fragment
 * through the navigation manager or, when one is already in the container, only sets its callback
 * again. The fragment's onNextEnabled callback turns the toolbar Next item on or off and also
 * gives it a click listener that forwards to the fragment. A RESULT_OK for ADD_POST_REQUEST_CODE
 * closes this activity with the same result.
 */
package eu.soldebex.android.app.newsfeed.add.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import com.soldebex.domain.entities.InstituteChild

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.add.AddEditObservationFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.BaseNavigationViewInterface
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.jetbrains.anko.intentFor

class AddEditObservationActivity : BaseActivity() {

    companion object {
        private const val TYPE_ADD = "type_add"
        private const val TYPE_EDIT = "type_edit"
        private const val ARG_IS_EDITING_DRAFT = "is_editting_draft"
        private const val OBSERVATION_ID = "observation_id"
        private const val ARG_INSTITUTION_ID = "institution_id"
        private const val CHILD_TAG = "child_tag"
        private const val ARG_OPENED_FROM = "opened_from"
        private const val ARG_TYPE = "type"

        // Read from the launching intent in onCreate; decides which fragment openAddPost shows
        private var type = ""

        /**
         * Intent for editing an observation; every parameter has a default, with the ids
         * defaulting to empty strings and the draft flag to false.
         */
        fun newInstance(
            context: Context,
            observationId: String = "",
            institutionID: String = "",
            isEditingDraft: Boolean = false,
            openedFrom: String? = null
        ): Intent {
            type = TYPE_EDIT
            return context.intentFor<AddEditObservationActivity>(
                ARG_TYPE to TYPE_EDIT,
                OBSERVATION_ID to observationId,
                ARG_INSTITUTION_ID to institutionID,
                ARG_IS_EDITING_DRAFT to isEditingDraft,
                ARG_OPENED_FROM to openedFrom
            )
        }

        /**
         * Intent for a new observation, optionally preselected for one child, which goes in as a
         * parcelable extra.
         */
        fun newInstance(
            context: Context,
            selectedChildren: InstituteChild? = null,
            openedFrom: String? = null
        ): Intent {
            type = TYPE_ADD
            return context.intentFor<AddEditObservationActivity>(
                ARG_TYPE to TYPE_ADD,
                CHILD_TAG to selectedChildren,
                ARG_OPENED_FROM to openedFrom
            )
        }
    }

    /**
     * The Next item of the menu built most recently while the observation editor was on top; null
     * until then.
     */
    private var nextOptionItem: MenuItem? = null

    override fun getBaseViewModel(): BaseViewModel? = null

    /**
     * Next is captured, and hidden on tablets, only when the top fragment's nav tag is
     * add_observation. No enabled state is stored here, so a freshly built menu shows Next as the
     * resource defines it until the fragment calls onNextEnabled again.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.add_post_toolbar_menu, menu)

        val visibleFragment = navigationManager?.topFragment()

        if (visibleFragment is BaseNavigationViewInterface) {
            if (visibleFragment.getNavTag() == "add_observation") {
                nextOptionItem = menu.findItem(R.id.menu_next)

                nextOptionItem?.isVisible = !isTablet()
            }
        }
        return true
    }

    /**
     * Next is consumed here, and other items go to the base activity.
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

        val title = getString(R.string.add_observation)
        screenTitle = title
        isLogoEnabled = false
        // The child is null when the edit Intent was used; the ids fall back to empty strings and
        // the draft flag to false.
        val child = intent?.getParcelableExtra<InstituteChild?>(CHILD_TAG)
        val observationID = intent?.getStringExtra(OBSERVATION_ID) ?: ""
        val institutionID = intent?.getStringExtra(ARG_INSTITUTION_ID) ?: ""
        val isEdittingDraft = intent?.getBooleanExtra(ARG_IS_EDITING_DRAFT, false) ?: false
        val openedFrom = intent?.getStringExtra(ARG_OPENED_FROM)
        // This replaces the value left by a newInstance call, so openAddPost follows this Intent;
        // an absent extra gives an empty string, which selects the edit branch.
        type = intent?.getStringExtra(ARG_TYPE) ?: ""
        openAddPost(child, observationID, institutionID, isEdittingDraft, openedFrom)
        // The menu is rebuilt after each screen change, so Next shows again when a screen opened
        // over the editor (such as the links picker) closes.
        navigationManager?.addOnNavigatedListener { invalidateOptionsMenu() }
    }

    /**
     * Adds a new fragment by type when the container has none, or only rewires the callback of the
     * one already there. Any type other than TYPE_ADD, an empty one included, builds the edit
     * form.
     */
    private fun openAddPost(
        selectedChild: InstituteChild?,
        observationID: String,
        institutionID: String,
        isEdittingDraft: Boolean,
        openedFrom: String?
    ) {
        if ((supportFragmentManager
                .findFragmentById(R.id.main_fragment_container) as AddEditObservationFragment?) == null
        ) {
            val fragment = when (type) {
                TYPE_ADD ->
                    AddEditObservationFragment.newInstance(selectedChild, openedFrom)
                else -> AddEditObservationFragment.newInstance(
                    observationID, institutionID,
                    isEdittingDraft, openedFrom
                )
            }

            // Each report sets the enabled state on the captured item and installs a click
            // listener on it. A listener returning true consumes the click, so
            // onOptionsItemSelected is not called for it; until the first report after a menu is
            // built, the item has no listener and clicks fall through to onOptionsItemSelected.
            fragment.onNextEnabled = {
                nextOptionItem?.setEnabled(it)
                nextOptionItem?.setOnMenuItemClickListener {
                    onNextClicked()
                    return@setOnMenuItemClickListener true
                }
            }

            navigationManager?.open(
                fragment, openMethod = NavigationManager.OpenMethod.ADD
            )
        } else {
            (supportFragmentManager.findFragmentById(R.id.main_fragment_container) as AddEditObservationFragment).onNextEnabled = {
                nextOptionItem?.setEnabled(it)
                nextOptionItem?.setOnMenuItemClickListener {
                    onNextClicked()
                    return@setOnMenuItemClickListener true
                }
            }
        }
    }

    /**
     * Forwards Next to the fragment in the container, which must be a BaseFragment or the cast
     * throws.
     */
    private fun onNextClicked() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        fragment.next()
    }

    /**
     * Default back handling runs first; after that, if the fragment now in the container is a
     * BaseDialogFragment, it is dismissed.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val fragment = supportFragmentManager.findFragmentById(R.id.main_fragment_container)
        if (fragment is BaseDialogFragment)
            fragment.dismiss()
    }

    /**
     * Up acts as the fragment's own back action and is reported as handled.
     */
    override fun onUpClick(): Boolean {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment
        fragment.onBackButtonPressed()
        return true
    }

    /**
     * A RESULT_OK coming back for ADD_POST_REQUEST_CODE is passed on to this activity's caller and
     * closes the editor; any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AddEditPostActivity.ADD_POST_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            setResult(Activity.RESULT_OK)
            finish()
        }
    }
}
