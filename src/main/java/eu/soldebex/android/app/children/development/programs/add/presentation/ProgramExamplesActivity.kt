/*
 * Hosts the examples screen. It reads category, subcategory, age band and link IDs from its
 * intent, adds a ProgramExamplesFragment on first creation, and wires a toolbar arrow to that
 * fragment. The fragment reports expansion changes through a callback that swaps the arrow icon,
 * and tapping the arrow asks the fragment to expand or collapse. After recreation the system
 * restores the fragment, so only the callback is reattached. Up navigation is handed to the
 * fragment's back handling.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.jetbrains.anko.internals.AnkoInternals

class ProgramExamplesActivity : BaseActivity() {

  private var linkID: String? = null

  private var categoryID: String? = null
  private var subCategoryID: String? = null
  private var ageBand: String? = null
  private var arrowItem: MenuItem? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.activity_program_examples)
    screenTitle = getString(R.string.examples)
    isLogoEnabled = false

    // Any missing extra reads as null and is passed to the fragment unchanged.
    intent?.let { intent ->
      categoryID = intent.getStringExtra(ARG_CATEGORY_ID)
      subCategoryID = intent.getStringExtra(ARG_SUBCATEGORY_ID)
      ageBand = intent.getStringExtra(ARG_AGE_BAND_ID)
      linkID = intent.getStringExtra(ARG_LINK_ID)
    }

    // On a fresh start the fragment is created here. On recreation the restored fragment keeps its
    // state but loses the lambda, which is not saved, so the lambda must be set again.
    if (savedInstanceState == null) {
      openExamples(categoryID, subCategoryID, ageBand, linkID)
    } else {
      (supportFragmentManager.findFragmentById(R.id.main_fragment_container) as? ProgramExamplesFragment)
        ?.setOnLinksExpanded { areLinksExpanded ->
          arrowItem?.setIcon(
            if (areLinksExpanded) {
              R.drawable.ic_examples_collapse
            } else {
              R.drawable.ic_examples_expand
            }
          )
        }
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.program_examples_toolbar_menu, menu)
    // Keeping the item lets the expansion callback change its icon later. The icon is not set
    // here, so it keeps the menu layout's icon until the fragment reports a change.
    menu.findItem(R.id.expand_btn)?.apply {
      arrowItem = this
    }
    return true
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.expand_btn -> {
        onExpandClicked()
        return true
      }
    }

    super.onOptionsItemSelected(item)
    return false
  }

  private fun openExamples(
    categoryID: String? = null,
    subCategoryID: String? = null,
    ageBandID: String? = null,
    linkID: String? = null
  ) {
    ProgramExamplesFragment.newInstance(categoryID, subCategoryID, ageBandID, linkID)
      .apply {
        // arrowItem is set in onCreateOptionsMenu; before the menu is inflated there is no icon to change.
        setOnLinksExpanded { areLinksExpanded ->
          arrowItem?.setIcon(
            if (areLinksExpanded) {
              R.drawable.ic_examples_collapse
            } else {
              R.drawable.ic_examples_expand
            }
          )
        }
      }
      .let {
        // If navigationManager is null, the fragment is never added.
        navigationManager?.open(it, openMethod = NavigationManager.OpenMethod.ADD)
      }
  }

  private fun onExpandClicked() {
    (supportFragmentManager.findFragmentById(R.id.main_fragment_container) as ProgramExamplesFragment).apply {
      onExpandCollapseClicked()
    }
  }

  override fun getBaseViewModel(): BaseViewModel? {
    return null
  }

  /**
   * Returning true marks the Up press as handled here and leaves the back behaviour to the
   * fragment.
   */
  override fun onUpClick(): Boolean {
    (supportFragmentManager.findFragmentById(R.id.main_fragment_container) as BaseFragment).apply {
      onBackButtonPressed()
    }
    return true
  }

  companion object {

    private const val ARG_AGE_BAND_ID: String = "arg_age_band_id"
    private const val ARG_CATEGORY_ID = "arg_category_id"
    private const val ARG_LINK_ID = "arg_link_id"
    private const val ARG_SUBCATEGORY_ID = "arg_sub_category_id"

    fun newInstance(
      context: Context,
      categoryID: String? = null,
      subCategoryID: String? = null,
      ageBand: String? = null,
      linkID: String? = null
    ): Intent {
      // These literal keys equal the private constants read in onCreate, so the two must change
      // together.
      return AnkoInternals.createIntent(
        context,
        ProgramExamplesActivity::class.java,
        arrayOf(
          "arg_category_id" to categoryID,
          "arg_sub_category_id" to subCategoryID,
          "arg_age_band_id" to ageBand,
          "arg_link_id" to linkID
        )
      )
    }
  }
}
