/*
 * A dialog that shows one child's photo, name, age and class, and pickup status, and offers
 * edit-pickup, check-in or check-out, and cancel actions. In onCreate it builds the view model for
 * the host activity, registers its observers, reads both models from the arguments, then sets the
 * recipient id and starts the view model. onViewCreated binds the views and click handlers.
 * Check-in goes through the view model, and its observers either ask for a survey, show an error,
 * or launch CheckInOutActivity. A RESULT_OK from that activity closes the dialog and pops back to
 * "ContactChildrenPickupFragment".
 */
package eu.soldebex.android.app.children.pickup.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.flow.ContactChildrenPickupFlow
import eu.soldebex.android.app.children.flow.ContactChildrenPickupFlowController
import eu.soldebex.android.app.children.report.CheckInOutActivity
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView

import kotlinx.android.synthetic.main.dialog_fragment_child_pickup_checkout.*

import org.kodein.di.generic.factory

class ChildPickupCheckoutDialog : BaseDialogFragment() {
    /**
     * Kodein factory that takes the host activity. It is called once in onCreate to create the
     * view model.
     */
    private val viewModelProvider: (BaseActivity) -> ChildPickupCheckoutViewModel by factory()
    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(
        R.layout.dialog_fragment_child_pickup_checkout,
        container,
        false
    )

    /**
     * Assigned in onCreate before anything reads it, so getBaseViewModel must not be called
     * earlier.
     */
    private lateinit var viewModel: ChildPickupCheckoutViewModel

    /**
     * Empty default that stays in place if the argument is missing.
     */
    private var childModel = ChildModelView()
    private var childPickupModelView = ChildPickupModelView()
    private lateinit var flowController: ContactChildrenPickupFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a BaseActivity, or this cast throws.
        viewModel = viewModelProvider(activity as BaseActivity)
        // Both observers use this fragment as lifecycle owner and are attached before start() is
        // called below.
        observeToOnSurveyDetailsFetched()
        observeToNavigateToCheckInActivity()
        flowController = ContactChildrenPickupFlowController(activity as BaseActivity)

        childModel = arguments?.getParcelable(ARG_CHILD_MODEL) ?: ChildModelView()
        childPickupModelView = arguments?.getParcelable(ARG_PICKUP_MODEL) ?: ChildPickupModelView()

        // The recipient id is set before start().
        viewModel.setRecipientId(childModel.recipientId)
        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        child_avatar.loadCircleCroppedImage(childModel.photo, size = "200x200")
        child_name_text_view.text = childModel.fullName
        child_details_text_view.text =
            "${childModel.age} | ${childModel.classModel?.name}"
        // set pickup description
        pickup_status_text.text = viewModel.getPickupText(childPickupModelView)
        // The edit icon appears only for a pickup that already has a non-empty id.
        pickup_edit.visible(childPickupModelView.id.isNotEmpty())
        pickup_layout.setOnClickListener {
            // Closes this dialog first so the pickup dialog does not open on top of it.
            dismiss()
            flowController.openChildPickupDialog(
                childModel,
                childPickupModelView,
                viewModel.getPickupDialogMode(childPickupModelView, childModel)
            )
        }
        check_in_button.text = viewModel.getButtonText(childModel.lastStatus)
        check_in_button.setOnClickListener {
            // If the fragment has no context, the click is ignored.
            context?.let {
                // A status of 11 launches check-out directly. A status of -1 or 12 goes through
                // the view model's check-in path. Any other value does nothing.
                when (childModel.lastStatus) {
                    11 -> {
                        startActivityForResult(
                            CheckInOutActivity.checkOutIntent(it, childModel.id),
                            RC_CHECK_IN_OUT
                        )
                    }
                    -1, 12 -> {
                        viewModel.onCheckInClicked()
                    }
                }
            }
        }
        cancel_button.setOnClickListener {
            dismissTheDialog()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request closes the dialog. A cancelled check-in or check-out
        // leaves it open.
        if (requestCode == RC_CHECK_IN_OUT && resultCode == Activity.RESULT_OK) {
            dismissTheDialog()
        }
    }

    /**
     * Launches check-in with the child id, the pickup-required flag and the current pickup model.
     * Its result comes back through onActivityResult with RC_CHECK_IN_OUT.
     */
    private fun onNavigateToCheckIn() {
        context?.let {
            startActivityForResult(
                CheckInOutActivity.checkInIntent(
                    it,
                    childModel.id,
                    childModel.isPickupRequired,
                    childPickupModelView
                ),
                RC_CHECK_IN_OUT
            )
        }
    }

    /**
     * Used by both cancel and a successful check-in/out. It dismisses the dialog and then pops the
     * host's navigation back to the named fragment, if the host has a navigation manager.
     */
    private fun dismissTheDialog() {
        dismiss()
        (activity as BaseActivity).navigationManager?.popToFragment("ContactChildrenPickupFragment", true)
    }

    private fun observeToOnSurveyDetailsFetched() {
        // The emitted pair's first value decides the path. If it is false, an error dialog shows,
        // with the institution name replacing {{strInstitute}}. If it is true and second is
        // non-empty, the survey dialog opens and continues to check-in through its callback. If
        // second is empty, check-in starts at once.
        viewModel.onSurveyDetailsFetched.observe(this) {
            val hasDismissed = it.first
            if (hasDismissed) {
                if (it.second.isNotEmpty()) {
                    flowController.openSubmitSurveyDialog(it.second) { onNavigateToCheckIn() }
                } else {
                    onNavigateToCheckIn()
                }
            } else {
                errorDialog(
                    getString(R.string.institute_pickup_survey_required)
                        .replacePlaceHolderWithText(
                            "{{strInstitute}}",
                            viewModel.institutionName
                        )
                )
            }
        }
    }

    private fun observeToNavigateToCheckInActivity() {
        viewModel.navigateToCheckInActivity.observe(this) {
            onNavigateToCheckIn()
        }
    }

    companion object {

        private const val ARG_CHILD_MODEL = "child_model"
        private const val ARG_PICKUP_MODEL = "pickup_model"
        /**
         * Request code that onActivityResult matches for both check-in and check-out.
         */
        private const val RC_CHECK_IN_OUT = 100

        /**
         * Packs both models into the arguments under the keys that onCreate reads back.
         */
        fun newInstance(
            childPickupModelView: ChildPickupModelView,
            childModelView: ChildModelView
        ): ChildPickupCheckoutDialog {
            return ChildPickupCheckoutDialog().apply {
                setArgs(
                    ARG_PICKUP_MODEL to childPickupModelView,
                    ARG_CHILD_MODEL to childModelView
                )
            }
        }
    }
}
