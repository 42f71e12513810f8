/*
 * Lists the roles of every section as one flat list. The view model comes from a Kodein factory
 * keyed by this fragment and is kept by ViewModelProvider across configuration changes. A click on
 * a role calls onRoleClick, which is a no-op until the host calls setOnRoleClick. A created role,
 * a restored create dialog, onRolesUpdated and onRoleDeleted all lead to a full reload through
 * viewModel.loadRoles.
 */
package eu.soldebex.android.app.roles.list.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.roles.createrole.presentation.CreateRoleDialog
import eu.soldebex.android.app.roles.list.flow.RolesListFlowController
import org.kodein.di.generic.factory

/**
 * The institution's roles; a role opens its details.
 */
class RolesListFragment : BaseFragment() {

    companion object {
        fun newInstance(): RolesListFragment = RolesListFragment()
    }

    private val viewModelProvider: (Fragment) -> RolesListViewModel by factory()
    private lateinit var viewModel: RolesListViewModel
    /**
     * A plain field that is not saved with the fragment, so after recreation the host has to call
     * setOnRoleClick again.
     */
    private var onRoleClick: (id: String, roleLevel: Int, instituteId: String) -> Unit = { _, _, _ -> }

    /**
     * Created together with the fragment; its data is replaced as a whole each time the sections
     * LiveData changes.
     */
    private val rolesAdapter = object : BaseQuickAdapter<RoleView, BaseViewHolder>(R.layout.item_role, mutableListOf()) {
        override fun convert(helper: BaseViewHolder, item: RoleView) {
            helper.setText(R.id.role_name_text_view, item.name)
            // For example, a role with 3 users shows "3 " followed by the have_this_role text.
            helper.setText(R.id.role_users_count_text_view, "${item.usersCount} ${getString(R.string.have_this_role)}")
            // onRoleClick is read when the click happens, so a listener set after binding is still
            // the one used.
            helper.itemView.setOnClickListener { onRoleClick(item.id, item.level, item.instituteId) }
        }
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_roles_list

    fun setOnRoleClick(listener: (id: String, roleLevel: Int, instituteId: String) -> Unit) {
        onRoleClick = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // A new role dialog restored with this screen has lost its callback; it gets it again.
        (childFragmentManager.findFragmentByTag("create_role_dialog") as? CreateRoleDialog)?.onCreateResult = { _, _, _, _ -> viewModel.loadRoles() }
    }

    override fun initView(view: View) {
        view.findViewById<RecyclerView>(R.id.roles_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = rolesAdapter
        }
        // The sections are flattened into one list without headers, so sections with 2 and 3 roles
        // give 5 rows.
        viewModel.roleSectionsLiveData.observe(this) { sections -> rolesAdapter.setNewData(sections.flatMap { it.roles }) }
        view.findViewById<View>(R.id.create_role_button).setOnClickListener {
            // Level 0 and an empty institute id are passed. The values returned by the dialog are
            // ignored and the whole list is reloaded.
            RolesListFlowController(activity as BaseActivity).showCreateRole(childFragmentManager, 0, "") { _, _, _, _ ->
                viewModel.loadRoles()
            }
        }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Runs on every view creation, so each recreation of the view loads the roles again.
        viewModel.start()
    }

    /**
     * Both hooks reload the whole list instead of patching single rows.
     */
    fun onRolesUpdated() {
        viewModel.loadRoles()
    }

    fun onRoleDeleted() {
        viewModel.loadRoles()
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
