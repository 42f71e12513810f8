/*
 * Drives the individual tab: initView wires the views to the view model's three LiveData streams
 * and then starts it with the ids from the arguments. The view model owns the current survey id,
 * instance id and loaded instances; the fragment reads them to fill the instance picker and to
 * open a recipient's reply through SurveysFlow. Choosing an instance updates the label at once and
 * asks the view model to reload.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.surveys.flow.SurveysFlow
import org.kodein.di.generic.factory

/**
 * The individual tab of a survey: its reply counts, the instance shown and each class's replies;
 * a recipient opens its reply.
 */
class SurveyIndividualFragment : BaseFragment() {

    companion object {
        /**
         * Uses the view model's own key constants, so start can be fed straight from these
         * arguments.
         */
        fun newInstance(surveyId: String, surveyInstanceId: String): SurveyIndividualFragment =
            SurveyIndividualFragment().setArgs(
                SurveyIndividualViewModel.ARG_SURVEY_ID to surveyId,
                SurveyIndividualViewModel.ARG_SURVEY_INSTANCE_ID to surveyInstanceId
            )
    }

    private val viewModelProvider: (Fragment) -> SurveyIndividualViewModel by factory()
    private val flowProvider: (BaseActivity) -> SurveysFlow by factory()
    private lateinit var viewModel: SurveyIndividualViewModel
    private lateinit var flow: SurveysFlow

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_survey_individual

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Precondition: the host activity must be a BaseActivity, or this cast throws.
        flow = flowProvider(activity as BaseActivity)
    }

    override fun initView(view: View) {
        val recyclerView = view.findViewById<RecyclerView>(R.id.classes_recycler_view)
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        val instanceTextView = view.findViewById<TextView>(R.id.instance_date_text_view)
        instanceTextView.setOnClickListener {
            // Lists viewModel.instances as they stand at tap time, so before the instances have
            // loaded the popup has nothing to offer.
            instanceTextView.showSelectPopUp(viewModel.instances) { _, item, _ ->
                instanceTextView.text = item.date
                viewModel.selectInstance(item.id)
            }
        }

        viewModel.surveyDetailsLiveData.observe(viewLifecycleOwner) {
            view.findViewById<TextView>(R.id.survey_title_text_view).text = it.title
            view.findViewById<TextView>(R.id.replied_count_text_view).text = it.repliedCount.toString()
            view.findViewById<TextView>(R.id.skipped_count_text_view).text = it.skippedCount.toString()
            view.findViewById<TextView>(R.id.not_replied_count_text_view).text = it.notRepliedCount.toString()
        }
        // Shows the date of the instance whose id equals the current surveyInstanceId, or blank if
        // none matches; with no id given, the view model picks the first instance before posting,
        // so its date appears.
        viewModel.instancesLiveData.observe(viewLifecycleOwner) { instances ->
            instanceTextView.text = instances.firstOrNull { it.id == viewModel.surveyInstanceId }?.date.orEmpty()
        }
        viewModel.individualDetailsLiveData.observe(viewLifecycleOwner) {
            // A fresh adapter per emission; a tapped recipient opens its reply with the ids and
            // instance list read at tap time.
            recyclerView.adapter = SurveyIndividualClassesAdapter(it.classes) { recipientId ->
                flow.openSurveyResponse(viewModel.surveyId, viewModel.surveyInstanceId, recipientId, viewModel.instances)
            }
        }
        // Loading and error observers are attached before start, which triggers the first loads.
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Missing arguments are passed as empty strings; an empty instance id lets the view model
        // pick one itself.
        viewModel.start(mapOf(
            SurveyIndividualViewModel.ARG_SURVEY_ID to arguments?.getString(SurveyIndividualViewModel.ARG_SURVEY_ID).orEmpty(),
            SurveyIndividualViewModel.ARG_SURVEY_INSTANCE_ID to arguments?.getString(SurveyIndividualViewModel.ARG_SURVEY_INSTANCE_ID).orEmpty()
        ))
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
