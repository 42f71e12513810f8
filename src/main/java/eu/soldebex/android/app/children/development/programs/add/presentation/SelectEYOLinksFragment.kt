/*
 * Shows a screen for choosing program links within one EYO subcategory, where the user picks an
 * age band, a strength and individual links, then confirms with a done callback. onCreate reads
 * the arguments written by newInstance, obtains the view model and the flow, registers the
 * LiveData observers and asks the view model to load. The observers push the title, strengths, age
 * band, links and selection count into the views and into the two adapters. User taps go back to
 * the view model, or to the flow when examples are requested. The view model must exist before any
 * observer or click handler touches it, and the host activity must be a BaseActivity for the flow
 * to be built.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.entities.ProgramGroupLink
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.programs.add.flow.AddEYOLinksFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import kotlinx.android.synthetic.main.fragment_select_eyo_links.view.*
import org.jetbrains.anko.append
import org.kodein.di.generic.factory

class SelectEYOLinksFragment : BaseFragment() {

    private lateinit var flow: AddEYOLinksFlow
    override fun getLayoutResId(): Int = R.layout.fragment_select_eyo_links

    override fun getBaseViewModel(): BaseViewModel = viewModel

    internal lateinit var viewModel: SelectEYOLinksViewModel

    private val viewModelProvider: (Fragment) -> SelectEYOLinksViewModel by factory()
    private val flowProvider: (BaseActivity) -> AddEYOLinksFlow by factory()

    private var category: String = ""
    private var subCategory: EYOSubcategory? = null
    private var strengths: List<EYOStrength> = emptyList()
    private var isReview: Boolean = false

    private var onDoneClickListener: OnDoneClickListener? = null

    /**
     * Review mode and add mode get different nav tags; only add mode uses "add_links".
     */
    override fun getNavTag(): String = if (isReview) "" else "add_links"

    /**
     * Built with an empty list when the fragment is constructed; the data arrives later through
     * showStrengths, and a tapped strength is forwarded to the view model.
     */
    private val strengthsAdapter = StrengthsAdapter(arrayListOf()) {
        onStrengthSelected(it)
    }

    /**
     * The three lambdas handle, in order, a refinement chosen for a link and strength, a plain
     * link tap, and a request for examples tied to one link.
     */
    private val linksAdapter = ProgramLinksAdapter(arrayListOf(), false,
        { link, strength ->
            viewModel.onLinkRefinementChoosed(link, strength)
        },
        {
            onLinkClick(it)
        },
        {
            // Uses the subcategory id, or an empty id if no subcategory was passed, together with
            // the view model's current age band, plus the link-specific argument.
            flow.showExamples(subCategory?.id ?: "", viewModel.selectedAgeBand.id, it)
        })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every argument has a fallback, so a fragment created without newInstance still gets
        // empty or false values instead of crashing here.
        category = arguments?.getString(ARG_CATEGORY) ?: ""
        subCategory = arguments?.getParcelable<EYOSubcategory>(ARG_SUB_CATEGORY)
        strengths = arguments?.getParcelableArrayList(ARG_STRENGTHS) ?: emptyList()
        isReview = arguments?.getBoolean(ARG_IS_REVIEW) ?: false
        val children = arguments?.getParcelableArrayList<InstituteChild>(ARG_CHILDREN) ?: emptyList()
        val refinedEnabled = arguments?.getBoolean(ARGS_REFINED_MODE_ENABLED) ?: false

        viewModel = viewModelProvider(this)
        // The cast fails if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)

        // All observers use this fragment as lifecycle owner and are registered before load, so
        // they are in place to receive what the load produces.
        with(viewModel) {
            subscribeTitle(this)
            subscribeAgeBands(this)
            subscribeStrengths(this)
            subscribeAgeBand(this)
            subscribeLinks(this)
            subscribeLinksUpdated(this)
            subscribeStrengthsUpdated(this)
            subscribeSelectedLinksCount(this)
            observeLinksHistoryDataSetChanged()
            observeEnableLinksRefinementLiveData()
            // Loading happens only when a subcategory argument is present; without one, the screen
            // stays empty.
            subCategory?.let { load(category, it, strengths, children) }
            setRefinementEnabledMode(refinedEnabled)
        }

        // The options menu is shown only outside review mode.
        setHasOptionsMenu(isReview.not())
    }

    fun setOnDoneClickListener(action: () -> Unit) {
        // Each call replaces any earlier listener; if none was ever set, tapping done does
        // nothing.
        onDoneClickListener = object : OnDoneClickListener {
            override fun onDoneClick() {
                action()
            }
        }
    }

    private fun subscribeTitle(viewModel: SelectEYOLinksViewModel) {
        viewModel.titleLiveData.observe(this) {
            it?.let(::showTitle)
        }
    }

    private fun subscribeStrengths(viewModel: SelectEYOLinksViewModel) {
        viewModel.strengthsLiveData.observe(this) {
            it?.let(::showStrengths)
        }
    }

    private fun subscribeAgeBand(viewModel: SelectEYOLinksViewModel) {
        viewModel.ageBandLiveData.observe(this) {
            it?.let(::showAgeBand)
        }
    }

    private fun subscribeAgeBands(viewModel: SelectEYOLinksViewModel) {
    }

    private fun subscribeLinks(viewModel: SelectEYOLinksViewModel) {
        viewModel.linksLiveData.observe(this) {
            it?.let(::showLinks)
        }
    }

    private fun subscribeLinksUpdated(viewModel: SelectEYOLinksViewModel) {
        viewModel.linksUpdateLiveData.observe(this) {
            // The emitted value only acts as a trigger: any non-null value redraws the whole links
            // list, and the value itself is ignored.
            it?.let {
                linksAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun subscribeStrengthsUpdated(viewModel: SelectEYOLinksViewModel) {
        viewModel.strengthsUpdateLiveData.observe(this) {
            it?.let {
                strengthsAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun subscribeSelectedLinksCount(viewModel: SelectEYOLinksViewModel) {
        viewModel.selectedNumberLiveData.observe(this) {
            it?.let(::showSelectedLinks)
        }
    }

    override fun initView(view: View) {
        this.view!!.strengths_recycler_view.apply {
            // Strengths are laid out in a three-column grid with horizontal dividers.
            layoutManager = GridLayoutManager(context, 3)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL))
            adapter = strengthsAdapter
            clipToOutline = true
        }
        this.view!!.links_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = linksAdapter
        }
        this.view!!.age_bands_text_view.setOnClickListener {
            // The popup lists the subcategory's age bands, or none if there is no subcategory, and
            // hands the chosen band to the view model.
            it.showSelectPopUp(subCategory?.ageBands ?: emptyList()) { _, ageBand, _ ->
                viewModel.onAgeBandSelected(ageBand)
            }
        }
        this.view!!.done_text_view.setOnClickListener {
            onDoneClickListener?.onDoneClick()
        }
        this.view!!.examples_button.setOnClickListener {
            // Unlike the per-link request in the links adapter, this asks for the examples of the
            // whole age band, with no link argument.
            flow.showExamples(subCategory?.id ?: "", viewModel.selectedAgeBand.id)
        }
    }

    private fun showTitle(title: String) {
        view!!.sub_category_title_text_view.text = title
    }

    private fun showSelectedLinks(textNumber: String) {
        // Bolds the leading number. For example, "3 links selected" gives a bold "3" followed by "
        // links selected". If there is no space, the whole text is bold and nothing follows,
        // because substringAfter then returns an empty string.
        val number = textNumber.substringBefore(' ')
        val span = SpannableStringBuilder().apply {
            append(number, StyleSpan(Typeface.BOLD))
            append(textNumber.substringAfter(number))
        }
        view!!.selected_count_text_view.text = span
    }

    private fun showStrengths(strengths: List<EYOStrength>) {
        strengthsAdapter.setNewData(strengths)
    }

    private fun showAgeBand(ageBand: AgeBand) {
        view!!.age_bands_text_view.text = ageBand.text
        view!!.age_band_header_text_view.text = ageBand.header
        // The header is hidden when its text is empty, and the examples button appears only when
        // the band has examples.
        view!!.age_band_header_text_view.visible(ageBand.header.isNotEmpty())
        view!!.examples_button.visible(ageBand.hasExamples)
        // Marks the age band's own strength as the selected one in the strengths grid.
        strengthsAdapter.selectedStrengthId = ageBand.strength.id
        // Fills the {{ageBandRange}} placeholder of the localized string with the band's text.
        view!!.selected_age_band_text_view.text = getString(R.string.overall_age_band_range).replacePlaceHolderWithText("{{ageBandRange}}", ageBand.text)
    }

    private fun showLinks(links: List<ProgramGroupLink>) {
        linksAdapter.setNewData(links)
    }

    private fun onLinkClick(link: ProgramGroupLink) {
        viewModel.onLinkClick(link)
    }

    private fun onStrengthSelected(strength: EYOStrength) {
        viewModel.onStrengthSelected(strength)
    }

    private fun observeLinksHistoryDataSetChanged() {
        // Unlike subscribeLinksUpdated, this redraws the links on every emission, including a null
        // one.
        viewModel.notifyLinksDataSetChanged.observe(this) {
            linksAdapter.notifyDataSetChanged()
        }
    }

    private fun observeEnableLinksRefinementLiveData() {
        // Each emission turns refinement mode on, always passing true along with the emitted links
        // info.
        viewModel.enableLinksRefinementLiveData.observe(this) { linksInfo ->
            linksAdapter.setRefinementModeEnabled(true, linksInfo)
        }
    }

    /**
     * The argument keys below are written by newInstance and read back with the same keys in
     * onCreate.
     */
    companion object {

        private const val ARG_CATEGORY = "category"
        private const val ARG_SUB_CATEGORY = "sub_category"
        private const val ARG_STRENGTHS = "strengths"
        private const val ARG_CHILDREN = "children"
        private const val ARG_IS_REVIEW = "arg_is_review"
        private const val ARGS_REFINED_MODE_ENABLED = "refined_enabled"

        fun newInstance(
                category: String,
                subCategory: EYOSubcategory,
                strengths: List<EYOStrength>,
                children: List<InstituteChild>? = emptyList(),
                refinedModeEnabled: Boolean = false,
                isReview: Boolean = false
        ): SelectEYOLinksFragment = SelectEYOLinksFragment().apply {
            // children may be null here; onCreate turns a missing or null list into an empty one.
            setArgs(
                    ARG_CATEGORY to category,
                    ARG_SUB_CATEGORY to subCategory,
                    ARG_STRENGTHS to strengths,
                    ARG_CHILDREN to children,
                    ARGS_REFINED_MODE_ENABLED to refinedModeEnabled,
                    ARG_IS_REVIEW to isReview
            )
        }
    }

}
