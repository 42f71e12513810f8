/*
 * Runs the survey reply dialog in one of two modes, chosen by the factory used: a queue of pending
 * surveys, or the edit of one existing reply. The fragment hands its data to SubmitSurveyViewModel
 * once, then mirrors the view model's LiveData: the current recipient, the question items, the
 * submit text and the request to close. The view model's isEdit decides whether the skip button or
 * the close icon shows.
 */
package eu.soldebex.android.app.surveys.submit.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.SurveyDetailsModel
import com.soldebex.domain.entities.SurveyRecipientModel
import com.soldebex.domain.entities.SurveyResponseModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory

/**
 * Asks the pending surveys one after the other (each one skipped or submitted), or edits one
 * recipient's reply. [onSurveysHandled] runs once the dialog closes after the last survey.
 */
class SubmitSurveyFragmentDialog : BaseDialogFragment() {

    companion object {
        /**
         * The queue mode; the callback does nothing unless one is passed.
         */
        fun newInstance(surveys: List<SurveyDetailsModel>, onSurveysHandled: () -> Unit = {}): SubmitSurveyFragmentDialog =
            SubmitSurveyFragmentDialog().apply {
                this.surveys = surveys
                this.onSurveysHandled = onSurveysHandled
            }

        /**
         * The edit mode: only the reply to change is passed, and no callback is set.
         */
        fun newInstance(surveyResponseModel: SurveyResponseModel): SubmitSurveyFragmentDialog =
            SubmitSurveyFragmentDialog().apply { this.surveyResponseModel = surveyResponseModel }
    }

    private val viewModelProvider: (Fragment) -> SubmitSurveyViewModel by factory()
    private lateinit var viewModel: SubmitSurveyViewModel
    private val itemsAdapter = SubmitSurveyItemsAdapter()

    // Lambdas and the domain models can't go into the arguments, so a dialog recreated by the
    // system has nothing to ask and closes.
    private var surveys: List<SurveyDetailsModel>? = null
    private var surveyResponseModel: SurveyResponseModel? = null
    private var onSurveysHandled: () -> Unit = {}

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and taps outside do not close the dialog, so it ends only through the close
        // icon or the view model's dismiss request.
        isCancelable = false
        viewModel = viewModelProvider(this)
        if (savedInstanceState == null) {
            surveys?.let { viewModel.addSurveysList(it) }
            surveyResponseModel?.let { viewModel.populateData(it) }
        } else if (surveys == null && surveyResponseModel == null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_fragment_submit_survey, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.survey_items_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = itemsAdapter
        }
        val skipButton = view.findViewById<MaterialButton>(R.id.skip_button)
        skipButton.setOnClickListener { viewModel.onSkipClicked() }
        // Submit sends the adapter's current list to the view model.
        view.findViewById<MaterialButton>(R.id.submit_button).setOnClickListener { viewModel.onSubmitClicked(itemsAdapter.data) }
        view.findViewById<ImageView>(R.id.close_image_view).apply {
            // isEdit is read only once, when the view is created, so a later change does not
            // toggle these buttons.
            visible(viewModel.isEdit)
            setOnClickListener { dismiss() }
        }
        skipButton.visible(!viewModel.isEdit)

        // A null value in queue mode is skipped; in edit mode every value is shown.
        viewModel.surveyDetailsLiveData.observe(viewLifecycleOwner) { it?.let { showRecipient(it.recipient) } }
        viewModel.surveyEditDetailsLiveData.observe(viewLifecycleOwner) { showRecipient(it.recipient) }
        viewModel.onSurveyItemsAvailable.observe(viewLifecycleOwner) { itemsAdapter.setNewData(it) }
        // Redraws every row while keeping the same list.
        viewModel.notifySurveyItemsAdapterDataSetChanged.observe(viewLifecycleOwner) { itemsAdapter.notifyDataSetChanged() }
        viewModel.submitButtonTextLiveData.observe(viewLifecycleOwner) {
            view.findViewById<MaterialButton>(R.id.submit_button).text = it
        }
        viewModel.dismissDialogLiveData.observe(viewLifecycleOwner) {
            // Closing allows state loss, so the request still works after the state has been
            // saved; the callback runs once the dismissal has been requested.
            dismissAllowingStateLoss()
            onSurveysHandled()
        }
        observeLoadingVisible(viewModel, viewLifecycleOwner)
        observerError(viewModel, viewLifecycleOwner)
    }

    /**
     * Surveys found while the dialog is open are asked after the ones already queued.
     */
    fun onNewSurveysFetched(surveys: List<SurveyDetailsModel>) {
        // Needs onCreate to have run first; before that the lateinit view model is unset and this
        // call throws.
        viewModel.onNewSurveysAdded(surveys)
    }

    private fun showRecipient(recipient: SurveyRecipientModel) {
        // Results can arrive while no view exists, and they are skipped then.
        val view = view ?: return
        // An empty display name falls back to the plain name.
        view.findViewById<TextView>(R.id.recipient_name_text_view).text = recipient.displayName.ifEmpty { recipient.name }
        view.findViewById<ImageView>(R.id.recipient_avatar_image_view).loadCircleCroppedImage(recipient.avatar, size = "150x150")
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Uses the dialog's own loading indicator view, and does nothing before the view exists or
        // when the layout lacks that view.
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
