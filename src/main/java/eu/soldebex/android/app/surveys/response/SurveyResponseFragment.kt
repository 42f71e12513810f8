/*
 * Shows one recipient's reply to a survey as a dialog fragment. Its ids and a list of reply
 * instances come from arguments and go to a view model, which loads the details. The fragment
 * fills the header and the answers list from the view model's LiveData. Picking another instance
 * date reloads the details through the same view model, and the edit button hands the loaded
 * response to the surveys flow.
 */
package eu.soldebex.android.app.surveys.response

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.VisibleForTesting
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.toPx
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DateFormFieldWidget
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.surveys.flow.SurveysFlow

import org.kodein.di.generic.factory

/**
 * Observers are registered with the fragment as lifecycle owner. LiveData only delivers while the
 * owner is at least STARTED, which comes after onViewCreated, so requireView() is valid inside
 * them.
 */
class SurveyResponseFragment : BaseDialogFragment() {

    /**
     * Kodein factories. The view model is built per fragment and the flow per host activity, and
     * both are resolved in onCreate.
     */
    private val viewModelProvider: (Fragment) -> SurveyResponseViewModel by factory()
    private val flowProvider: (BaseActivity) -> SurveysFlow by factory()

    private lateinit var surveysFlow: SurveysFlow

    @VisibleForTesting
    internal lateinit var viewModel: SurveyResponseViewModel
    private val answersAdapter = SurveyAnswersAdapter(emptyList())
    /**
     * Candidate reply instances for the date picker. The date field's initial text is looked up
     * here by id.
     */
    private var instancesList: List<SurveyInstanceMetaInfoModel> = emptyList()
    /**
     * Id of the instance shown at first. Later picks update only the view model, not this field.
     */
    private var surveyInstanceId: String = ""

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_survey_response, container, false)

    override fun onStart() {
        super.onStart()
        // On tablets the dialog can be dismissed by back or an outside tap, fills the width and
        // gets a fixed height of 416 converted by toPx.
        if (isTablet()) {
            dialog?.setCancelable(true)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.window?.setLayout(MATCH_PARENT, 416.toPx(context!!))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        surveysFlow = flowProvider(activity as BaseActivity)
        // A missing argument falls back to an empty string, or to an empty list for the instances.
        val surveyId: String = arguments?.getString(SURVEY_ID_TAG) ?: ""
        val surveyRecipientId: String = arguments?.getString(SURVEY_RECIPIENT_ID_TAG) ?: ""
        surveyInstanceId = arguments?.getString(SURVEY_INSTANCE_ID_TAG) ?: ""
        instancesList = arguments?.getParcelableArrayList<SurveyInstanceMetaInfoModel>(ARG_INSTANCES) ?: emptyList()
        observeOnSurveyResponseDetailsFetched()
        observeOnEdit()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // The ids are set before start() so the first load uses them.
        viewModel.setResponseParams(surveyId, surveyInstanceId, surveyRecipientId)
        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val surveyResponseView = requireView().findViewById<RecyclerView>(R.id.rvSurveyAnswers)
        surveyResponseView.adapter = answersAdapter
        surveyResponseView.layoutManager = surveyResponseView.verticalLayoutManager()

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        // The picker is only enabled with two or more instances. With one there is nothing to
        // switch to.
        requireView().findViewById<View>(R.id.date_label).isEnabled = instancesList.count() > 1

        requireView().findViewById<View>(R.id.date_label).setOnClickListener {
            val dateField = requireView().findViewById<DateFormFieldWidget>(R.id.dateField)
            // Choosing an entry points the view model at that instance, reloads its details and
            // shows the chosen date in the field.
            dateField.showSelectPopUp(instancesList) { _, item, _ ->
                viewModel.setSurveyInstanceId(item.id)
                viewModel.loadSurveyDetails()
                requireView().findViewById<DateFormFieldWidget>(R.id.dateField).setText(item.date)
            }
        }

        val dateField = requireView().findViewById<DateFormFieldWidget>(R.id.dateField)
        // Shows the date of the instance whose id matches the argument. With no instances or no
        // match the field stays empty.
        dateField.setText(if (instancesList.isNotEmpty()) instancesList.find { it.id == surveyInstanceId }?.date ?: "" else "")

        requireView().findViewById<MaterialButton>(R.id.ivEdit).setOnClickListener {
            // Passes whatever response the view model holds at tap time.
            surveysFlow.openSubmitSurveyFragment(viewModel.surveyResponseModel)
        }
    }

    private fun observeOnSurveyResponseDetailsFetched() {
        viewModel.onSurveyResponseDetailsLiveData.observe(this, Observer {
            requireView().findViewById<TextView>(R.id.tvTitle).text = "${it.surveyReplyInstance.survey.title} - ${getString(R.string.view_data)}"
            requireView().findViewById<ImageView>(R.id.ivRecipient).loadCircleCroppedImage(it.recipient.avatar, size = "150x150")
            requireView().findViewById<TextView>(R.id.tvRecipientName).text = it.recipient.displayName
            // With child info "Anna" and class "3B" this reads "Anna | 3B". A null or blank child
            // info shows only the class.
            requireView().findViewById<TextView>(R.id.tvClassRoom).text = if (!it.recipient.childInfo.isNullOrBlank()) "${it.recipient.childInfo} | ${it.recipient.classRoom}" else it.recipient.classRoom
            // The reply date line is hidden when the date is blank.
            requireView().findViewById<TextView>(R.id.replied_date_text_view).visible(it.surveyReplyInstance.replyDate.isNotBlank())
            requireView().findViewById<TextView>(R.id.replied_date_text_view).text = getString(R.string.replied) + " " + it.surveyReplyInstance.replyDate

            // Editing is disabled for anonymous surveys. Whether the button is shown at all is set
            // separately by observeOnEdit.
            requireView().findViewById<MaterialButton>(R.id.ivEdit).isEnabled = !it.surveyReplyInstance.survey.isAnonymous
            // The adapter's whole list is replaced by the new questions on each delivery,
            // including after a date switch.
            answersAdapter.setNewData(it.surveyReplyInstance.survey.questions)
            answersAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnEdit() {
        // Shows or hides the edit button from the view model's edit permission.
        viewModel.canEditReponseLiveData.observe(this, Observer {
            requireView().findViewById<MaterialButton>(R.id.ivEdit).visible(it)
        })
    }

    /**
     * The base handling runs first, then the in-layout loading indicator is updated.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * The base handling runs first, then the message is shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        const val SURVEY_ID_TAG: String = "survey_id_tag"
        const val SURVEY_RECIPIENT_ID_TAG: String = "survey_recipient_id_tag"
        const val SURVEY_INSTANCE_ID_TAG: String = "survey_instance_id_tag"
        const val ARG_INSTANCES: String = "arg_instances"

        /**
         * Packs the ids and instance list under the keys that onCreate reads back.
         */
        fun newInstance(surveyId: String, surveyInstanceId: String, recipientId: String, instancesList: List<SurveyInstanceMetaInfoModel>): SurveyResponseFragment {
            val fragment = SurveyResponseFragment()
            fragment.setArgs(
                    SURVEY_ID_TAG to surveyId,
                    SURVEY_INSTANCE_ID_TAG to surveyInstanceId,
                    SURVEY_RECIPIENT_ID_TAG to recipientId,
                    ARG_INSTANCES to instancesList
            )
            return fragment
        }
    }
}
