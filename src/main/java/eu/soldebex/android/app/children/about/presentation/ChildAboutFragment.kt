/*
 * Shows a child's about menu as a vertical list and opens the screen that matches the chosen item.
 * onCreate builds the view model and flow, reads the child and sensitive data from the arguments,
 * registers the observers, and then asks the view model to load the menu. initView creates the
 * adapter that the menu observer fills. On tablets a tap goes to viewModel.selectItem, and
 * onNavigationEvent opens screens inside about_fragment_container; on other devices the tap calls
 * the flow directly.
 */
package eu.soldebex.android.app.children.about.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.ChildProfileMenuItem
import com.soldebex.domain.entities.ChildrenSensitiveData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.basic.profile.flow.ChildrenFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.generic.factory

class ChildAboutFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> ChildAboutViewModel by factory()
    private val flowProvider: (BaseActivity) -> ChildrenFlow by factory()

    private lateinit var viewModel: ChildAboutViewModel
    private lateinit var childrenFlow: ChildrenFlow
    private lateinit var menuItemsAdapter: ChildMenuItemsAdapter

    /**
     * Set from child in onCreate and used by the personal info navigation branch.
     */
    private var childID = ""
    private var childName = ""
    private var child: ChildModelView = ChildModelView()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_child_about

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        childrenFlow = flowProvider((activity as BaseActivity))

        // Missing arguments fall back to default objects instead of throwing, so the fragment
        // still builds without them.
        child = arguments?.getParcelable(ARG_CHILD) ?: ChildModelView()
        viewModel.setChildSensitiveData(
            arguments?.getParcelable<ChildrenSensitiveData>(ARG_SENSITIVE_DATA) ?: ChildrenSensitiveData()
        )
        childID = child.id
        childName = child.fullName

        // With the fragment as owner, LiveData delivers menu updates only while the fragment is at
        // least started, which is after the view has been set up.
        observeAboutMenu(viewModel, this)
        observeNavigationEvent(viewModel, this)

        viewModel.start()
        viewModel.loadAboutMenu(child)
    }

    override fun initView(view: View) {
        // The adapter starts empty and receives items through showAboutMenu. The withdrawn flag is
        // read once here, so refresh does not change it.
        menuItemsAdapter =
            ChildMenuItemsAdapter(mutableListOf(), child.isWithDrawn) { item ->
                onMenuItemSelected(item)
            }
        requireView().findViewById<RecyclerView>(R.id.child_about_menu_items_recycler_view).also {
            it.layoutManager = it.verticalLayoutManager()
            it.addItemDecoration(DividerItemDecoration(it.context, DividerItemDecoration.VERTICAL))
            it.adapter = menuItemsAdapter
        }
    }

    private fun observeAboutMenu(viewModel: ChildAboutViewModel, owner: LifecycleOwner) {
        viewModel.menuItemsLiveData.observe(owner) { showAboutMenu(it) }
    }

    private fun showAboutMenu(items: List<ChildProfileMenuItem>) {
        menuItemsAdapter.setNewData(items)
    }

    // Ids: 1 personal info, 2 health info, 3 registration info, 4 child permissions
    override fun onNavigationEvent(event: NavigationEvent) {
        super.onNavigationEvent(event)
        // Each branch passes childFragmentManager and the container id, so the screen opens inside
        // this fragment. Event ids with no branch are ignored.
        when (event.id) {
            2 -> childrenFlow.showHealthInfo(viewModel.childId, childFragmentManager, R.id.about_fragment_container, viewModel.childSensitiveData)
            1 -> childrenFlow.showPersonalInfo(childID, childFragmentManager, R.id.about_fragment_container, viewModel.childSensitiveData)
            3 -> childrenFlow.openChildRegistrationInfo(child, childFragmentManager, R.id.about_fragment_container, viewModel.childSensitiveData)
            4 -> childrenFlow.showChildPermissions(child, childFragmentManager, R.id.about_fragment_container, viewModel.childSensitiveData)
        }
    }

    // On tablets the view model handles the selection; otherwise the flow opens the matching screen
    private fun onMenuItemSelected(item: ChildProfileMenuItem) {
        when (isTablet()) {
            true -> viewModel.selectItem(item)
            else -> when (item.id) {
                // These overloads take no fragment manager or container, so the flow decides where
                // the screen opens.
                2 -> childrenFlow.showHealthInfo(viewModel.childId, viewModel.childSensitiveData)
                1 -> childrenFlow.showPersonalInfo(viewModel.childId, viewModel.childSensitiveData)
                3 -> childrenFlow.openChildRegistrationInfo(child, viewModel.childSensitiveData)
                4 -> childrenFlow.showChildPermissions(child, viewModel.childSensitiveData)
                else -> {}
            }
        }
    }

    /**
     * Reloads the menu from the same child that was read from the arguments.
     */
    override fun refresh() {
        super.refresh()
        viewModel.loadAboutMenu(child)
    }

    companion object {
        /**
         * Keys that newInstance writes and onCreate reads back. They must match on both sides.
         */
        private const val ARG_CHILD = "arg_child"
        private const val ARG_SENSITIVE_DATA = "arg_sensitive_data"

        /**
         * Stores both objects as fragment arguments, which Android keeps when it recreates the
         * fragment. This lets onCreate read them again.
         */
        fun newInstance(child: ChildModelView, childSensitiveData: ChildrenSensitiveData) = ChildAboutFragment().apply {
            setArgs(
                ARG_CHILD to child,
                ARG_SENSITIVE_DATA to childSensitiveData
            )
        }
    }
}
