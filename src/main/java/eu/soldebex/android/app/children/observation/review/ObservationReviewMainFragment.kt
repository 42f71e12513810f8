/*
 * Runs the review screen for one observation: it reads the observation id and the panel to open
 * from its arguments, puts a comments fragment in one frame, and puts a normal, assessment or
 * two-year-assessment fragment in the other once the view model reports which kind the observation
 * is. The approve, request-changes, change-author and delete controls call into the view model.
 * Before a status change, the hosted child is matched by type to learn whether it holds edits to
 * send along. View model streams are subscribed on each resume and drive button visibility, the
 * header, the comment count and leaving the screen. viewModel.start runs on the first resume and
 * again whenever a hosted child reports it was closed.
 */
package eu.soldebex.android.app.children.observation.review

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.ObservationDetailsModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditAssessmentFragment
import eu.soldebex.android.app.children.development.assessment.presentation.AddEditTwoYearAssessmentFragment
import eu.soldebex.android.app.children.observation.comments.ReviewCommentsFragment
import eu.soldebex.android.app.children.observation.review.header.NormalObservationReviewFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.core.domain.lang.toCommaSeparated
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.generic.factory

class ObservationReviewMainFragment : BaseFragment() {

    companion object {
        private const val ARG_OBSERVATION_ID: String = "observation_id"
        private const val ARG_NAVIGATION: String = "navigation"
        /**
         * Public so callers can pass one of these two values to newInstance; onViewCreated uses
         * the value to choose which frame is visible first.
         */
        const val ARG_NAVIGATION_DETAILS: Int = 1
        const val ARG_NAVIGATION_COMMENTS: Int = 2
        /**
         * Passed to both assessment fragments as their last newInstance argument.
         */
        private const val FRAGMENT_TAG = "ObservationReviewMainFragment"

        /**
         * Both values are stored under the keys that onCreate reads back from arguments.
         */
        fun newInstance(
            observationId: String,
            navigationType: Int
        ): ObservationReviewMainFragment = ObservationReviewMainFragment()
            .apply {
                setArgs(
                    ARG_OBSERVATION_ID to observationId,
                    ARG_NAVIGATION to navigationType
                )
            }
    }

    /**
     * Assigned in onCreate, so getBaseViewModel and every subscription depend on onCreate having
     * run; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ObservationReviewViewModel

    /**
     * Kodein factory that takes the fragment as its argument; it is invoked once, in onCreate.
     */
    private val viewModelFactory: (Fragment) -> ObservationReviewViewModel by factory()

    /**
     * Stops onResume from calling viewModel.start on every return to the screen. It is not saved
     * in state, so a recreated fragment starts again.
     */
    private var isFirstLoaded: Boolean = true

    /**
     * Tracks which frame is showing so a tap on the expand row flips to the other;
     * showHideCommentsFragment keeps it in step.
     */
    private var isCommentsExpanded = false

    /**
     * Stays at the details value until onCreate reads the argument.
     */
    private var navigationType: Int = ARG_NAVIGATION_DETAILS

    override fun getLayoutResId(): Int = R.layout.fragment_observation_review

    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * The three child types share no interface here, so each is matched separately. An empty
     * frame, or any other type, such as before the view model has emitted which child to show,
     * gives false.
     */
    fun checkIfUpdateRequired() : Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.observationFrame)
        return when (fragment) {
            is NormalObservationReviewFragment -> {
                fragment.isUpdateAvailable()
            }
            is AddEditAssessmentFragment -> {
                fragment.isUpdateAvailable()
            }
            is AddEditTwoYearAssessmentFragment -> {
                fragment.isUpdateAvailable()
            }
            else -> {
                false
            }
        }
    }

    /**
     * Same type dispatch as checkIfUpdateRequired. The normal fragment exposes the flag as a
     * property and the assessment fragments through a getter. True sends approval without a
     * confirmation dialog.
     */
    private fun checkShareFlag() : Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.observationFrame)
        return when (fragment) {
            is NormalObservationReviewFragment -> {
                fragment.shareObservationStatus
            }
            is AddEditAssessmentFragment -> {
                fragment.getShareObservationStatus()
            }
            is AddEditTwoYearAssessmentFragment -> {
                fragment.getShareObservationStatus()
            }
            else -> {
                false
            }
        }
    }

    /**
     * With an update pending, the status goes out together with a lambda that saves the child's
     * edits; the assessment children are given the same status string so their saved record
     * matches. The when needs no else, because checkIfUpdateRequired is only true for these three
     * types.
     */
    private fun approveObservation() {
        val fragment = childFragmentManager.findFragmentById(R.id.observationFrame)
        val updateRequired = checkIfUpdateRequired()
        if (updateRequired){
            when (fragment) {
                is NormalObservationReviewFragment -> {
                    viewModel.changeObservationStatus("2", { fragment.saveObservationDetails() })
                }
                is AddEditAssessmentFragment -> {
                    viewModel.changeObservationStatus("2", { fragment.updateAssesmentWithStatus("2") })
                }
                is AddEditTwoYearAssessmentFragment -> {
                    viewModel.changeObservationStatus("2", { fragment.updateTwoYearsWithStatus("2") })
                }
            }
        } else {
            if (!updateRequired) {
                viewModel.changeObservationStatus("2")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the arguments are read so that setObservationId has a target.
        viewModel = viewModelFactory.invoke(this)
        val observationId = arguments?.getString(ARG_OBSERVATION_ID)
        // Bundle.getInt returns 0 for a missing key, so the elvis default only applies when
        // arguments is null. A 0 matches neither branch in onViewCreated and leaves both frames as
        // the layout defines them.
        navigationType = arguments?.getInt(ARG_NAVIGATION) ?: ARG_NAVIGATION_DETAILS
        // Without an id, the view model gets none and no comments fragment is added.
        observationId?.let {
            viewModel.setObservationId(it)
            openComments(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the comments header swaps between the comments frame and the observation frame.
        view.findViewById<RelativeLayout>(R.id.viewExpandComments)
            .setOnClickListener {
                isCommentsExpanded = !isCommentsExpanded
                showHideCommentsFragment(isCommentsExpanded)
            }

        view.findViewById<MaterialButton>(R.id.btnRequestChanges)
            .setOnClickListener {
                // Mirrors approveObservation but sends "3" and never asks for confirmation.
                val fragment = childFragmentManager.findFragmentById(R.id.observationFrame)
                val updateRequired = checkIfUpdateRequired()
                if (updateRequired){
                when (fragment) {
                    is NormalObservationReviewFragment -> {
                        viewModel.changeObservationStatus("3", { fragment.saveObservationDetails() })
                    }
                    is AddEditAssessmentFragment -> {
                        viewModel.changeObservationStatus("3", { fragment.updateAssesmentWithStatus("3") })
                    }
                    is AddEditTwoYearAssessmentFragment -> {
                        viewModel.changeObservationStatus("3", { fragment.updateTwoYearsWithStatus("3") })
                    }
                    }
                } else {
                    if (!updateRequired) {
                        viewModel.changeObservationStatus("3")
                    }
                }
            }

        view.findViewById<MaterialButton>(R.id.btnApproveObservation)
            .setOnClickListener {
                // Approval either goes straight through or asks first. Both paths save the hosted
                // fragment's pending edits with the status change.
                if (checkShareFlag()) {
                    approveObservation()
                }  else {
                    showApproveObservationConfirmation("2")
                }
            }

        view.findViewById<TextView>(R.id.tvChangeAuthor)
            .setOnClickListener {
                showChangeAuthorConfirmationMessageDialog()
            }

        view.findViewById<ImageView>(R.id.ivDeleteObservation)
            .setOnClickListener {
                showDeleteConfirmationDialog()
            }

        // Picks the first visible frame: for example, opening from a comment link with
        // ARG_NAVIGATION_COMMENTS shows the comments and hides the observation.
        when (navigationType) {
            ARG_NAVIGATION_DETAILS -> showHideCommentsFragment(false)
            ARG_NAVIGATION_COMMENTS -> showHideCommentsFragment(true)
        }
    }

    /**
     * The two frames are exclusive: one is VISIBLE and the other GONE. The chevron points down
     * while comments are open and up while the observation is shown.
     */
    private fun showHideCommentsFragment(show: Boolean) {
        if (show) {
            requireView().findViewById<FrameLayout>(R.id.commentsFrame)
                ?.visibility = View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.observationFrame)
                .visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.ivCommentsToggle)
                .setImageDrawable(activity?.getDrawable(R.drawable.ic_down_chevron))
            // Set here too, so the initial choice in onViewCreated leaves the next tap toggling
            // from the right state.
            isCommentsExpanded = true
        } else {
            requireView().findViewById<FrameLayout>(R.id.commentsFrame)
                ?.visibility = View.GONE
            requireView().findViewById<FrameLayout>(R.id.observationFrame)
                .visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivCommentsToggle)
                .setImageDrawable(activity?.getDrawable(R.drawable.ic_up_chevron))
            isCommentsExpanded = false
        }
    }

    override fun onResume() {
        super.onResume()
        // All subscriptions are made before start, so whatever start triggers already has handlers
        // to receive it.
        subscribeLoadingVisible(viewModel)
        observerError(viewModel, this)
        subscribeChangeAuthorEnabled()
        subscribeRequestChangeEnabled()
        subscribeApproveEnabled()
        subscribeToUserDetails()
        subscribeToObservationDetails()
        subscribeToChangeStatusObservable()
        subscribeToDeleteObservation()
        subscribeTakeObservationObservable()
        subscribeToOnNormalObservation()
        subscribeToOnAssessmentObservation()
        subscribeToOnTwoYearsObservation()
        if (isFirstLoaded) {
            viewModel.start()
            isFirstLoaded = false
        }
    }

    /**
     * This stream and the next two only toggle the visibility of one control each, following the
     * booleans the view model emits.
     */
    private fun subscribeChangeAuthorEnabled() {
        addDisposable(
            viewModel.changeAuthorEnabledObservable
                .subscribeBy(
                    onNext = {
                        requireView().findViewById<TextView>(R.id.tvChangeAuthor)
                            .visible(it)
                    }
                )
        )
    }


    private fun subscribeRequestChangeEnabled() {
        addDisposable(
            viewModel.requestChangeEnabledObservable
                .subscribeBy(
                    onNext = {
                        requireView().findViewById<MaterialButton>(R.id.btnRequestChanges)
                            .visible(it)
                    }
                )
        )
    }

    private fun subscribeApproveEnabled() {
        addDisposable(
            viewModel.approveEnabledObservable
                .subscribeBy(
                    onNext = {
                        requireView().findViewById<MaterialButton>(R.id.btnApproveObservation)
                            .visible(it)
                    }
                )
        )
    }

    /**
     * Each emission replaces whatever child is in observationFrame. When the child reports it was
     * closed, start runs again, which can emit a fresh child.
     */
    private fun subscribeToOnNormalObservation() {
        addDisposable(
            viewModel.onShowNormalObservation
                .subscribeBy(
                    onNext = {
                        val fragment = NormalObservationReviewFragment.newInstance(it)
                        fragment.onObservationClosed =
                            {
                                viewModel.start()
                            }
                        this.childFragmentManager.beginTransaction()
                            ?.replace(R.id.observationFrame, fragment)
                            ?.commit()
                    }
                )
        )
    }

    /**
     * The assessment fragment is given the first child's id, so the emitted model needs at least
     * one child; first() throws NoSuchElementException on an empty list.
     */
    private fun subscribeToOnAssessmentObservation() {
        addDisposable(
            viewModel.onShowAssessmentObservation
                .subscribeBy(
                    onNext = {
                        val childId = it.children.first().id
                        val fragment: AddEditAssessmentFragment =
                            AddEditAssessmentFragment.newInstance(true, childId, it, FRAGMENT_TAG)
                        fragment.onClosed = {
                                viewModel.start()
                        }
                        this.childFragmentManager.beginTransaction()
                            ?.replace(R.id.observationFrame, fragment)
                            ?.commit()
                    }
                )
        )
    }

    /**
     * Same flow as the assessment case, using the two-year assessment fragment.
     */
    private fun subscribeToOnTwoYearsObservation() {
        addDisposable(
            viewModel.onShowTwoYearsObservation
                .subscribeBy(
                    onNext = {
                        val childId = it.children.first().id
                        val fragment: AddEditTwoYearAssessmentFragment =
                            AddEditTwoYearAssessmentFragment.newInstance(true, childId, it, FRAGMENT_TAG)
                        fragment.onClosed =
                            {
                                viewModel.start()
                            }
                        this.childFragmentManager.beginTransaction()
                            ?.replace(R.id.observationFrame, fragment)
                            ?.commit()
                    }
                )
        )
    }


    /**
     * A finished status change, from either approve or request changes, shows the emitted message
     * and pops this screen off the activity back stack.
     */
    private fun subscribeToChangeStatusObservable() {
        addDisposable(
            viewModel.changeObsrvationObservable
                .subscribeBy(
                    onNext = {
                        activity?.showSnackbar(it)
                        activity?.supportFragmentManager?.popBackStackImmediate()
                    }
                )
        )
    }

    /**
     * Called from onCreate, so the comments child is added once per fragment creation whatever the
     * navigation type.
     */
    private fun openComments(observationId: String) {
        val fragment: ReviewCommentsFragment = ReviewCommentsFragment.newInstance(observationId)
        this.childFragmentManager.beginTransaction()
            ?.replace(R.id.commentsFrame, fragment)
            ?.commit()
    }

    /**
     * The data container stays hidden until details arrive. The count is prefixed to the label, so
     * a commentsCount of 3 shows "3 " followed by the comment string.
     */
    private fun subscribeToObservationDetails() {
        addDisposable(
            viewModel.observationDetailsObservable
                .subscribeBy(
                    onNext = {
                        requireView().findViewById<LinearLayout>(R.id.llDataContainer).visibility = View.VISIBLE
                        requireView().findViewById<TextView>(R.id.tvCommentsCount)
                            .text = "${it.commentsCount} ${getString(R.string.comment)}"
                    }
                )
        )
    }


    /**
     * Builds the header from the person's full name and the names of the observation's children.
     * It then grants edit access to whichever child is hosted at that moment; if none has been
     * placed yet, nothing is granted.
     */
    private fun subscribeToUserDetails() {
        addDisposable(
            viewModel.observationAssociatedPerson
                .subscribeBy(
                    onNext = {
                        requireView().findViewById<TextView>(R.id.tvUserName)
                            .text = it.fullName
                        requireView().findViewById<ImageView>(R.id.ivUserAvatar)
                            .loadCircleCroppedImage(it.avatar,
                                R.drawable.ic_user_placeholder_large,
                                R.drawable.ic_user_placeholder_large,
                                "150x150"
                            )
                        val children: ArrayList<String> = arrayListOf()
                        viewModel.observationDetails?.children?.forEach {
                            // Names keep the list order of the children, then are joined with
                            // toCommaSeparated for the {{children}} placeholder.
                            children.add(it.fullName)
                        }
                        val isAssessment = when (viewModel.observationDetails?.type) {
                            ObservationDetailsModel.Type.ASSESSMENT -> getString(R.string.assessment_review_header_text)
                            ObservationDetailsModel.Type.TWO_YEARS_ASSESSMENT -> getString(R.string.two_years_review_header_text)
                            else -> getString(R.string.observation_review_header_text)
                        }
                        requireView().findViewById<TextView>(R.id.tvObservationHeader)
                            .text = isAssessment.replacePlaceHolderWithText(
                                listOf(
                                    "{{author}}",
                                    "{{children}}"
                                ),
                                listOf(
                                    it.fullName,
                                    children.toCommaSeparated()
                                )
                            )
                        val fragment = childFragmentManager.findFragmentById(R.id.observationFrame)
                        when (fragment) {
                            is NormalObservationReviewFragment -> fragment.grantChildrenEditableAccess()
                            is AddEditAssessmentFragment -> fragment.grantChildrenEditableAccess()
                            is AddEditTwoYearAssessmentFragment -> fragment.grantChildrenEditableAccess()
                        }
                    }

                )
        )
    }

    /**
     * Confirm asks the view model to change ownership. The result arrives through
     * takeObservationOwnerShipObservable, which hides the change-author link.
     */
    private fun showChangeAuthorConfirmationMessageDialog() {
        val messageHeaderText = getString(R.string.change_author_confirmation_msg)
        val dialog = ConfirmActionDialog(messageHeaderText)
        dialog.onConfirmClickedObservable
            .subscribeBy(
                onNext = {
                    viewModel.changeObservationOwnership()
                    dialog.dismiss()
                }
            )
        dialog.onCancelClickedObservable
            .subscribeBy(
                onNext = {
                    dialog.dismiss()
                }
            )
        dialog.show(childFragmentManager, "change_author_dialog")
    }

    /**
     * Confirm requests deletion. The outcome arrives through deleteObservationObservable, which
     * shows a message and leaves the screen.
     */
    private fun showDeleteConfirmationDialog() {
        val messageHeaderText = getString(R.string.delete_observation_confirmation_msg)
        val dialog = ConfirmActionDialog(messageHeaderText)
        dialog.onConfirmClickedObservable
            .subscribeBy(
                onNext = {
                    viewModel.deleteObservation()
                    dialog.dismiss()
                }
            )
        dialog.onCancelClickedObservable
            .subscribeBy(
                onNext = {
                    dialog.dismiss()
                }
            )
        dialog.show(childFragmentManager, "delete_observation_dialog")
    }

    /**
     * Besides the base behaviour, this drives the indicator inside this fragment's layout;
     * requireView throws IllegalStateException if no view exists when it is called.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    private fun subscribeToDeleteObservation() {
        addDisposable(viewModel.deleteObservationObservable.subscribeBy(onNext = {
            activity?.showSnackbar(it)
            activity?.supportFragmentManager?.popBackStackImmediate()
        }))
    }

    private fun subscribeTakeObservationObservable() {
        addDisposable(viewModel.takeObservationOwnerShipObservable.subscribeBy(onNext = {
            activity?.showSnackbar(it)
            requireView().findViewById<TextView>(R.id.tvChangeAuthor).visibility = View.GONE
        }))
    }

    /**
     * The base handling runs first, then the message is also shown in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * The status is sent only on confirm. Pending edits in the hosted fragment are saved along
     * with it through approveObservation.
     */
    private fun showApproveObservationConfirmation(selectedStatus: String) {
        val messageHeaderText = getString(R.string.approve_observation_confirmation)
        val dialog = ConfirmActionDialog(messageHeaderText)
        // approveObservation checks for pending edits at confirm time, not when the dialog opened,
        // so edits made in between are still included.
        dialog.onConfirmClickedObservable
            .subscribeBy(
                onNext = {
                    approveObservation()
                    dialog.dismiss()
                }
            )
        dialog.onCancelClickedObservable
            .subscribeBy(
                onNext = {
                    dialog.dismiss()
                }
            )
        dialog.show(childFragmentManager, "approve_observation_dialog")
    }
}
