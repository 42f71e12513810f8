/*
 * Hosts the activities list. It obtains its view model and navigation flow from the injector,
 * feeds first pages, extra pages and removals from LiveData into the adapter, and asks for the
 * next page when the list is scrolled to its end. Create and delete controls follow the user's
 * permissions, which arrive through a callback.
 */
package eu.soldebex.android.app.activities.view.list.presentation

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.activities.view.list.flow.ViewActivitiesListFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * The activities tool: the institution's child activities, newest first, paged as the list is scrolled.
 */
class ActivitiesListFragment : BaseFragment() {

    companion object {
        fun newInstance(): ActivitiesListFragment = ActivitiesListFragment()
    }

    private val viewModelProvider: (BaseFragment) -> ActivitiesListViewModel by factory()
    private val flowProvider: (BaseActivity) -> ViewActivitiesListFlow by factory()

    private lateinit var viewModel: ActivitiesListViewModel
    private lateinit var flow: ViewActivitiesListFlow
    /**
     * Gates paging: it is true only after the view model reports another page, and it is set back
     * to false as a request starts.
     */
    private var canLoadMore = false

    /**
     * The callbacks use viewModel and flow, which are assigned in onCreate; they run only on user
     * taps, after that point. The status passed for pending, done and did-not-reply is 0, 1 and 2.
     */
    private val adapter = ActivitiesAdapter(ArrayList(),
        onDeleteClicked = { item, position ->
            showConfirmDialog(message = getString(R.string.delete)) { viewModel.deleteActivity(item.id, position) }
        },
        onRecipientsClicked = { flow.openRecipientsList(it.toMutableList()) },
        onActivityClicked = { item, position -> flow.openActivityDetails(item.id, position) },
        onPendingClicked = { flow.openChildrenListFragment(0, it) },
        onDoneClicked = { flow.openChildrenListFragment(1, it) },
        onDidnotReplyClicked = { flow.openChildrenListFragment(2, it) })

    override fun getLayoutResId(): Int = R.layout.fragment_activities_list

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "activities_list"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.activitiesLiveData.observe(this) { adapter.setNewData(it.toMutableList()) }
        viewModel.moreActivitiesLiveData.observe(this) { adapter.addData(it) }
        viewModel.canLoadMoreLiveData.observe(this) { canLoadMore = it }
        // Removes the row at the position captured when delete was tapped, rather than reloading
        // the list.
        viewModel.onDeleteSuccessLiveData.observe(this) { adapter.remove(it.second) }
        viewModel.isPermissionsGranted(listOf("create_activity", "delete_activity")) {
            // Posting to the view applies the result on the UI thread once the view exists; if
            // there is no view yet, the update is skipped.
            view?.post {
                requireView().findViewById<FloatingActionButton>(R.id.add_activity_btn).visible(it["create_activity"] == true)
                adapter.canDelete = it["delete_activity"] == true
                adapter.notifyDataSetChanged()
            }
        }
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<FloatingActionButton>(R.id.add_activity_btn).setOnClickListener { flow.openCreateActivity() }
        view.findViewById<RecyclerView>(R.id.activities_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ActivitiesListFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // canScrollVertically(1) is false at the bottom; clearing canLoadMore before
                    // the request keeps further scroll events from firing duplicate loads until
                    // the next result.
                    if (canLoadMore && !recyclerView.canScrollVertically(1)) {
                        canLoadMore = false
                        viewModel.loadMoreActivities()
                    }
                }
            })
        }
    }
}
