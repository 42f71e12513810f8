/*
 * Hosts the survey details screen, with SurveyDetailsViewModel and SurveysFlow obtained through
 * Kodein factories in onCreate. getInstance packs the survey, instance and recipient ids plus an
 * open-response flag into the arguments. onCreate may open that recipient's reply through the
 * flow, and initView then starts the view model with only the survey id. Each tabs emission
 * rebuilds the pager, adding a SurveyIndividualFragment page per individual tab; showError
 * displays messages in an error dialog.
 */
package eu.soldebex.android.app.surveys.details

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.soldebex.domain.entities.SurveyDetailsTab
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.adapters.ViewPagerAdapter
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.surveys.details.individual.presentation.SurveyIndividualFragment
import eu.soldebex.android.app.surveys.flow.SurveysFlow
import org.kodein.di.generic.factory

/**
 * A survey's details in tabs. Opened for one recipient's reply ([openResponse]), that reply is
 * shown over it right away.
 */
class SurveyDetailsFragment : BaseFragment() {

    /**
     * ARG_SURVEY_ID is declared on the view model, so the fragment's arguments and the view
     * model's start map share one key.
     */
    companion object {
        private const val ARG_SURVEY_INSTANCE_ID = "arg_survey_instance_id"
        private const val ARG_RECIPIENT_ID = "arg_recipient_id"
        private const val ARG_OPEN_RESPONSE = "arg_open_response"

        fun getInstance(surveyId: String, surveyInstanceId: String, recipientId: String, openResponse: Boolean): SurveyDetailsFragment =
            SurveyDetailsFragment().setArgs(
                SurveyDetailsViewModel.ARG_SURVEY_ID to surveyId,
                ARG_SURVEY_INSTANCE_ID to surveyInstanceId,
                ARG_RECIPIENT_ID to recipientId,
                ARG_OPEN_RESPONSE to openResponse
            )
    }

    private val viewModelProvider: (Fragment) -> SurveyDetailsViewModel by factory()
    private val flowProvider: (BaseActivity) -> SurveysFlow by factory()
    /**
     * Set in onCreate; getBaseViewModel and initView rely on that having run first.
     */
    private lateinit var viewModel: SurveyDetailsViewModel
    private lateinit var flow: SurveysFlow

    /**
     * Read from the arguments on every access; a missing value gives an empty string.
     */
    private val surveyId get() = arguments?.getString(SurveyDetailsViewModel.ARG_SURVEY_ID).orEmpty()
    private val surveyInstanceId get() = arguments?.getString(ARG_SURVEY_INSTANCE_ID).orEmpty()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_survey_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Precondition: the host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
        val recipientId = arguments?.getString(ARG_RECIPIENT_ID).orEmpty()
        // Runs only on first creation, so recreating the fragment, for example after rotation,
        // does not open the reply a second time; a false flag or empty recipient id skips it, and
        // the reply is given an empty instance list.
        if (savedInstanceState == null && arguments?.getBoolean(ARG_OPEN_RESPONSE) == true && recipientId.isNotEmpty()) {
            flow.openSurveyResponse(surveyId, surveyInstanceId, recipientId, emptyList())
        }
    }

    override fun initView(view: View) {
        view.findViewById<View>(R.id.close_image_view).setOnClickListener { flow.navigateBack(this) }
        // Every emission rebuilds the whole pager from scratch.
        viewModel.tabsLiveData.observe(viewLifecycleOwner) { setupTabs(view, it) }
        observerError(viewModel, this)
        viewModel.start(mapOf(SurveyDetailsViewModel.ARG_SURVEY_ID to surveyId))
    }

    private fun setupTabs(view: View, tabs: List<SurveyDetailsTab>) {
        val pagerAdapter = ViewPagerAdapter(childFragmentManager)
        // Only tabs with the individual id become pages and any other id is dropped; each matching
        // tab adds its own page.
        tabs.filter { it.id == SurveyDetailsTab.Ids.INDIVIDUAL }.forEach {
            pagerAdapter.add(SurveyIndividualFragment.newInstance(surveyId, surveyInstanceId), getString(R.string.individual))
        }
        val viewPager = view.findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = pagerAdapter
        view.findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
        // Selects the first tab flagged isSelected; when none is, indexOfFirst gives -1 and the
        // pager keeps its first page.
        tabs.indexOfFirst { it.isSelected }.takeIf { it >= 0 }?.let { viewPager.currentItem = it }
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
