/*
 * Shows a child's permissions in two lists, existing and new, and lets the user reply to them or
 * add a new one. onCreate reads the child's id, name, model and sensitive data from the arguments,
 * hands them to the view model, builds both adapters and starts the view model. initView attaches
 * the adapters to their recycler views, wires the add button to the flow and subscribes to the
 * view model's live data. From then on, list contents, counts, section visibility, edit rights and
 * the add button follow the view model's state. Saved replies appear as a snackbar and errors as a
 * dialog.
 */
package eu.soldebex.android.app.children.permissions.view.presentation

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.soldebex.domain.entities.ChildrenSensitiveData
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.permissions.view.flow.ChildPermissionsFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.generic.factory

class ChildPermissionsFragment : BaseFragment() {

    /**
     * Only valid once onCreate has assigned viewModel, because the lateinit field throws if it is
     * read earlier.
     */
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Kodein factory that builds the view model for a given fragment; it is called once, in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> ChildPermissionsViewModel by factory()

    private lateinit var viewModel: ChildPermissionsViewModel

    /**
     * Kodein factory that builds the navigation flow for the host activity, which must be a
     * BaseActivity.
     */
    private val flowProvider: (BaseActivity) -> ChildPermissionsFlow by factory()

    private lateinit var flow: ChildPermissionsFlow

    /**
     * Both strings fall back to empty when the argument is missing, and are passed on unchanged to
     * setChildId and showAddPermission.
     */
    private var childId = ""
    private var childName = ""

    private lateinit var permissionsAdapter: ChildPermissionsAdapter
    private lateinit var newPermissionsAdapter: ChildPermissionsAdapter

    /**
     * Stays a default-constructed ChildModelView until onCreate reads the ARG_CHILD argument.
     */
    private var child: ChildModelView = ChildModelView()

    override fun getLayoutResId() = R.layout.fragment_child_permissions

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come first, since every later step in onCreate calls into viewModel.
        viewModel = viewModelProvider(this)
        childId = arguments?.getString(ARG_CHILD_ID) ?: ""
        childName = arguments?.getString(ARG_CHILD_NAME) ?: ""
        child = arguments?.getParcelable(ARG_CHILD) ?: ChildModelView()

        // A missing sensitive-data argument becomes a default-constructed ChildrenSensitiveData
        // instead of null.
        viewModel.setChildSensitiveData(arguments?.getParcelable(ARG_SENSITIVE_DATA) ?: ChildrenSensitiveData())
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)
        viewModel.setChild(child)
        // Both adapters are built here rather than in initView because the observers call into
        // them. Both send every reply to the same saveReply.
        permissionsAdapter = ChildPermissionsAdapter(arrayListOf()) { id, reply ->
            viewModel.saveReply(id, reply)
        }
        newPermissionsAdapter = ChildPermissionsAdapter(arrayListOf()) { id, reply ->
            viewModel.saveReply(id, reply)
        }

        // The child, its sensitive data and its id are all handed over before start() is called.
        viewModel.setChildId(childId)

        // These observers are tied to the fragment's lifecycle, not the view's, so they are
        // registered once and survive view recreation.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        // Registered here with the fragment as owner because it only needs the activity, not the
        // view.
        observeOnReplySaved(viewModel)
        // View observers are registered in initView and receive the latest held values there.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        requireView().findViewById<RecyclerView>(R.id.child_permissions_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = permissionsAdapter
            isNestedScrollingEnabled = false
        }
        requireView().findViewById<RecyclerView>(R.id.new_child_permissions_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = newPermissionsAdapter
            isNestedScrollingEnabled = false
        }

        requireView().findViewById<FloatingActionButton>(R.id.add_permission_button).apply {
            setOnClickListener { onAddPermissionClick() }
        }

        // permissions_layout and new_permissions_layout are set both by these list observers and
        // by the show observers below, so the last value delivered decides their visibility.
        observeOldChildPermissions()
        observeNewChildPermissions()

        observeCanEditPermissionReply(viewModel)
        observeToShowEmptyView()
        observeCanAddPermission(viewModel)
        observeToShowNewPermissions()
        observeToShowOldPermissions()

        // Asked again for each new view, so the edit state reaches canEditPermissionsReplyLiveData
        // and its observer.
        viewModel.checkIfCanReply()
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).apply {
            setLoading(visible)
        }
    }

    private fun observeCanEditPermissionReply(viewModel: ChildPermissionsViewModel) {
        // Observers are bound to the view lifecycle, so they only run while the view exists and
        // get the latest values again for each new view. That keeps requireView() valid in every
        // observer.
        viewModel.canEditPermissionsReplyLiveData.observe(viewLifecycleOwner) { canPermissionBeReplied ->
            permissionsAdapter.setCanEdit(canPermissionBeReplied)
            // notifyDataSetChanged rebinds every row so the new edit state shows on items that are
            // already displayed.
            newPermissionsAdapter.setCanEdit(canPermissionBeReplied)
            newPermissionsAdapter.notifyDataSetChanged()
            permissionsAdapter.notifyDataSetChanged()
        }
    }

    private fun observeCanAddPermission(viewModel: ChildPermissionsViewModel) {
        viewModel.canAddPermissionLiveData.observe(viewLifecycleOwner) { canSendRequest ->
            requireView().findViewById<FloatingActionButton>(R.id.add_permission_button).apply {
                visible(canSendRequest)
            }
        }
    }

    private fun observeOldChildPermissions() {
        // The section is visible only for a non-empty list. The header is the permissions string
        // followed by the count in brackets, so three items append " (3)".
        viewModel.permissionsLiveData.observe(viewLifecycleOwner) { permissions ->
            requireView().findViewById<LinearLayout>(R.id.permissions_layout).apply {
                visible(permissions.isNotEmpty())
            }

            permissionsAdapter.setNewData(permissions)

            requireView().findViewById<TextView>(R.id.permissions_text_view).apply {
                text = getString(R.string.permissions) + " (${permissions.size})"
            }
        }
    }

    private fun observeNewChildPermissions() {
        // An empty list hides both the recycler view and its surrounding layout, and the header
        // shows the count the same way as for old permissions.
        viewModel.newPermissionsLiveData.observe(viewLifecycleOwner) { permissions ->
            requireView().findViewById<RecyclerView>(R.id.new_child_permissions_recycler_view).apply {
                visible(permissions.isNotEmpty())
            }

            requireView().findViewById<LinearLayout>(R.id.new_permissions_layout).apply {
                visible(permissions.isNotEmpty())
            }

            newPermissionsAdapter.setNewData(permissions)

            requireView().findViewById<TextView>(R.id.new_permissions_text_view).apply {
                text = getString(R.string.new_permissions) + " (${permissions.size})"
            }
        }
    }


    private fun observeOnReplySaved(viewModel: ChildPermissionsViewModel) {
        // Owned by the fragment, so it can fire while no view exists. activity?. skips the
        // snackbar if the fragment is detached.
        viewModel.replySavedLiveData.observe(this) { resId ->
            activity?.apply {
                showSnackbar(resId)
            }
        }
    }

    private fun observeToShowEmptyView() {
        viewModel.showEmptyViewLiveData.observe(viewLifecycleOwner) { shouldShowNoPermissionsView ->
            requireView().findViewById<LinearLayout>(R.id.no_permissions_layout).apply {
                visible(shouldShowNoPermissionsView)
            }
        }
    }

    private fun observeToShowOldPermissions() {
        // The value means "hide": true makes permissions_layout invisible.
        viewModel.showOldPermissionsLiveData.observe(viewLifecycleOwner) { shouldHideOldPermissions ->
            requireView().findViewById<LinearLayout>(R.id.permissions_layout).apply {
                visible(!shouldHideOldPermissions)
            }
        }
    }

    private fun observeToShowNewPermissions() {
        // The value means "hide": true makes new_permissions_layout invisible.
        viewModel.showNewPermissionsViewLiveData.observe(viewLifecycleOwner) { shouldHideNewPermissions ->
            requireView().findViewById<LinearLayout>(R.id.new_permissions_layout).apply {
                visible(!shouldHideNewPermissions)
            }
        }
    }

    /**
     * Passes the id and name read from the arguments, which are empty strings if they were
     * missing.
     */
    private fun onAddPermissionClick() {
        flow.showAddPermission(childId, childName)
    }

    /**
     * Runs the base error handling first, then shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {

        /**
         * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them
         * back.
         */
        private const val ARG_CHILD_ID = "child_id"
        private const val ARG_CHILD_NAME = "child_name"
        private const val ARG_CHILD = "child"
        private const val ARG_SENSITIVE_DATA = "arg_sensitive_data"

        /**
         * Stores the id and full name as separate arguments next to the whole child, so onCreate
         * can read each one directly.
         */
        fun newInstance(
            child: ChildModelView,
            childSensitiveData: ChildrenSensitiveData
        ): ChildPermissionsFragment {
            return ChildPermissionsFragment().apply {
                setArgs(
                    ARG_CHILD_ID to child.id,
                    ARG_CHILD_NAME to child.fullName,
                    ARG_CHILD to child,
                    ARG_SENSITIVE_DATA to childSensitiveData
                )
            }
        }
    }
}
