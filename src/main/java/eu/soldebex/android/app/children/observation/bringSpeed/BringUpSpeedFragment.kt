/*
 * Shows a child's development links for one EYO category, sub-area and age band, and lets the user
 * confirm a speed-up of the child's score. onCreate reads the fragment arguments and hands them to
 * the view model. onViewCreated sets up the list and click listeners, and each listener only
 * forwards the click to the view model. onResume subscribes to the view model's observables, each
 * of which updates one view or opens a pop-up or dialog, and calls viewModel.start() last, so
 * anything start emits already has a subscriber. Picks made in the pop-ups are written into the
 * header text before they are reported back to the view model.
 */
package eu.soldebex.android.app.children.observation.bringSpeed

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.AgeBand
import com.soldebex.domain.entities.ChildDevelopmentLinkModel
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import io.reactivex.rxkotlin.subscribeBy

import org.kodein.di.generic.factory

class BringUpSpeedFragment : BaseFragment() {
    override fun getBaseViewModel(): BaseViewModel = viewModel
    private lateinit var historyAdapter: BringSpeedAdapter
    private val viewModelFactory by factory<Fragment, BringUpSpeedViewModel>()
    lateinit var viewModel: BringUpSpeedViewModel
    /**
     * Age band id taken from the arguments in onCreate; it is empty when none was passed, and
     * onViewCreated then hides the age band row.
     */
    private var selectedAgeBandId = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each fragment gets its own view model from the Kodein factory, keyed on this fragment;
        // getBaseViewModel relies on it being set here first.
        viewModel = viewModelFactory(this)
        val childId = arguments?.getString(PARAM_CHILD_ID).orEmpty()
        val childName = arguments?.getString(PARAM_CHILD_NAME).orEmpty()
        val list: List<EYOCategory>? = arguments?.getParcelableArrayList(PARAM_EYO_CATEGORY_LIST)
        // The category argument is required: if it is missing, the null result cannot pass the
        // cast to the non-null EYOCategory type.
        val category: EYOCategory = arguments?.get(PARAM_EYO_CATEGORY) as EYOCategory
        val subAreaId: String = arguments?.getString(PARAM_SELECTED_EYO_SUB_AREA).orEmpty()
        selectedAgeBandId = arguments?.getString(PARAM_SELECTED_AGE_BAND).orEmpty()
        viewModel.setChildDetails(childId, childName)
        // Missing sub-area and age band ids reach the view model as empty strings, because of the
        // orEmpty calls above.
        viewModel.setPreSelectedSubAreaArgs(category, list, subAreaId, selectedAgeBandId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter starts empty and gets its rows only when onCharacteristicsObservable emits.
        historyAdapter = BringSpeedAdapter(mutableListOf<ChildDevelopmentLinkModel>())
        // With no preselected age band, the label and the selector are both hidden, so
        // onAgeBandClicked cannot be triggered.
        if(selectedAgeBandId.isBlank()) {
            requireView().findViewById<TextView>(R.id.age_band_label).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.viewAgeBand).visibility = View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.rvChars).run {
            layoutManager = verticalLayoutManager(this)
            // The non-null assertion needs the divider drawable resource to resolve.
            addItemDecoration(DividerItemDecorator(context.getDrawable(R.drawable.divider)!!))
            adapter = historyAdapter
        }
        requireView().findViewById<ConstraintLayout>(R.id.viewCategoryHeader).setOnClickListener {
            viewModel.onSubAreaClicked()
        }
        requireView().findViewById<ConstraintLayout>(R.id.viewAgeBand).setOnClickListener {
            viewModel.onAgeBandClicked()
        }
        requireView().findViewById<MaterialButton>(R.id.btnSpeedUp).setOnClickListener {
            viewModel.onSpeedUpClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeError(viewModel)
        subscribeLoadingVisible(viewModel)
        subscribeToCharacteristicsLinks()
        subscribeToChildDetailsObservable()
        subscribeToSelectedCategoryDetails()
        subscribeToSubAreasObservable()
        subscribeToAgeBandObservable()
        subscribeToSelectedSubArea()
        subscribeToSelectedAgeBand()
        subscribeToShowBringSpeedMessage()
        subscribeToBringSpeedSuccess()
        subscribeToSubmitActionStatus()
        // Called after every subscription above is in place.
        viewModel.start()
    }

    private fun subscribeToSubmitActionStatus() {
        // The submit action row is shown only while the latest emitted value is true.
        addDisposable(viewModel.onSubmitActionEnabledObservable.subscribeBy(onNext = {
            requireView().findViewById<RelativeLayout>(R.id.llBringSpeedAction).visibility = when (it) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }))
    }

    private fun subscribeToBringSpeedSuccess() {
        addDisposable(viewModel.onScoresSpeedUpObservable.subscribeBy(onNext = {
                activity?.showSnackbar(it)
        }))
    }

    private fun subscribeToShowBringSpeedMessage() {
        // Each emitted message opens a new confirmation dialog. Confirming calls
        // speedUpChildScore, and cancelling does nothing beyond closing it.
        addDisposable(viewModel.showBringSpeedConfirmationObservable.subscribeBy(onNext = { message ->
            val dialog = ConfirmActionDialog(message)
            dialog.onConfirmClickedObservable.subscribe {
                viewModel.speedUpChildScore()
            }
            dialog.onCancelClickedObservable.subscribe {}
            dialog.show(childFragmentManager, "")
        }))
    }
    private fun subscribeToSelectedSubArea() {
        addDisposable(viewModel.showSelectedSubAreaObservable.subscribeBy(onNext = {
            requireView().findViewById<TextView>(R.id.tvCategoryTitle).text = it.name
        }))
        // Checked once, when the subscription is made: if the category has null or empty
        // subcategories, no sub-area can be chosen, so the header shows the category's own name
        // instead.
        if (viewModel.selectedEyoCategory?.subCategories.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvCategoryTitle).text = viewModel.selectedEyoCategory?.name
        }
    }

    private fun subscribeToSelectedAgeBand() {
        addDisposable(viewModel.showSelectedAgeBandObservable.subscribeBy(onNext = {
            requireView().findViewById<TextView>(R.id.tvAgeBand).text = it.text
        }))
    }

    private fun subscribeToSubAreasObservable() {
        addDisposable(viewModel.showSubAreaObservable.subscribeBy(onNext = {
            requireView().findViewById<ConstraintLayout>(R.id.viewCategoryHeader).showSelectPopUp(it) { _, area: EYOSubcategory, _ ->
                requireView().findViewById<TextView>(R.id.tvCategoryTitle).text = area.name
                viewModel.onSubAreaSelected(area)
            }
        }))

        // Same flow for top-level categories, which go through onAreaSelected instead.
        addDisposable(viewModel.showAreaObservable.subscribeBy(onNext = {
            requireView().findViewById<ConstraintLayout>(R.id.viewCategoryHeader).showSelectPopUp(it) { _, category: EYOCategory, _ ->
                requireView().findViewById<TextView>(R.id.tvCategoryTitle).text = category.name
                viewModel.onAreaSelected(category)
            }
        }))
    }

    private fun subscribeToAgeBandObservable() {
        addDisposable(viewModel.showAgeBandObservable.subscribeBy(onNext = {
            requireView().findViewById<ConstraintLayout>(R.id.viewAgeBand).showSelectPopUp(it) { _, ageBand: AgeBand, _ ->
                requireView().findViewById<TextView>(R.id.tvAgeBand).text = ageBand.text
                viewModel.onAgeBandSelected(ageBand)
            }
        }))
    }

    private fun subscribeToSelectedCategoryDetails() {
        addDisposable(viewModel.onMainCategoryDetailsObservable.subscribeBy(onNext = {
            requireView().findViewById<TextView>(R.id.tvCategoryAbbreviation).text = it?.abbreviation
            requireView().findViewById<TextView>(R.id.tvCategoryAbbreviation).setBackgroundColor(Color.parseColor(
                    if (it.color.isNotBlank()) it.color else "#FFFFFF"))
        }))
    }

    private fun subscribeToChildDetailsObservable() {
        addDisposable(viewModel.onChildDetailsObservable.subscribeBy(onNext = {
            requireView().findViewById<TextView>(R.id.tvBringSpeedHeader).text = replacePlaceHolderWithText(
                    getString(R.string.bring_up_view_header), "{{childName}}", it)
        }))
    }

    private fun subscribeToCharacteristicsLinks() {
        // Replaces the whole list and redraws it with notifyDataSetChanged.
        addDisposable(viewModel.onCharacteristicsObservable.subscribeBy(onNext = {
            historyAdapter.setNewData(it?.links)
            historyAdapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.tvTotalPercentage).text = if (viewModel.isHdlh) it?.summaryScore else it?.ageBandScore
        }))
    }

    override fun showError(error: String) {
        super.showError(error)
        // Runs the base error handling first, then shows the message in an error dialog.
        errorDialog(this, error)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Mirrors the base loading state onto this layout's own loading indicator.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_bring_up_speed

    companion object {
        const val PARAM_CHILD_ID = "param_child_id"
        const val PARAM_CHILD_NAME = "param_child_name"
        const val PARAM_EYO_CATEGORY = "param_eyo_category"
        const val PARAM_EYO_CATEGORY_LIST = "param_eyo_category_list"
        const val PARAM_SELECTED_EYO_SUB_AREA = "param_eyo_sub_area_id"
        const val PARAM_SELECTED_AGE_BAND = "param_age_band_selected_id"
        /**
         * Only the child id, name and category are non-null. The category list, sub-category id
         * and age band id may be null, and onCreate turns the null ids into empty strings.
         */
        fun newInstance(childId: String, childName: String, eyoCategory: EYOCategory, eyoCategories: List<EYOCategory>?, subCategoryId: String?, ageBandId: String?) =
                BringUpSpeedFragment().apply {
                    setArgs(
                        PARAM_CHILD_ID to childId,
                        PARAM_CHILD_NAME to childName,
                        PARAM_EYO_CATEGORY to eyoCategory,
                        PARAM_EYO_CATEGORY_LIST to eyoCategories,
                        PARAM_SELECTED_EYO_SUB_AREA to subCategoryId,
                        PARAM_SELECTED_AGE_BAND to ageBandId)
                }
    }
}
