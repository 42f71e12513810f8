/*
 * Shows the details of one activity and lets the user edit or delete it. onCreate gets a view
 * model through the Kodein factory and sets the activity id from the arguments. It then connects
 * the loading, error and delete LiveData and starts the view model. initView wires the two icons
 * and observes the details and the permission flags on the view's lifecycle. Deleting goes delete
 * icon, then confirmation text, then dialog, then deleteActivity, then snackbar and popBack.
 * Editing opens the edit screen through ActivityFlow.
 */
package eu.soldebex.android.app.activity.details.presentaion

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.activity.create.presentation.ActivityDetailsModelView
import eu.soldebex.android.app.activity.flow.ActivityFlow
import eu.soldebex.android.app.activity.flow.ActivityFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import org.kodein.di.generic.factory

/**
 * The details of one activity: title, day and time, description and invitees, with edit and
 * delete for users allowed to.
 */
class ActivityDetailsFragment : BaseFragment() {

    /**
     * The factory is bound in activityModule; calling it with this fragment returns the view model
     * stored for this fragment, creating it only if none exists yet.
     */
    private val viewModelProvider: (BaseFragment) -> ActivityDetailsViewModel by factory()
    private lateinit var viewModel: ActivityDetailsViewModel
    private lateinit var flow: ActivityFlow

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getLayoutResId(): Int = R.layout.fragment_activity_details

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel is lateinit, so it must be assigned before the observe helpers below and
        // before anything calls getBaseViewModel, or access throws.
        viewModel = viewModelProvider(this)
        flow = ActivityFlowController(activity as BaseActivity)
        // A missing argument gives an empty id, which is then sent as-is to the load and delete
        // use cases.
        viewModel.activityId = arguments?.getString(ARG_ACTIVITY_ID).orEmpty()

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // Observed with the fragment as owner because no view exists yet in onCreate; confirming
        // the dialog is the only path to deleteActivity.
        viewModel.deleteConfirmationLiveData.observe(this) { showConfirmDialog(message = it) { viewModel.deleteActivity() } }
        viewModel.deleteSuccessLiveData.observe(this) {
            showSnackbar(it)
            // After a successful delete the screen leaves itself, since the shown activity no
            // longer exists.
            flow.popBack()
        }
        // The load starts before initView observes activityDetailsLiveData; LiveData hands its
        // latest value to a new observer, so details that arrive first are still shown.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        // The edit screen gets the same id this screen loaded.
        view.findViewById<ImageView>(R.id.edit_image_view).setOnClickListener { flow.openEditActivity(viewModel.activityId) }
        view.findViewById<ImageView>(R.id.delete_image_view).setOnClickListener { viewModel.onDeleteClicked() }
        viewModel.activityDetailsLiveData.observe(viewLifecycleOwner) { showDetails(it) }
        // The edit and delete icons are shown only according to the posted permission values.
        viewModel.canEditLiveData.observe(viewLifecycleOwner) { requireView().findViewById<ImageView>(R.id.edit_image_view).visible(it) }
        viewModel.canDeleteLiveData.observe(viewLifecycleOwner) { requireView().findViewById<ImageView>(R.id.delete_image_view).visible(it) }
    }

    private fun showDetails(activity: ActivityDetailsModelView) {
        val view = requireView()
        view.findViewById<TextView>(R.id.activity_title_text_view).text = activity.title
        view.findViewById<TextView>(R.id.activity_date_text_view).text = activity.date
        // Start and end display strings joined with a dash, for example "10:00 - 11:30".
        view.findViewById<TextView>(R.id.activity_time_text_view).text = "${activity.startDateDisplay} - ${activity.endDateDisplay}"
        view.findViewById<TextView>(R.id.activity_description_text_view).apply {
            text = activity.description
            // An empty description hides the text view instead of leaving a blank line.
            visible(activity.description.isNotEmpty())
        }
        // joinToString uses ", " by default, so two recipients show as "A, B"; no recipients gives
        // an empty text.
        view.findViewById<TextView>(R.id.activity_invitees_text_view).text = activity.recipients.joinToString { it.name }
        // The reminder line is visible only when rsvp is true.
        view.findViewById<TextView>(R.id.activity_reminder_text_view).visible(activity.rsvp)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // view is null outside the view's lifetime, and then the indicator update is skipped.
        view?.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)?.setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // The error is handled by the base class and also shown in a dialog.
        errorDialog(error)
    }

    companion object {
        private const val ARG_ACTIVITY_ID = "activity_id"

        /**
         * Stores the id under the same key that onCreate reads.
         */
        fun newInstance(activityID: String) = ActivityDetailsFragment().apply { setArgs(ARG_ACTIVITY_ID to activityID) }
    }
}
