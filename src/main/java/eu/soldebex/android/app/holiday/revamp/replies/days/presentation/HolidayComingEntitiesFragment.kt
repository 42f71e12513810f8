/*
 * Shows the children coming on one holiday day, with a filter menu above the list. onCreate reads
 * the holiday id, day and optional group from the arguments and hands them to the view model. It
 * then subscribes to the view model's LiveData and finally calls start. The observers push the
 * title into the action-bar provider, the options and the selection callback into the
 * ExpandableMenuView, and the filtered list into the adapter. While loading, a skeleton covers the
 * recycler view. The observers use requireView and holidayActionProvider, so emissions must arrive
 * after the view and the options menu exist.
 */
package eu.soldebex.android.app.holiday.revamp.replies.days.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayComingGroupView
import eu.soldebex.android.app.holiday.revamp.replies.days.flow.ComingEntitiesFlow
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class HolidayComingEntitiesFragment : BaseFragment() {

    internal lateinit var viewModel: HolidayComingEntitiesViewModel

    /**
     * Kodein resolves this factory from its bindings, keyed by the Fragment and view model types.
     */
    private val viewModelFactory: (Fragment) -> HolidayComingEntitiesViewModel by Factory(
        TT(object : TypeReference<Fragment>() {}),
        TT(object : TypeReference<HolidayComingEntitiesViewModel>() {}),
        null
    )

    private lateinit var flow: ComingEntitiesFlow

    private val flowProvider: (BaseActivity) -> ComingEntitiesFlow by Factory(
        TT(object : TypeReference<BaseActivity>() {}),
        TT(object : TypeReference<ComingEntitiesFlow>() {}),
        null
    )

    /**
     * Created once per fragment instance, so it outlives any single view. onViewCreated attaches
     * it to each new RecyclerView.
     */
    private val entitiesAdapter = ComingEntitiesAdapter(ArrayList())
    private var skeletonLoader: RecyclerViewSkeletonScreen? = null

    private lateinit var holidayActionProvider: HolidayChildrenActionProvider

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        viewModel = viewModelFactory(this)
        flow = flowProvider(activity as BaseActivity)

        // The day argument is required: if it is missing, the cast to non-null DayView throws.
        val day = arguments?.get(DAY_ARGS) as DayView
        val entity = arguments?.getParcelable<HolidayComingGroupView>(ENTITY_ARGS)
        // A missing holiday id falls back to "0".
        val holidayId = arguments?.getString(HOLIDAY_ID) ?: "0"
        // The selection is stored before start so that the first load uses it.
        viewModel.setSelectedDayAndEntity(holidayId, day, entity)
        observeLoadingVisible(viewModel, this)
        observeTitleLiveData()
        observeMenuOptionsLiveData()
        observeSelectedEntitiesLiveData()
        viewModel.start()
    }

    override fun getNavTag(): String {
        return "holiday_childrens"
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops any items already in the menu before this fragment's header is
        // inflated.
        menu.clear()
        inflater.inflate(R.menu.header_holiday_childrens, menu)

        val actionItem = menu.findItem(R.id.holiday_coming_children_header)
        // The cast only succeeds if the inflated item declares HolidayChildrenActionProvider. That
        // provider then becomes available to the title observer.
        holidayActionProvider = MenuItemCompat.getActionProvider(actionItem) as HolidayChildrenActionProvider
        // The close button leaves the screen by popping the back stack through the flow.
        holidayActionProvider.setOnCloseClicked {
            flow.navigateBackStack()
        }
        onOptionsMenuCreated(menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun onOptionsMenuCreated(menu: Menu) {
        viewModel.screenTitle
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_holiday_coming_entities
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.entities_recycler_view)
        recyclerView.adapter = entitiesAdapter
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
    }

    private fun observeTitleLiveData() {
        // holidayActionProvider is assigned in onCreateOptionsMenu, so this observer relies on the
        // menu being created before the title emits.
        viewModel.screenTitleLiveData.observe(this, Observer {
            holidayActionProvider.setTitle(it)
        })
    }

    private fun observeSelectedEntitiesLiveData() {
        // The pair carries the filter title first and the entity list second.
        viewModel.selectedFilterEntitiesList.observe(this, Observer {
            requireView().findViewById<ExpandableMenuView>(R.id.coming_entities_filter_menu)
                .updateTitle(it.first)
            // toMutableList hands the adapter its own copy rather than the view model's list.
            entitiesAdapter.setNewData(it.second.toMutableList())
            entitiesAdapter.notifyDataSetChanged()
        })
    }

    private fun observeMenuOptionsLiveData() {
        // Each emission replaces the options and refreshes the menu. It also registers the
        // selection listener again, which forwards the chosen option to the view model.
        viewModel.menuOptionsLiveData.observe(this, Observer {
            requireView().findViewById<ExpandableMenuView>(R.id.coming_entities_filter_menu)
                .setMenuOptions(it)
            requireView().findViewById<ExpandableMenuView>(R.id.coming_entities_filter_menu)
                .update()
            requireView().findViewById<ExpandableMenuView>(R.id.coming_entities_filter_menu)
                .setOnOptionSelected {
                    viewModel.onMenuOptionSelected(it)
                }
        })
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // Each true call builds a new skeleton of ten placeholder rows and keeps only the latest
        // reference. false hides that latest skeleton, if there is one.
        if (visible) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.entities_recycler_view)
            skeletonLoader = showLoadingRecyclerSkeleton(
                recyclerView,
                entitiesAdapter,
                R.layout.layout_day_coming_entity_item_skeleton,
                10
            )
        } else {
            skeletonLoader?.hide()
        }
    }

    companion object {

        /**
         * These keys must match the ones onCreate reads back.
         */
        const val DAY_ARGS = "args.day"
        const val ENTITY_ARGS = "args.entity"
        const val HOLIDAY_ID = "args.holiday.id"

        /**
         * selectedEntity may be null and is read back as a nullable parcelable.
         */
        fun newInstance(holidayId: String, dayView: DayView, selectedEntity: HolidayComingGroupView?): HolidayComingEntitiesFragment {
            val fragment = HolidayComingEntitiesFragment()
            fragment.setArgs(HOLIDAY_ID to holidayId, DAY_ARGS to dayView, ENTITY_ARGS to selectedEntity)
            return fragment
        }
    }
}
