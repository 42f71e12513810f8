/*
 * Shows a screen where the user picks links for one subcategory, narrowing them by strength and
 * age band. newInstance packs the inputs into arguments, and onCreate unpacks them, builds the
 * view model, registers its LiveData observers and asks it to load. Each observer pushes a value
 * into a view or one of the two adapters: title, strengths, age band, links or selected count.
 * Taps on strengths, links, refinements and age bands go back to the view model. The done button
 * only calls whatever listener was last set through setOnDoneClickListener.
 */
package eu.soldebex.android.app.children.development.programs.add.presentation.elect

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.EYOStrength
import com.soldebex.domain.entities.EYOSubcategory
import com.soldebex.domain.entities.InstituteChild
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.childjourney.model.ProgramLinkModelView
import eu.soldebex.android.app.children.development.programs.add.presentation.OnDoneClickListener
import eu.soldebex.android.app.children.development.programs.add.presentation.StrengthsAdapter
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import it.sephiroth.android.library.xtooltip.Tooltip
import org.jetbrains.anko.append
import org.kodein.di.generic.factory

class SelectElectLinksFragment : BaseFragment() {

    companion object {
        private const val ARGS_REFINED_MODE_ENABLED = "refined_enabled"
        private const val ARG_CATEGORY = "category"
        private const val ARG_SUB_CATEGORY = "sub_category"
        private const val ARG_STRENGTHS = "strengths"
        private const val ARG_CHILDREN = "children"
        private const val ARG_IS_REVIEW = "is_review"

        /**
         * Only category, subCategory and strengths are required. Children default to an empty list
         * and both flags default to false, so a plain call opens a non-review screen with
         * refinement mode off.
         */
        fun newInstance(
            category: String,
            subCategory: EYOSubcategory,
            strengths: List<EYOStrength>,
            children: List<InstituteChild> = emptyList(),
            refinedModeEnabled: Boolean = false,
            isReview: Boolean = false
        ): SelectElectLinksFragment {
            return SelectElectLinksFragment().apply {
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

    /**
     * Kodein factory that builds the view model from this fragment; it is invoked once, at the
     * start of onCreate.
     */
    private val viewModelProvider: (Fragment) -> SelectElectLinksViewModel by factory()
    override fun getLayoutResId(): Int = R.layout.fragment_select_eyo_links

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * A review screen reports an empty tag instead of "add_links".
     */
    override fun getNavTag(): String = if (!isReview) "add_links" else ""

    /**
     * Assigned at the start of onCreate. getBaseViewModel and the links adapter's refinement
     * lambda read it, so neither may run before onCreate.
     */
    internal lateinit var viewModel: SelectElectLinksViewModel
    private var category: String = ""
    private var subCategory: EYOSubcategory? = null
    private var isReview: Boolean = false
    private var strengths: List<EYOStrength> = emptyList()
    /**
     * Starts with an empty list and is filled by showStrengths when strengthsLiveData emits.
     */
    private val strengthsAdapter = StrengthsAdapter(ArrayList(), ::onStrengthSelected)
    /**
     * The refinement lambda reads viewModel only when it is invoked, so building the adapter
     * during construction, before viewModel is assigned, is fine.
     */
    private val linksAdapter = ElectLinksAdapter(
        ArrayList(),
        editMode = false,
        linkRefinementSelectListener = { link, strength -> viewModel.onLinkRefinementChoosed(link, strength) },
        clickListener = ::onLinkClick
    )
    private var onDoneClickListener: OnDoneClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because every subscribe and observe call below dereferences viewModel.
        viewModel = viewModelProvider(this)
        category = arguments?.getString(ARG_CATEGORY) ?: ""
        // getBoolean already yields false for a missing key; the elvis only covers a null
        // arguments bundle.
        isReview = arguments?.getBoolean(ARG_IS_REVIEW) ?: false
        subCategory = arguments?.getParcelable(ARG_SUB_CATEGORY)
        strengths = arguments?.getParcelableArrayList<EYOStrength>(ARG_STRENGTHS) ?: emptyList()
        // Children and the refinement flag are handed straight to the view model and are not kept
        // as fields.
        val children = arguments?.getParcelableArrayList<InstituteChild>(ARG_CHILDREN) ?: emptyList()
        val refinesModeEnabled = arguments?.getBoolean(ARGS_REFINED_MODE_ENABLED) ?: false
        // Observers use the fragment as owner, and the show functions call requireView, so
        // emissions rely on the view existing by the time the fragment is started.
        subscribeTitle(viewModel, this)
        subscribeAgeBands(viewModel, this)
        subscribeStrengths(viewModel, this)
        subscribeAgeBand(viewModel, this)
        subscribeLinks(viewModel, this)
        subscribeLinksUpdated(viewModel, this)
        subscribeStrengthsUpdated(viewModel, this)
        subscribeSelectedLinksCount(viewModel, this)
        observeLinksHistoryDataSetChanged()
        observeEnableLinksRefinementLiveData()
        // Without a subcategory argument no load happens, but refinement mode is still set on the
        // next line.
        subCategory?.let {
            viewModel.load(category, it, strengths, children)
        }
        viewModel.setRefinementEnabledMode(refinesModeEnabled)
        // The options menu is only enabled outside review mode.
        setHasOptionsMenu(!isReview)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes every item already in the menu, so this screen contributes no actions of its
        // own.
        menu.clear()
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * Wraps the lambda in an OnDoneClickListener and replaces any earlier one. If this is never
     * called, the done button does nothing.
     */
    fun setOnDoneClickListener(action: () -> Unit) {
        onDoneClickListener = object : OnDoneClickListener {
            override fun onDoneClick() {
                action()
            }
        }
    }

    override fun initView(view: View) {
        requireView().findViewById<RecyclerView>(R.id.strengths_recycler_view)
            .apply {
                // Strengths are laid out three per row.
                layoutManager = GridLayoutManager(context, 3)
                addItemDecoration(
                    DividerItemDecoration(
                        context,
                        DividerItemDecoration.HORIZONTAL
                    )
                )
                adapter = strengthsAdapter
                clipToOutline = true
            }
        requireView().findViewById<RecyclerView>(R.id.links_recycler_view)
            .apply {
                layoutManager = verticalLayoutManager()
                adapter = linksAdapter
            }
        requireView().findViewById<TextView>(R.id.age_bands_text_view)
            .setOnClickListener {
                // The popup offers the subcategory's age bands, or nothing when there is no
                // subcategory. The choice goes to the view model, and the label itself changes
                // only in showAgeBand.
                it.showSelectPopUp(subCategory?.ageBands ?: emptyList()) { _, ageBand, _ ->
                    viewModel.onAgeBandSelected(ageBand)
                }
            }
        requireView().findViewById<TextView>(R.id.done_text_view)
            .setOnClickListener {
                onDoneClickListener?.onDoneClick()
            }
    }

    private fun subscribeTitle(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
        viewModel.titleLiveData.observe(owner) {
            // Null emissions are ignored here and in the other observers.
            it?.run(::showTitle)
        }
    }

    private fun subscribeAgeBands(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
    }

    private fun subscribeStrengths(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
        viewModel.strengthsLiveData.observe(owner) { strengths ->
            strengths?.run(::showStrengths)
        }
    }

    private fun subscribeAgeBand(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
        viewModel.ageBandLiveData.observe(owner) { ageBand ->
            ageBand?.run(::showAgeBand)
        }
    }

    private fun subscribeLinks(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
        viewModel.linksLiveData.observe(owner) { links ->
            links?.run(::showLinks)
        }
    }

    private fun subscribeLinksUpdated(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
        // The emitted value is only checked for null; any non-null update triggers a full redraw
        // of the links list.
        viewModel.linksUpdateLiveData.observe(owner) { update ->
            update?.run { linksAdapter.notifyDataSetChanged() }
        }
    }

    private fun subscribeStrengthsUpdated(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
        viewModel.strengthsUpdateLiveData.observe(owner) { update ->
            update?.run { strengthsAdapter.notifyDataSetChanged() }
        }
    }

    private fun subscribeSelectedLinksCount(
        viewModel: SelectElectLinksViewModel,
        owner: LifecycleOwner
    ) {
        viewModel.selectedNumberLiveData.observe(owner) { number ->
            number?.run(::showSelectedLinks)
        }
    }

    private fun showTitle(title: String) {
        requireView().findViewById<TextView>(R.id.sub_category_title_text_view)
            .text = title
    }

    private fun showSelectedLinks(text: String) {
        // The leading word (the count) is shown in bold
        val number = text.substringBefore(' ')
        requireView().findViewById<TextView>(R.id.selected_count_text_view)
            .text = SpannableStringBuilder().apply {
            append(number, StyleSpan(Typeface.BOLD))
            // The remainder keeps its leading space, e.g. " links selected", so the text reads the
            // same as the input.
            append(text.substringAfter(number))
        }
    }

    private fun showStrengths(strengths: List<EYOStrength>) {
        strengthsAdapter.setNewData(strengths)
    }

    private fun showAgeBand(ageBand: AgeBand) {
        requireView().findViewById<TextView>(R.id.age_bands_text_view)
            .text = ageBand.text
        // Ties the grid's highlighted strength to the band's strength; the grid shows it when its
        // items are next bound.
        strengthsAdapter.selectedStrengthId = ageBand.strength.id
        requireView().findViewById<TextView>(R.id.selected_age_band_text_view)
            .text = getString(R.string.overall_age_band_range)
                .replacePlaceHolderWithText("{{ageBandRange}}", ageBand.text)
        // The info icon appears only when the band has a description to show.
        requireView().findViewById<ImageView>(R.id.age_band_info_view)
            .visible(ageBand.description.isNotEmpty())
        requireView().findViewById<ImageView>(R.id.age_band_info_view)
            .setOnClickListener {
                // If the fragment is detached there is no context and the click is ignored. The
                // tooltip is anchored below a separate reference view rather than the icon.
                context?.run {
                    requireView().findViewById<View>(R.id.tooltip_reference_view)
                        .showToolTip(this, ageBand.description, Tooltip.Gravity.BOTTOM, R.style.Tooltip_Dark, false)
                }
            }
    }

    private fun showLinks(links: List<ProgramLinkModelView>) {
        linksAdapter.setNewData(links)
    }

    private fun onLinkClick(link: ProgramLinkModelView) {
        viewModel.onLinkClick(link)
    }

    private fun onStrengthSelected(strength: EYOStrength) {
        viewModel.onStrengthSelected(strength)
    }

    private fun observeLinksHistoryDataSetChanged() {
        // Another full-redraw signal for the links list, registered with the fragment as owner.
        viewModel.notifyLinksDataSetChanged.observe(this) {
            linksAdapter.notifyDataSetChanged()
        }
    }

    private fun observeEnableLinksRefinementLiveData() {
        // Every emission switches refinement on with the given hints; nothing in this fragment
        // switches it off again.
        viewModel.enableLinksRefinementLiveData.observe(this) { refinementHints ->
            linksAdapter.setRefinementModeEnabled(true, refinementHints)
        }
    }
}
