/*
 * Lists the EYO, Development Matters or BT5 areas with the links already chosen for the given
 * children. The user can open a sub-area, clear an area or finish. onCreate copies the review flag
 * and option name into the fragment and the three mode flags into the view model. It then
 * registers observers, starts the view model and finally loads the categories, children and option
 * id. A sub-area event goes to either the elect or the regular links screen, with refinement mode
 * on only when there is exactly one child. The other events set the title, refresh the list and go
 * back through the flow.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.InstituteChild
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.programs.add.flow.AddEYOLinksFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * The EYO (or Development Matters, or BT5) areas to link an observation or assessment to. A
 * sub-area opens its own links screen; done publishes the chosen links and goes back.
 */
class AddEYOLinksFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> AddEYOLinksViewModel by factory()
    private val flowProvider: (BaseActivity) -> AddEYOLinksFlow by factory()

    private lateinit var viewModel: AddEYOLinksViewModel
    private lateinit var flow: AddEYOLinksFlow

    private var isReview = false
    /**
     * Empty unless an option name was passed. When it is set, it overrides any title the view
     * model emits.
     */
    private var optionName = ""

    /**
     * Its callbacks read viewModel only when a row is tapped, after onCreate has assigned it.
     */
    private val categoriesAdapter = EYOCategoriesAdapter(
        onSubCategoryClicked = { viewModel.showSubCategory(it) },
        onCategoryUnchecked = { viewModel.onCategoryUncheck(it) }
    )

    override fun getLayoutResId(): Int = R.layout.fragment_add_program_links

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = if (isReview) "" else "add_links"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isReview = arguments?.getBoolean(ARG_IS_REVIEW) ?: false
        optionName = arguments?.getString(ARG_OPTION_NAME).orEmpty()
        viewModel = viewModelProvider(this)
        flow = flowProvider(activity as BaseActivity)
        // All three flags are set before start() and loadProgram() are called.
        viewModel.isDevelopmentMatters = arguments?.getBoolean(ARG_IS_DEVELOPMENT_MATTERS) ?: false
        viewModel.isBT5 = arguments?.getBoolean(ARG_IS_BT5) ?: false
        viewModel.isComingFromPost = arguments?.getBoolean(ARG_IS_COMING_FROM_POST) ?: false

        viewModel.titleLiveData.observe(this) {
            // ifEmpty uses the view model's title only when optionName is empty. For example, with
            // optionName "Term 1" the title stays Term 1 whatever the view model emits.
            requireView().findViewById<TextView>(R.id.title_text_view).text = optionName.ifEmpty { it }
        }
        viewModel.programLiveData.observe(this) { categoriesAdapter.setNewData(it.categories.toMutableList()) }
        viewModel.linksUpdatedLiveData.observe(this) { categoriesAdapter.notifyDataSetChanged() }
        viewModel.dismissLiveData.observe(this) { flow.goBack() }
        viewModel.showSubCategoryObservable.observe(this) { args ->
            val onDone = { flow.goBack() }
            // Exactly one child turns refinement mode on; zero children, or two or more, leave it
            // off.
            val refinementModeEnabled = args.children.size == 1
            // isEelect picks between the elect screen and the regular screen, and both receive
            // identical arguments.
            if (args.isEelect) {
                flow.showElectSubCategory(args.categoryName, args.subcategory, args.strengths, args.children,
                    refinementModeEnabled, onDone, isReview)
            } else {
                flow.showEyoSubCategory(args.categoryName, args.subcategory, args.strengths, args.children,
                    refinementModeEnabled, onDone, isReview)
            }
        }
        observerError(viewModel, this)
        observeLoadingVisible(viewModel, this)

        viewModel.start()
        // Missing lists are loaded as empty, and the option id stays null when none was passed.
        viewModel.loadProgram(
            arguments?.getParcelableArrayList<EYOCategory>(ARG_CATEGORIES) ?: emptyList(),
            arguments?.getParcelableArrayList<InstituteChild>(ARG_CHILDREN) ?: emptyList(),
            arguments?.getString(ARG_OPTION_ID)
        )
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
        private const val ARG_CHILDREN = "children"
        private const val ARG_IS_REVIEW = "is_review"
        private const val ARG_OPTION_NAME = "option_name"
        private const val ARG_OPTION_ID = "option_id"
        private const val ARG_IS_DEVELOPMENT_MATTERS = "is_development_matters"
        private const val ARG_IS_BT5 = "is_bt5"
        private const val ARG_IS_COMING_FROM_POST = "is_coming_from_post"

        /**
         * The categories are the ones already chosen, whose links open selected.
         */
        fun newInstance(
            categories: List<EYOCategory>,
            children: List<InstituteChild>,
            isReview: Boolean = false,
            optionName: String = "",
            optionID: String? = null,
            isDevelopmentMatters: Boolean = false,
            isBT5: Boolean = false,
            isComingFromPost: Boolean = false
        ): AddEYOLinksFragment = AddEYOLinksFragment().apply {
            // These keys must match the reads in onCreate. The defaults give a regular, non-review
            // screen with no option name and all mode flags off.
            setArgs(
                ARG_CATEGORIES to categories,
                ARG_CHILDREN to children,
                ARG_IS_REVIEW to isReview,
                ARG_OPTION_NAME to optionName,
                ARG_OPTION_ID to optionID,
                ARG_IS_DEVELOPMENT_MATTERS to isDevelopmentMatters,
                ARG_IS_BT5 to isBT5,
                ARG_IS_COMING_FROM_POST to isComingFromPost
            )
        }
    }
}
