/*
 * In onCreate this fragment reads the sub-area, area name, area id and review flag from its
 * arguments. It then builds its view model and, from the host activity, the flow, subscribes to
 * the view model's title, rows, redraw and count streams, and asks the view model to load. The
 * adapter runs with refinement off and a no-op refinement listener. Link taps go to the view
 * model, and example taps go to the flow with the area id and the link id. The sub-area examples
 * button calls the flow with the area id alone, and done calls whatever callback the host set
 * last.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.COELSubcategory
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.programs.add.flow.AddCOELLinksFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * Chooses the links of one COEL sub-area; done hands back to the screen that opened it.
 */
class SelectCOELLinksFragment : BaseFragment() {

    /**
     * Kodein factories; both are called once in onCreate, the view model one with this fragment
     * and the flow one with the host activity.
     */
    private val viewModelProvider: (Fragment) -> SelectCOELLinksViewModel by factory()
    private val flowProvider: (BaseActivity) -> AddCOELLinksFlow by factory()

    private lateinit var viewModel: SelectCOELLinksViewModel
    private lateinit var flow: AddCOELLinksFlow

    private var subCategory: COELSubcategory? = null
    private var isReview = false
    private var onDoneClickListener: OnDoneClickListener? = null

    /**
     * The refinement listener does nothing because refinement is never turned on for this adapter.
     * The lambdas read viewModel and flow only on a tap, after onCreate has set them.
     */
    private val linksAdapter = ProgramLinksAdapter(arrayListOf(), false, { _, _ -> }, {
        viewModel.onLinkClick(it)
    }, {
        flow.showExamples(viewModel.categoryID, it)
    })

    override fun getLayoutResId(): Int = R.layout.fragment_select_coel_links

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Review mode gives an empty tag; otherwise the tag is "add_links".
     */
    override fun getNavTag(): String = if (isReview) "" else "add_links"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subCategory = arguments?.getParcelable(ARG_SUB_CATEGORY)
        // A missing flag counts as false.
        isReview = arguments?.getBoolean(ARG_IS_REVIEW) ?: false
        viewModel = viewModelProvider(this)
        // The cast throws if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)
        viewModel.titleLiveData.observe(this) { requireView().findViewById<TextView>(R.id.sub_category_title_text_view).text = it }
        viewModel.linksLiveData.observe(this) { linksAdapter.setNewData(it) }
        viewModel.linksUpdateLiveData.observe(this) { linksAdapter.notifyDataSetChanged() }
        viewModel.selectedNumberLiveData.observe(this) { requireView().findViewById<TextView>(R.id.selected_count_text_view).text = it }
        // Without a sub-area argument nothing is loaded, so the title, rows and count stay empty.
        // A missing area name or id is passed as an empty string.
        subCategory?.let {
            viewModel.load(arguments?.getString(ARG_CATEGORY).orEmpty(), arguments?.getString(ARG_CATEGORY_ID).orEmpty(), it)
        }
    }

    /**
     * Until this is called, done does nothing.
     */
    fun setOnDoneClickListener(action: () -> Unit) {
        // Wraps the lambda; a later call replaces the earlier callback.
        onDoneClickListener = object : OnDoneClickListener {
            override fun onDoneClick() {
                action()
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.links_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = linksAdapter
        }
        view.findViewById<TextView>(R.id.done_text_view).setOnClickListener { onDoneClickListener?.onDoneClick() }
        view.findViewById<TextView>(R.id.examples_button).apply {
            // Read here, after onCreate set subCategory. The button is hidden when the sub-area is
            // absent or has no examples.
            visible(subCategory?.hasExamples == true)
            // Opens the examples for the whole area, without a link id.
            setOnClickListener { flow.showExamples(viewModel.categoryID) }
        }
    }

    companion object {
        private const val ARG_CATEGORY = "category"
        private const val ARG_CATEGORY_ID = "category_id"
        private const val ARG_SUB_CATEGORY = "sub_category"
        private const val ARG_IS_REVIEW = "is_review"

        /**
         * isReview defaults to false. The sub-area is stored as a Parcelable, which onCreate reads
         * back with getParcelable.
         */
        fun newInstance(category: String, categoryID: String, subCategory: COELSubcategory, isReview: Boolean = false) =
            SelectCOELLinksFragment().apply {
                setArgs(
                    ARG_CATEGORY to category,
                    ARG_CATEGORY_ID to categoryID,
                    ARG_SUB_CATEGORY to subCategory,
                    ARG_IS_REVIEW to isReview
                )
            }
    }
}
