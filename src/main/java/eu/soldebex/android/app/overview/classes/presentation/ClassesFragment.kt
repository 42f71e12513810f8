/*
 * Shows the dashboard list of classes, using either an expandable adapter or a tablet adapter
 * based on the two_pane_layout boolean resource. In onCreate the fragment gets its view model and
 * flow controller from Kodein factories keyed by the hosting BaseActivity. It then subscribes to
 * the loading, error, loaded-data and create-permission LiveData, starts the view model and
 * requests the classes. Loaded items go into whichever adapter matches the layout. Clicks on class
 * rows, staff entries or the new-class button are passed to the flow controller for navigation.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.overview.classes.flow.InstituteClassesListFlowController
import eu.soldebex.android.app.overview.classes.model.ClassHeaderView
import org.kodein.di.generic.factory

class ClassesFragment : BaseFragment(),
        ClassesOverviewExpandableAdapter.ClassClickInterface {

    private lateinit var classesViewModel: ClassesViewModel
    private lateinit var flow: InstituteClassesListFlowController
    lateinit var list: List<ClassView>
    override fun getLayoutResId(): Int = R.layout.fragment_dashboard_classes

    /**
     * Both Kodein factories take the hosting activity, so the casts in onCreate throw
     * ClassCastException unless the fragment sits in a BaseActivity.
     */
    private val flowProvider by factory<BaseActivity, InstituteClassesListFlowController>()
    /**
     * Both adapters are created empty when the fragment is constructed, with this fragment as the
     * click listener, and data arrives later through setNewData.
     */
    private val classesOverviewExpandableAdapter = ClassesOverviewExpandableAdapter(ArrayList(), this)
    private val classesOverviewAdapterTablet = ClassesOverviewTabletAdapter(ArrayList(), this)
    private val viewModelProvider by factory<BaseActivity, ClassesViewModel>()

    companion object {
        fun newInstance(): ClassesFragment {
            return ClassesFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        classesViewModel = viewModelProvider(activity as BaseActivity)
        flow = flowProvider(activity as BaseActivity)
        observeLoadingVisible(classesViewModel, this)
        observerError(classesViewModel, this)
        observeOnClassesLoaded()
        observeAddNewClass()
        classesViewModel.start()
        loadClasses()
    }

    override fun getBaseViewModel(): BaseViewModel = classesViewModel

    private fun observeOnClassesLoaded() = classesViewModel.classesDataLoadedLiveData.observe(this) {
        setAdapterData(it)
    }

    /**
     * Reads the same resource as initView, so the data goes to the adapter that is actually
     * attached to the list; on phones every header is expanded after each new data set.
     */
    private fun setAdapterData(it: List<MultiItemEntity>) {
        if (resources.getBoolean(R.bool.two_pane_layout).not()) {
            classesOverviewExpandableAdapter.setNewData(it)
            classesOverviewExpandableAdapter.expandAll()
        } else {
            classesOverviewAdapterTablet.setNewData(it)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<RecyclerView>(R.id.classes_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = if (resources.getBoolean(R.bool.two_pane_layout)) classesOverviewAdapterTablet else classesOverviewExpandableAdapter
        }
        requireView().findViewById<MaterialButton>(R.id.new_class).setOnClickListener { flow.openCreateNewClass() }
    }

    private fun loadClasses() = classesViewModel.loadDashboardClasses()

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun observeAddNewClass() {
        classesViewModel.onCreateNewClassPermissionLiveData.observe(this) {
            // The permission value shows or hides the new-class button.
            requireView().findViewById<MaterialButton>(R.id.new_class).visible(it)
        }
    }

    override fun onClassClicked(classId: String, itemPos: Int) {
        flow.showClassesDetailsScreen(classId)
    }

    override fun onStaffClicked(staffId: String, itemPos: Int) {
        flow.openStaffProfile(staffId)
    }

    /**
     * Expand and collapse act only on the expandable adapter, which is the one attached when
     * two_pane_layout is false, and itemPos is the adapter position of the header.
     */
    override fun onExpandClicked(itemClass: ClassHeaderView, itemPos: Int) {
        classesOverviewExpandableAdapter.expand(itemPos)
    }

    override fun onCollapseClicked(itemClass: ClassHeaderView, itemPos: Int) {
        classesOverviewExpandableAdapter.collapse(itemPos)
    }
}
