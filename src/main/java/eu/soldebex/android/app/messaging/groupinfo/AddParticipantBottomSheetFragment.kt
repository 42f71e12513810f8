/*
 * Shows a dialog where the user picks recipients to add to an existing conversation, hosting
 * AddParticipantFragment as a child and passing its selection to AddParticipantViewModel. onCreate
 * reads the conversation ID and current participant IDs from the arguments, wires every observer
 * and then starts the view model. onViewCreated installs the child and the Cancel and Add buttons.
 * The child reports each selection through a fragment result, which stores the list in the view
 * model and toggles the Add button. Navigation to the conversation, a successful add and an
 * authorization error each end by dismissing the dialog.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.android.app.messaging.send.flow.SendNewMessageFlow
import org.kodein.di.generic.factory

class AddParticipantBottomSheetFragment : BaseDialogFragment() {

    /**
     * Both providers are Kodein factories called with an argument: the view model is built for
     * this fragment, and the flow for the host activity.
     */
    private val viewModelFactory by factory<Fragment, AddParticipantViewModel>()
    private val flowProvider by factory<BaseActivity, SendNewMessageFlow>()

    private lateinit var viewModel: AddParticipantViewModel
    private lateinit var flow: SendNewMessageFlow

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return object : Dialog(requireContext()) {
            /**
             * A system back press on the dialog also runs cancelAddParticipant after the default
             * handling.
             */
            override fun onBackPressed() {
                super.onBackPressed()
                cancelAddParticipant()
            }
        }
    }

    /**
     * Pops the child back stack only when it has entries. It is reached from onAddBtnClicked, not
     * from the dialog's back press.
     */
    private fun onBackPressed() {
        val fragmentManager = childFragmentManager
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let {
            // The cast requires the host activity to be a BaseActivity. flow is only assigned
            // while an activity is attached.
            flow = flowProvider(it as BaseActivity)
        }
        viewModel = viewModelFactory(this)
        viewModel.isTablet = isTablet()
        // Missing arguments fall back to an empty ID list and an empty conversation ID.
        viewModel.participantsIDs = arguments?.getStringArrayList(ARG_PARTICIPANTS_IDS) ?: emptyList()
        viewModel.conversationID = arguments?.getString(ARG_CONVERSATION_ID) ?: ""
        // Every observer is registered with this fragment as owner before viewModel.start() runs.
        setResultListener()
        observeOnAddBtnClicked()
        observeToNavigateConversation()
        observeNotAuthorized()
        observeOnParticipantAdded()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_add_participants_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // On phones the dialog fills the screen, while tablets keep the default dialog size.
        if (!isTablet()) {
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // The child is seeded with the IDs already in the group.
        val fragment = AddParticipantFragment.newInstance(viewModel.participantsIDs)
        childFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
        this.view!!.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // Asks for confirmation only when something is selected. With nothing selected, Cancel
            // closes at once.
            if (viewModel.selectedRecipientList.isNotEmpty()) {
                showConfirmationDialog()
            } else {
                cancelAddParticipant()
            }
        }
        this.view!!.findViewById<TextView>(R.id.tv_add_participant).setOnClickListener {
            viewModel.addParticipants()
        }
    }

    private fun setResultListener() {
        // The request key and bundle key must match the ones the child uses when it sets its
        // result. A result without the list is ignored, so the stored selection and the button
        // state stay unchanged.
        childFragmentManager.setFragmentResultListener("add_enabled_request_key", this) { _, bundle ->
            val list =
                bundle.getParcelableArrayList<RecipientModel>("arg_selected_recipients_list")
            if (list != null) {
                viewModel.selectedRecipientList = list
                // Add is enabled only for a non-empty selection. For example, clearing the last
                // recipient disables it.
                view!!.findViewById<TextView>(R.id.tv_add_participant).isEnabled = list.isNotEmpty()
            }
        }
    }

    private fun observeOnAddBtnClicked() {
        viewModel.onAddBtnClicked.observe(this) {
            onBackPressed()
        }
    }

    private fun observeToNavigateConversation() {
        viewModel.openConversationLiveData.observe(this) {
            // Opens the conversation through the flow using this dialog's child fragment manager,
            // then closes the dialog.
            flow.openConversation(it, childFragmentManager)
            cancelAddParticipant()
        }
    }

    fun cancelAddParticipant() {
        dismiss()
    }

    private fun observeNotAuthorized() {
        viewModel.notifyNotAuthorized.observe(this) {
            // Closing the error dialog also closes this one.
            errorDialog(this@AddParticipantBottomSheetFragment, it) {
                cancelAddParticipant()
            }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Runs the base handling and then shows the message in an error dialog.
        errorDialog(this, error)
    }

    private fun showConfirmationDialog() {
        val dialogMessage = getString(R.string.save_changes_question)
        // Yes adds the selected participants. No discards the selection and closes the dialog.
        ConfirmDialog.newInstance(
            dialogMessage,
            { viewModel.addParticipants() },
            { cancelAddParticipant() },
            R.string.yes,
            R.string.no
        )
            .show(childFragmentManager, "confirm_dialog")
    }

    companion object {
        private const val ARG_CONVERSATION_ID = "arg_conversation_id"
        private const val ARG_PARTICIPANTS_IDS = "arg_participants_ids"

        fun newInstance(
            conversationID: String,
            groupParticipantsIds: List<String>
        ): AddParticipantBottomSheetFragment {
            return AddParticipantBottomSheetFragment().apply {
                // Stored as key pairs that onCreate reads back under the same constants.
                setArgs(
                    ARG_PARTICIPANTS_IDS to groupParticipantsIds,
                    ARG_CONVERSATION_ID to conversationID
                )
            }
        }
    }

    private fun observeOnParticipantAdded() {
        viewModel.participantAddedSuccessfully.observe(this) {
            // The snackbar is shown only if the view still exists. The dialog is dismissed once
            // the snackbar is dismissed, whatever the dismissal event, so the message is seen
            // before the dialog closes.
            view?.let { view ->
                Snackbar.make(view, it, Snackbar.LENGTH_LONG).addCallback(object :
                    BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        dismiss()
                    }
                }).show()
            }
        }
    }
}
