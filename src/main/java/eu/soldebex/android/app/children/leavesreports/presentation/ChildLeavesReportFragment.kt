/*
 * Shows a child's leaves report as a growing list. Each load asks the view model for more reports,
 * which are appended, and the adapter's load-more footer triggers the next call. An edit click
 * goes through the view model, which answers with the data for the edit dialog that the leaves
 * flow opens. A delete click first asks for confirmation, then deletes the vacation by report id.
 * The child comes from the arguments set by newInstance, and the view model is started with it in
 * onCreate, before any view exists.
 */
package eu.soldebex.android.app.children.leavesreports.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.ChildLeavesReport
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.leavesreports.presentation.flow.LeavesFlow
import eu.soldebex.android.app.children.leavesreports.presentation.flow.LeavesFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.entities.ChildModelView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

/**
 * A child's leaves page by page; a leave that may change is edited or, for a vacation, cancelled from its menu.
 */
class ChildLeavesReportFragment : BaseFragment() {

    private var child: ChildModelView = ChildModelView()
    private lateinit var leavesFlow: LeavesFlow
    private lateinit var viewModel: ChildLeavesReportViewModel
    private val viewModelProvider: (Fragment) -> ChildLeavesReportViewModel by factory()
    private val reportsAdapter = ChildLeavesReportAdapter(arrayListOf(), { viewModel.onReportEditClicked(it) }, { onDeleteClick(it) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was not made through newInstance, since a missing argument cannot
        // be cast to the non-null type.
        child = arguments?.get(ARG_CHILD) as ChildModelView
        // The cast requires the host activity to be a BaseActivity.
        leavesFlow = LeavesFlowController(activity as BaseActivity, this)
        viewModel = viewModelProvider(this)
        viewModel.start(mapOf(ChildLeavesReportViewModel.PARAM_CHILD to child))
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId() = R.layout.fragment_child_leaves_report

    override fun initView(view: View) {
        super.initView(view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.leaves_report_recycler_view)
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        recyclerView.adapter = reportsAdapter
        reportsAdapter.setLoadMoreView(LoadingMoreIndicatorView(0))
        // The call passes only the child id, so which reports come next is up to the view model.
        reportsAdapter.setOnLoadMoreListener({ viewModel.loadChildLeavesReport(child.id) }, recyclerView)
    }

    override fun onResume() {
        super.onResume()
        // These subscriptions are made on each resume.
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        addDisposable(viewModel.onLoadChildLEavesReportSuccessObservable.subscribe {
            // Each result is appended, and the footer is told that this load finished.
            reportsAdapter.addData(it)
            reportsAdapter.loadMoreComplete()
        })
        // Only true ends loading more; false is ignored.
        addDisposable(viewModel.allReportsLoadedSuccessObservable.subscribe { if (it) reportsAdapter.loadMoreEnd() })
        addDisposable(viewModel.navigateToEditLeaveObservable.subscribe { leavesFlow.showEditLeaveDialog(it) })
        addDisposable(viewModel.cancelChildVacationObservable.subscribe { showSnackbar(it) })
        // A changed or removed leave resets the pages (a change is told on a background thread), so the list is loaded again.
        addDisposable(viewModel.refreshReportsObservable.observeOn(AndroidSchedulers.mainThread()).subscribe {
            reportsAdapter.setNewData(arrayListOf())
            viewModel.loadChildLeavesReport(child.id)
        })
        // Only an empty list asks for reports here, so returning to the screen doesn't append the
        // same reports again.
        if (reportsAdapter.data.isEmpty()) viewModel.loadChildLeavesReport(child.id)
    }

    private fun onDeleteClick(report: ChildLeavesReport) {
        // The {{object}} placeholder of the confirmation text gets the lower-cased vacation period
        // label.
        val message = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(
                listOf("{{object}}"),
                listOf(getString(R.string.vacation_period).toLowerCase()))
        val dialog = ConfirmActionDialog(message)
        // Confirming deletes by the report id as text and closes the dialog; cancelling only
        // closes it.
        dialog.onConfirmClickedObservable.subscribeBy(onNext = {
            viewModel.deleteVacation(report.leavesReportId.toString())
            dialog.dismiss()
        })
        dialog.onCancelClickedObservable.subscribeBy(onNext = { dialog.dismiss() })
        dialog.show(childFragmentManager, "confirm_dialog")
    }

    companion object {
        private const val ARG_CHILD = "child"

        /**
         * Stores the child under the key onCreate reads.
         */
        fun newInstance(child: ChildModelView) = ChildLeavesReportFragment().apply {
            setArgs(ARG_CHILD to child)
        }
    }
}
