/*
 * Shows one status tab of surveys as a paged list and sends its taps to the survey flow. The view
 * model's first page replaces the adapter's list, later pages are appended, and the end-of-data
 * signal stops paging. Row taps open the recipients sheet, the actions menu or the details screen.
 */
package eu.soldebex.android.app.surveys.list.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.android.app.surveys.actionsMenu.ActionMenuItem
import eu.soldebex.android.app.surveys.actionsMenu.SelectionListener
import eu.soldebex.android.app.surveys.flow.SurveysFlow
import org.kodein.di.generic.factory

/**
 * One tab of the survey list: the surveys of one status, paged as the list scrolls.
 */
class SurveyListFragment : BaseFragment() {

    companion object {
        /**
         * The tab index is read back from the arguments in initView; 1 gives the inactive surveys,
         * and any other value gives the active ones.
         */
        fun newInstance(tab: Int): SurveyListFragment =
            SurveyListFragment().setArgs(SurveyListViewModel.ARG_TAB to tab)
    }

    private val viewModelProvider: (Fragment) -> SurveyListViewModel by factory()
    private val flowProvider: (BaseActivity) -> SurveysFlow by factory()
    private lateinit var viewModel: SurveyListViewModel
    private lateinit var flow: SurveysFlow
    private lateinit var surveysAdapter: SurveysListAdapter

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_survey_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
    }

    override fun initView(view: View) {
        surveysAdapter = SurveysListAdapter(
            mutableListOf(),
            onRecipientsClicked = { flow.openRecipientsList(viewModel.mapRecipients(it)) },
            onActionsMenuClicked = { surveyId ->
                flow.openSurveyActionsMenu(object : SelectionListener {
                    override fun onSelected(actionMenuItem: ActionMenuItem) {
                        // Only the history choice is acted on; other menu items are ignored here.
                        if (actionMenuItem.type == ActionMenuItem.Type.HISTORY) flow.openSurveyHistory(surveyId)
                    }
                })
            },
            onItemClicked = { flow.openSurveyDetails(it) }
        )
        val recyclerView = view.findViewById<RecyclerView>(R.id.surveys_recycler_view)
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        recyclerView.adapter = surveysAdapter
        surveysAdapter.setLoadMoreView(LoadingMoreIndicatorView())
        // Reaching the end of the list asks for the next page; the view model ignores the request
        // while no further page is known.
        surveysAdapter.setOnLoadMoreListener({ viewModel.loadMoreSurveys() }, recyclerView)

        viewModel.surveysLiveData.observe(viewLifecycleOwner) { surveysAdapter.setNewData(it) }
        viewModel.moreSurveysLiveData.observe(viewLifecycleOwner) {
            surveysAdapter.addData(it)
            surveysAdapter.loadMoreComplete()
        }
        // Only false is acted on, and it tells the adapter that paging has ended.
        viewModel.canLoadMoreLiveData.observe(viewLifecycleOwner) { if (!it) surveysAdapter.loadMoreEnd(true) }
        viewModel.surveysEmptyLiveData.observe(viewLifecycleOwner) {
            view.findViewById<View>(R.id.surveys_empty_view).visible(it)
            recyclerView.visible(!it)
        }
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Missing arguments give an empty map, which the view model treats as the active tab.
        viewModel.start(arguments?.let { mapOf(SurveyListViewModel.ARG_TAB to it.getInt(SurveyListViewModel.ARG_TAB)) } ?: emptyMap())
    }

    override fun showError(error: String) {
        // Marking the pending load-more as failed ends the adapter's loading state before the
        // dialog appears. The view model keeps the page number on error, so a retry asks for the
        // same page.
        surveysAdapter.loadMoreFail()
        errorDialog(error)
    }
}
