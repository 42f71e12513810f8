/*
 * Shows one child's history for a single area and sub-area, and lets the user switch the sub-area
 * from a pop-up. onCreate hands the child id, area and starting sub-area from the arguments to the
 * view model before start(). It also registers observers for the history list, the chosen sub-area
 * text, the sub-area list and errors. Tapping the sub-area text calls onSubAreasDropDownClicked.
 * Each time onSubAreasListUpdated emits a list, a pop-up opens; picking an entry sets the text and
 * passes that entry's id back to the view model.
 */
package eu.soldebex.android.app.children.development.overallReport.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.EYOCategory
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory

/**
 * A child's overall age band in one area through time: a row per observation of the selected sub-area.
 */
class OverAllAgeBandReportFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> OverAllAgeBandReportViewModel by factory()

    private lateinit var viewModel: OverAllAgeBandReportViewModel

    private val historyAdapter = OverAllAgeBandHistoryAdapter(mutableListOf())

    override fun getLayoutResId(): Int = R.layout.fragment_over_all_age_band_report

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Missing arguments fall back to an empty string or a default EYOCategory, so the view
        // model always receives values. The sub-area id may therefore be empty.
        viewModel.setPreSelectedArgs(
            arguments?.getString(CHILD_ID).orEmpty(),
            arguments?.getParcelable(EYO_CATEGORY) ?: EYOCategory(),
            arguments?.getString(SUB_AREA_ID).orEmpty()
        )
        // A null list is passed on as null. Otherwise a copy is handed to the adapter, so it does
        // not hold the view model's own list.
        viewModel.historyLiveData.observe(this) { historyAdapter.setNewData(it?.toMutableList()) }
        viewModel.onSelectedSubAreasValue.observe(this) { requireView().findViewById<TextView>(R.id.sub_area_text_view).text = it }
        // Each emission opens a new pop-up of sub-area names. The picked position indexes back
        // into that same list to find the id, so names and ids stay in step.
        viewModel.onSubAreasListUpdated.observe(this) { subAreas ->
            requireView().findViewById<TextView>(R.id.sub_area_text_view).showSelectPopUp(subAreas.map { it.name }) { _, name, position ->
                requireView().findViewById<TextView>(R.id.sub_area_text_view).text = name
                viewModel.setSelectedSubAreaId(subAreas[position].id)
            }
        }
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.title_text_view).text = arguments?.getString(CHILD_NAME)
        // This reads the area that setPreSelectedArgs stored during onCreate.
        view.findViewById<TextView>(R.id.area_text_view).text = viewModel.selectedEyoCategory.name
        view.findViewById<TextView>(R.id.sub_area_text_view).setOnClickListener { viewModel.onSubAreasDropDownClicked() }
        view.findViewById<RecyclerView>(R.id.history_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = historyAdapter
        }
    }

    /**
     * The flag also drives this screen's own LoadingIndicatorView. The ?. calls skip the indicator
     * when the fragment has no view.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    companion object {
        private const val CHILD_ID = "child_id"
        private const val CHILD_NAME = "child_name"
        private const val EYO_CATEGORY = "eyo_category"
        private const val SUB_AREA_ID = "sub_area_id"

        /**
         * childName is used only for the title; the other three values go to the view model.
         */
        fun newInstance(childId: String, childName: String, eyoCategory: EYOCategory, subAreaId: String) =
            OverAllAgeBandReportFragment().apply { setArgs(CHILD_ID to childId, CHILD_NAME to childName, EYO_CATEGORY to eyoCategory, SUB_AREA_ID to subAreaId) }
    }
}
