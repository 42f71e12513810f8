/*
 * Displays a child's progress details as a list of categories, with a date picker that reloads the
 * data and a filter popup that switches the subcategory view mode. newInstance stores the child id
 * and name as arguments. onCreate hands them to the view model and registers the LiveData
 * observers, onViewCreated wires the click handlers and the list, and onResume starts the view
 * model. Each progress result fills both the adapter and a separate category list, which is
 * forwarded with a subarea tap to the flow only when the view model allows tool management.
 */
package eu.soldebex.android.app.children.development.progressDetails.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.soldebex.domain.entities.EYOCategory
import com.soldebex.domain.entities.EYOSubcategory
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.progressDetails.flow.ProgressDetailsFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.showDatePicker
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.date.now
import kotlinx.android.synthetic.main.fragment_progress_details.*
import org.kodein.di.generic.factory

class ProgressDetailsFragment : BaseFragment() {

    private val viewModelFactory: (Fragment) -> ProgressDetailsViewModel by factory()
    private val flowProvider: (BaseActivity) -> ProgressDetailsFlow by factory()

    private lateinit var flow: ProgressDetailsFlow
    lateinit var viewModel: ProgressDetailsViewModel

    /**
     * Kept in step with the latest progress result so a subarea tap can pass every category, not
     * just the tapped one.
     */
    private val categoriesList = ArrayList<EYOCategory>()

    /**
     * The callback reads categoriesList at tap time, so it sees whatever the most recent observer
     * copied in.
     */
    private val eyoAdapter: ProgressDetailsAdapter = ProgressDetailsAdapter(
        data = ArrayList(),
        agebands = ArrayList(),
        onCategorySubAreaSelected = { eyoCategory, eyoSubcategory ->
            onSubAreaSelected(eyoCategory, categoriesList, eyoSubcategory)
        }
    )

    // get filterOptions from resources at runtime
    var filterOptions: List<String> = emptyList()

    companion object {
        private const val CHILD_ID = "child_id"
        private const val CHILD_NAME = "child_name"

        // onCreate reads these keys back and falls back to empty strings if they are missing.
        fun newInstance (childrenId: String, childName: String): ProgressDetailsFragment =
            ProgressDetailsFragment().apply {
                setArgs(
                    CHILD_ID to childrenId,
                    CHILD_NAME to childName
                )
            }
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(this)
        // Requires the hosting activity to be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
        val childId = arguments?.getString(CHILD_ID) ?: ""
        val childName = arguments?.getString(CHILD_NAME) ?: ""

        viewModel.setSelectedChildrenData(childId, childName)
        // Observers use the fragment as lifecycle owner and touch views, relying on LiveData
        // delivering only once the fragment is started, which is after onViewCreated.
        subscribeToProgressDetails()
        subscribeToDateSelection()
        subscribeToNotifyAdapterFilterChanged()

        // Popup positions map by index, 0 to percentage and 1 to overall_ages, so the order of
        // this array matters.
        filterOptions = resources.getStringArray(R.array.progress_details_filter).toList()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // date picker and filter
        rlDatePicker.setOnClickListener {
            val today = now()
            // Only the time value reaches the view model; the year, month and day arguments are
            // ignored.
            showDatePicker(today) { year, month, dayOfMount, time ->
                viewModel.loadProgressDetails(time)
            }
        }

        tvFilterOption.setOnClickListener {
            tvFilterOption.showSelectPopUp(
                filterOptions,
                dismissOnSelect = true) { _, _, position ->
                tvFilterTypeText.text = filterOptions[position]
                // Any position above 1 updates the label but leaves the view mode unchanged.
                when(position) {
                    0 -> viewModel.changeSubCategoryViewMode("percentage")
                    1 -> viewModel.changeSubCategoryViewMode("overall_ages")
                }
            }
        }

        rvEyfs.apply {
            layoutManager = verticalLayoutManager(this)
            adapter = eyoAdapter
        }
    }

    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        // Runs on every resume, not just the first.
        viewModel.start()
    }

    private fun subscribeToProgressDetails() = viewModel.progressDetailsLiveData.observe(this) {
        // A null result is ignored and the previous content stays on screen.
        if(it != null) {
            eyoAdapter.agebands = it.ageBands ?: emptyList()
            categoriesList.clear()
            categoriesList.addAll(it.categories ?: arrayListOf())
            // Null categories reach the adapter as null, while categoriesList becomes empty.
            eyoAdapter.setNewData(it.categories?.toMutableList())
            eyoAdapter.notifyDataSetChanged()
            // The percentage layout is hidden for a result with no age bands and shown otherwise.
            if (it.ageBands.isNullOrEmpty()) {
                percentage_layout.visibility = View.GONE
            } else {
                percentage_layout.visibility = View.VISIBLE
            }
            header_view.visibility = View.VISIBLE
        }
    }

    private fun subscribeToDateSelection() = viewModel.startDateLiveData.observe(this) {
        tvDate.text = it
    }

    private fun subscribeToNotifyAdapterFilterChanged() = viewModel.notifyAdapterChanges.observe(this) {
        // Redraws the items from the data the adapter already holds.
        eyoAdapter.notifyDataSetChanged()
    }

    /**
     * 1 - check access permissions throw the can Manage Tools
     * 2 - get latest selected ageBand
     * 3 - navigate to progress details for selected area
     */
    private fun onSubAreaSelected(
        eyoCategory: EYOCategory,
        eyoCategories: List<EYOCategory>,
        eyoSubcategory: EYOSubcategory?
    ) {
        // When tool management is not allowed, the tap does nothing. Example of the fallbacks
        // below: with subcategory bands of ids 1 and 2 and neither selected, a category
        // selectedAgeBandId of 2 yields 2, and a value of 5 yields 1, the first band.
        if (viewModel.canManageTools) {
            // Order of fallbacks: a band flagged isSelected in the subcategory, then the band
            // matching the category's selectedAgeBandId, then the first band. Null when the
            // subcategory or its bands are null, or when the band list is empty.
            val selectedAgeBandId = eyoSubcategory?.ageBands?.find { it.isSelected }?.id
                ?: eyoSubcategory?.ageBands?.find { it.id == eyoCategory.selectedAgeBandId }.let { band ->
                    if (band != null) band.id else eyoSubcategory?.ageBands?.firstOrNull()?.id
                }
            flow.onSubAreaSelected(
                viewModel.childId,
                viewModel.childName,
                eyoCategory,
                eyoCategories,
                eyoSubcategory,
                selectedAgeBandId
            )
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_progress_details

    override fun setLoadingIndicatorVisible(isVisible: Boolean) {
        super.setLoadingIndicatorVisible(isVisible)
        // Drives the fragment's own loading view in addition to the base behaviour.
        loading_indicator_view.setLoading(isVisible)
    }

}
