/*
 * The fragment builds its view model from the injected factory in onCreate, copies the four ids
 * from its arguments into it, registers every observer, and only then calls start. Each examples
 * payload replaces the kept links list, the header text and the adapter's rows. A row tap goes
 * back to the view model together with that same list and the row's position. The view model
 * answers through its item-changed, data-set-changed, scroll and all-expanded streams. The host
 * learns of expand state through setOnLinksExpanded and forwards its expand or collapse button
 * through onExpandCollapseClicked.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.ProgramGroupLink
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * The examples of the links of an area, sub-area or age band; each link opens and closes to show
 * its examples.
 */
class ProgramExamplesFragment : BaseFragment() {

    /**
     * Kodein factory that builds the view model for a given fragment; it is called once, with this
     * fragment, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> ProgramExamplesViewModel by factory()

    /**
     * Set in onCreate, so getBaseViewModel and the row-click lambda must not run before it.
     */
    private lateinit var viewModel: ProgramExamplesViewModel

    /**
     * The list last received from the view model. The adapter shows this list and it is handed
     * back on every tap, so both sides work on the same objects.
     */
    private var links: List<ProgramGroupLink> = emptyList()

    /**
     * A no-op until the host supplies a callback, so expand-state changes before then are dropped.
     */
    private var onLinksExpanded: (Boolean) -> Unit = {}

    /**
     * Built while the fragment is constructed, before viewModel is set; the lambda reads viewModel
     * only when a row is tapped.
     */
    private val linksAdapter = ProgramLinksExamplesAdapter(mutableListOf()) { position ->
        viewModel.onItemClicked(links, position)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_program_examples

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Any of the four ids is null when the arguments are missing or when null was passed to
        // newInstance.
        viewModel.categoryID = arguments?.getString(ARG_CATEGORY_ID)
        viewModel.subCategoryID = arguments?.getString(ARG_SUB_CATEGORY_ID)
        viewModel.ageBandID = arguments?.getString(ARG_AGE_BAND_ID)
        viewModel.linkID = arguments?.getString(ARG_LINK_ID)

        // The observers look their views up with requireView, so they depend on the view existing
        // by the time LiveData delivers to this started fragment.
        viewModel.programExamplesLiveData.observe(this) { examples ->
            links = examples.links
            // Null parts are dropped first, then empty ones, so no dangling separator is left. For
            // example, category "A", no sub-area and an age band with empty text give "A"; all
            // three present give "A - B - C".
            val header = listOfNotNull(examples.category.name, examples.subCategory?.name, examples.ageBand?.text)
                .filter { it.isNotEmpty() }
                .joinToString(" - ")
            requireView().findViewById<TextView>(R.id.header_text_view).text = header
            linksAdapter.setNewData(links)
        }
        viewModel.notifyItemChangedLiveData.observe(this) {
            // Only the changed row is redrawn, then the arrows are rechecked against the same list
            // the tap used.
            linksAdapter.notifyItemChanged(it)
            viewModel.checkArrows(links)
        }
        viewModel.notifyDataSetChangedLivData.observe(this) { linksAdapter.notifyDataSetChanged() }
        viewModel.scrollToPositionLiveData.observe(this) {
            // A negative position such as -1 becomes 0, so the list scrolls to its top instead.
            requireView().findViewById<RecyclerView>(R.id.links_recycler_view).scrollToPosition(maxOf(it, 0))
        }
        viewModel.isAllExpandedLiveData.observe(this) { onLinksExpanded(it) }
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)
        // Called last so that nothing the view model posts arrives before its observer is
        // registered.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.links_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = linksAdapter
        }
    }

    /**
     * Told whether every link is open, each time that changes.
     */
    fun setOnLinksExpanded(action: (Boolean) -> Unit) {
        onLinksExpanded = action
    }

    fun onExpandCollapseClicked() {
        // Before the first payload arrives, this passes the empty list.
        viewModel.onExpandCollapseClicked(links)
    }

    companion object {
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_SUB_CATEGORY_ID = "sub_category_id"
        private const val ARG_AGE_BAND_ID = "age_band_id"
        private const val ARG_LINK_ID = "link_id"

        /**
         * Every id may be null; onCreate reads each one back under the same key.
         */
        fun newInstance(categoryID: String?, subCategoryID: String?, ageBandID: String?, linkID: String?) =
            ProgramExamplesFragment().apply {
                setArgs(
                    ARG_CATEGORY_ID to categoryID,
                    ARG_SUB_CATEGORY_ID to subCategoryID,
                    ARG_AGE_BAND_ID to ageBandID,
                    ARG_LINK_ID to linkID
                )
            }
    }
}
