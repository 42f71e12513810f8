/*
 * Shows a full-screen dialog that lists a conversation's participants, filters them by a typed
 * keyword, and lets the user promote, demote or remove members. onCreate seeds the view model from
 * the arguments built by newInstance and registers every observer. initView then binds an adapter
 * to the view model's participantsList, so later changes only need notifyDataSetChanged. Tapping a
 * row asks the view model for options, which come back through LiveData and open a bottom sheet.
 * The chosen option ID is then routed to toggleAdmin or to a removal confirmation.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.soldebex.domain.entities.ConversationUser
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.BottomSheetOptionsModel
import kotlinx.android.synthetic.main.fragment_search_conversation_participants.view.*
import org.kodein.di.generic.factory

class SearchConversationParticipantsFragment : BaseDialogFragment() {

    /**
     * Assigned in initView but used by observers registered in onCreate; this works because
     * LiveData delivers only once the fragment is started, which comes after onViewCreated.
     */
    private lateinit var conversationParticipantsAdapter: GroupParticipantsAdapter

    /**
     * Kodein factory binding that yields a function from a fragment to its view model; it is
     * invoked once, in onCreate.
     */
    private val viewModelProvider: (Fragment) -> SearchConversationParticipantsViewModel by factory()
    private lateinit var viewModel: SearchConversationParticipantsViewModel

    /**
     * Read from the arguments in onCreate; defaults to false when the argument is absent. It is
     * handed to the adapter and can later be overridden by observeToDisableAdminActions.
     */
    private var isAdmin: Boolean = false
    private var userID: String = ""

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the setters and observer registrations below, since they all dereference
        // viewModel.
        viewModel = viewModelProvider(this)
        // A missing participants argument yields an empty list rather than null.
        viewModel.setParticipantsList(
            arguments?.getParcelableArrayList(ARG_PARTICIPANTS) ?: arrayListOf()
        )
        isAdmin = arguments?.getBoolean(ARG_IS_ADMIN) ?: false
        userID = arguments?.getString(ARG_USER_ID) ?: ""
        viewModel.setConversationId(
            arguments?.getString(ARG_CONVERSATION_ID) ?: ""
        )
        observeOnSearchResults()
        observeToShowOptions()
        observeOnAdminToggled()
        observeOnParticipantRemoved()
        observeToRedirect()
        observeToRefreshParticipantsList()
        observeToDisableAdminActions()
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_conversation_participants, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog window to fill the screen in both dimensions.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        initView()
    }

    fun initView() {
        // The adapter shares the view model's participantsList, and a row click hands that user to
        // buildOptionsList. The result returns through observeToShowOptions.
        conversationParticipantsAdapter = GroupParticipantsAdapter(
            viewModel.participantsList,
            isAdmin,
            userID
        ) { viewModel.buildOptionsList(it) }
        view!!.participants_recycler_view.apply {
            layoutManager = verticalLayoutManager()
            adapter = conversationParticipantsAdapter
        }
        // A null text is passed on as an empty keyword.
        view!!.search_widget.setOnTextChanged { text, _ -> onSearchTextChanged(text ?: "") }
        // Shows the size of the full list, e.g. 12 participants gives "12 " followed by the
        // participants string.
        view!!.tv_participants_count.text = "${viewModel.participantsList.size} ${getString(R.string.participants)}"
        view!!.back_image_view.setOnClickListener { dismiss() }
    }

    private fun onSearchTextChanged(keyword: String) {
        viewModel.searchForParticipants(keyword)
        // The count label's visibility change is posted to the UI thread and keyed on whether the
        // keyword is non-empty.
        requireActivity().runOnUiThread {
            view!!.tv_participants_count.inVisible(keyword.isNotEmpty())
        }
    }

    private fun observeOnSearchResults() {
        viewModel.getGroupMemberParticipantsLiveData().observe(this, Observer {
            conversationParticipantsAdapter.setNewData(it)
            // The no-result label is shown only when the delivered list is empty.
            view!!.tv_no_result.visible(it.isEmpty())
        })
    }

    private fun observeToShowOptions() {
        viewModel.getNotifyOptionsListLiveData().observe(this, Observer {
            // The pair carries the options first and the target participant second.
            openOptionsSheet(it.first, it.second)
        })
    }

    private fun openOptionsSheet(options: List<BottomSheetOptionsModel>, user: ConversationUser) {
        // The callback captures this user, so the selected option applies to the participant whose
        // options were built.
        BottomSheetOptionsFragment.newInstance(options) { onOptionSelected(it, user) }
            .show(childFragmentManager, "BottomSheetOptionsFragment")
    }

    // 1: make admin, 2: dismiss admin, 3: remove from group
    private fun onOptionSelected(optionID: Int, user: ConversationUser) {
        // Option IDs other than 1, 2 and 3 are ignored.
        when (optionID) {
            1 -> viewModel.toggleAdmin(user, true)
            2 -> viewModel.toggleAdmin(user, false)
            3 -> showConfirmationDialog(user)
        }
    }

    private fun observeOnAdminToggled() {
        viewModel.getToggleAdminLiveData().observe(this, Observer { message ->
            if (message.isNotEmpty()) {
                showSuccessMessage(message)
            }
            // Rows are refreshed even when the message is empty, so admin state shown in the list
            // is redrawn either way.
            conversationParticipantsAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnParticipantRemoved() {
        viewModel.getRemoveGroupParticipantLiveData().observe(this, Observer { message ->
            if (message.isNotEmpty()) {
                showSuccessMessage(message)
            }
        })
    }

    private fun showConfirmationDialog(participant: ConversationUser) {
        // Removal runs only from the Yes action; the No action is an empty lambda.
        ConfirmDialog.newInstance(
            "${getString(R.string.remove)} ${participant.fullName} ?",
            { viewModel.removeFromGroup(participant.id.toInt()) },
            {},
            R.string.yes,
            R.string.no
        ).show(childFragmentManager, "confirm_dialog")
    }

    private fun observeToRedirect() {
        // The error dialog's close action dismisses this whole fragment.
        viewModel.getRedirectToListLiveData().observe(this, Observer { errorMessage ->
            errorDialog(errorMessage) { dismiss() }
        })
    }

    override fun setLoadingIndicatorVisible(isVisible: Boolean) {
        super.setLoadingIndicatorVisible(isVisible)
        // Mirrors the view model's loading state onto the indicator in this layout, in addition to
        // the base class handling.
        view!!.loading_indicator_view.setLoading(isVisible)
    }

    override fun showError(errorMessage: String) {
        super.showError(errorMessage)
        // Adds an error dialog on top of the base class handling.
        errorDialog(errorMessage)
    }

    private fun observeToRefreshParticipantsList() {
        viewModel.getNotifyToRefreshListLiveData().observe(this, Observer {
            conversationParticipantsAdapter.notifyDataSetChanged()
            // Recomputes the count after the shared list changes, e.g. from 12 to 11 after a
            // removal.
            view!!.tv_participants_count.text = "${viewModel.participantsList.size} ${getString(R.string.participants)}"
        })
    }

    private fun observeToDisableAdminActions() {
        viewModel.getNotifyToDisableAdminActions().observe(this, Observer {
            // The admin flag from the view model replaces the value passed in the arguments.
            // Rebinding redraws the rows with it.
            conversationParticipantsAdapter.isAdmin = it
            conversationParticipantsAdapter.notifyDataSetChanged()
        })
    }

    private fun showSuccessMessage(msg: String) {
        // The snackbar is skipped when the fragment has no view.
        view?.let {
            Snackbar.make(
                it,
                msg,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    companion object {

        private const val ARG_PARTICIPANTS = "arg_participants"
        private const val ARG_IS_ADMIN = "arg_is_admin"
        private const val ARG_USER_ID = "arg_user_id"
        private const val ARG_CONVERSATION_ID = "arg_conversation_id"

        fun newInstance(
            conversationParticipants: List<ConversationUser>,
            isAdmin: Boolean,
            userId: String,
            conversationId: String
        ): SearchConversationParticipantsFragment =
            SearchConversationParticipantsFragment().apply {
                // Stores the values under the ARG keys that onCreate reads back.
                setArgs(
                    ARG_PARTICIPANTS to conversationParticipants,
                    ARG_IS_ADMIN to isAdmin,
                    ARG_USER_ID to userId,
                    ARG_CONVERSATION_ID to conversationId
                )
            }
    }
}
