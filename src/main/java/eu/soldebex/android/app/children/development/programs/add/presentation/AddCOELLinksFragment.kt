/*
 * Lists the COEL areas with the links already chosen, and lets the user open a sub-area, clear an
 * area or finish. onCreate reads the review flag and builds the view model and flow. It then
 * registers observers, starts the view model and only last loads the categories from the
 * arguments. The adapter reports sub-area taps and unchecks to the view model. The view model's
 * events set the title, replace or refresh the list, open sub-area screens and go back through the
 * flow.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.COELCategory
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.programs.add.flow.AddCOELLinksFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * The COEL areas to link an observation to. A sub-area opens its own links screen; done publishes
 * the chosen links and goes back.
 */
class AddCOELLinksFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> AddCOELinksViewModel by factory()
    private val flowProvider: (BaseActivity) -> AddCOELLinksFlow by factory()

    private lateinit var viewModel: AddCOELinksViewModel
    private lateinit var flow: AddCOELLinksFlow

    /**
     * Set from the arguments in onCreate. It changes the navigation tag and is passed on to each
     * sub-area screen.
     */
    private var isReview = false

    /**
     * Built at construction, but its callbacks read viewModel only when a row is tapped, which is
     * after onCreate has assigned it.
     */
    private val categoriesAdapter = COELCategoriesAdapter(
        onSubCategoryClicked = { viewModel.showSubCategory(it) },
        onCategoryUnchecked = { viewModel.onCategoryUncheck(it) }
    )

    override fun getLayoutResId(): Int = R.layout.fragment_add_program_links

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * In review mode the screen gets an empty tag instead of add_links.
     */
    override fun getNavTag(): String = if (isReview) "" else "add_links"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isReview = arguments?.getBoolean(ARG_IS_REVIEW) ?: false
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        viewModel.isComingFromPost = arguments?.getBoolean(ARG_IS_COMING_FROM_POST) ?: false

        viewModel.titleLiveData.observe(this) { requireView().findViewById<TextView>(R.id.title_text_view).text = it }
        // Each new program replaces the whole list with a copy of its categories.
        viewModel.programLiveData.observe(this) { categoriesAdapter.setNewData(it.categories.toMutableList()) }
        // A links update rebinds every row from the current items without replacing them.
        viewModel.linksUpdatedLiveData.observe(this) { categoriesAdapter.notifyDataSetChanged() }
        viewModel.dismissLiveData.observe(this) { flow.goBack() }
        // The event is destructured into three values. The done callback passed on simply calls
        // flow.goBack().
        viewModel.showSubCategoryObservable.observe(this) { (category, categoryID, subCategory) ->
            flow.showSubCategory(category, categoryID, subCategory, { flow.goBack() }, isReview)
        }
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)

        viewModel.start()
        // This runs after start(); a missing list is loaded as empty.
        viewModel.loadProgram(arguments?.getParcelableArrayList<COELCategory>(ARG_CATEGORIES) ?: emptyList())
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.categories_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = categoriesAdapter
        }
        // Done only notifies the view model. Leaving the screen happens when dismissLiveData
        // emits.
        view.findViewById<TextView>(R.id.done_text_view).setOnClickListener { viewModel.onDoneClick() }
    }

    companion object {
        private const val ARG_CATEGORIES = "categories"
        private const val ARG_IS_REVIEW = "is_review"
        private const val ARG_IS_COMING_FROM_POST = "is_coming_from_post"

        /**
         * The categories are the ones already chosen, whose links open selected.
         */
        fun newInstance(categories: List<COELCategory>, isReview: Boolean = false, isComingFromPost: Boolean = false) =
            AddCOELLinksFragment().apply {
                setArgs(
                    ARG_CATEGORIES to categories,
                    ARG_IS_REVIEW to isReview,
                    ARG_IS_COMING_FROM_POST to isComingFromPost
                )
            }
    }
}
