/*
 * Shows the institution's groups in the expandable classes overview adapter. onCreate gets the
 * view model and flow controller from Kodein factories that take the host activity, wires the
 * observers, then starts loading. initView then attaches the adapter and the create button. Each
 * load replaces the adapter data and expands every group. Header and staff taps go to the flow
 * controller, and expand or collapse taps act on the adapter at the tapped position.
 */
package eu.soldebex.android.app.group.overview

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.overview.classes.flow.InstituteClassesListFlowController
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView
import eu.soldebex.android.app.overview.classes.presentation.ClassesOverviewExpandableAdapter
import org.kodein.di.generic.factory

/**
 * The groups of the institution on the dashboard, below its rooms: each group with its staff; a group
 * opens its overview, and the create button (with the add_group permission) creates a group.
 */
class GroupsFragment : BaseFragment(), ClassesOverviewExpandableAdapter.ClassClickInterface {

    private val viewModelProvider by factory<BaseActivity, GroupsViewModel>()
    private val flowProvider by factory<BaseActivity, InstituteClassesListFlowController>()
    private lateinit var viewModel: GroupsViewModel
    private lateinit var flow: InstituteClassesListFlowController
    /**
     * Created with the fragment, so observers set in onCreate can fill it before the recycler view
     * exists.
     */
    private val adapter = ClassesOverviewExpandableAdapter(ArrayList(), this)

    override fun getLayoutResId(): Int = R.layout.fragment_dashboard_classes

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a BaseActivity, because the cast throws on any other activity or on
        // null.
        viewModel = viewModelProvider(activity as BaseActivity)
        flow = flowProvider(activity as BaseActivity)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.groupsDataLoadedLiveData.observe(this) {
            adapter.setNewData(it)
            adapter.expandAll()
        }
        // The button is found through view, which is null before the view exists, so initView
        // applies the current value for that case.
        viewModel.showCreateGroupBtn.observe(this) { view?.findViewById<MaterialButton>(R.id.new_class)?.visible(it) }
        viewModel.start()
        viewModel.loadCurrentDashboardGroups()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.classes_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = this@GroupsFragment.adapter
        }
        view.findViewById<MaterialButton>(R.id.new_class).apply {
            // Reads the latest value because the observer may have fired before this view existed;
            // a value not yet set counts as false.
            visible(viewModel.showCreateGroupBtn.value == true)
            setOnClickListener { flow.openCreateGroup() }
        }
    }

    override fun onClassClicked(classId: String, itemPos: Int) = flow.openGroupOverview(classId)

    override fun onStaffClicked(staffId: String, itemPos: Int) = flow.openStaffProfile(staffId)

    override fun onExpandClicked(itemClass: ClassHeaderView, itemPos: Int) {
        adapter.expand(itemPos)
    }

    override fun onCollapseClicked(itemClass: ClassHeaderView, itemPos: Int) {
        adapter.collapse(itemPos)
    }

    companion object {
        fun newInstance(): GroupsFragment = GroupsFragment()
    }
}
