/*
 * Lets the user pick recipients and type a message, then asks SendMessageViewModel to create a
 * conversation. Recipients passed in the arguments are validated in onCreate and preselected in
 * the view. Each later change to the selection clears the recipients error and is validated again.
 * Submit is enabled only while the view model's can-send flag is true and the text is non-empty,
 * and it is disabled while loading. The dialog dismisses when a conversation-created value arrives
 * or when cancel is clicked.
 */
package eu.soldebex.android.app.messaging.sendmessagedialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner

import com.jakewharton.rxbinding2.view.clicks
import com.soldebex.domain.entities.RecipientsSearchType

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.hideKeyboard
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.ValidationError

import kotlinx.android.synthetic.main.fragment_send_message2.view.*

import org.kodein.di.generic.factory

class SendMessageDialogFragment : BaseDialogFragment() {

    /**
     * This is a factory from the DI container; onCreate calls it with the fragment to get the view
     * model.
     */
    private val viewModelProvider by factory<BaseDialogFragment, SendMessageViewModel>()

    override fun getBaseViewModel(): BaseViewModel = viewModel

    companion object {
        private const val ARG_RECIPIENTS = "recipients"

        /**
         * A null list is stored in the arguments as well; onCreate then treats missing recipients
         * as an empty list.
         */
        fun newInstance(recipients: List<RecipientView>? = null): SendMessageDialogFragment {
            return SendMessageDialogFragment().apply { setArgs(ARG_RECIPIENTS to recipients) }
        }
    }

    private lateinit var viewModel: SendMessageViewModel
    private var recipientsList: List<RecipientView>? = null
    /**
     * Holds the last can-send value from the view model; updateCanSendMessage combines it with the
     * message text.
     */
    private var canSendMessage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelProvider(this)
        recipientsList = arguments?.getParcelableArrayList(ARG_RECIPIENTS)

        // The observers are attached before the initial validation call so that its results reach
        // the dialog.
        subscribeToViewModel()
        // For example, with no recipients argument, validation runs on an empty list.
        viewModel.validatedRecipients(recipientsList?.toList() ?: emptyList())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_send_message2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recipientsList?.let {
            requireView().select_recipients_view.setSelectedRecipients(it)
        }
        requireView().select_recipients_view.setSearchType(RecipientsSearchType.MESSAGING)

        requireView().select_recipients_view.setOnRecipientsChangedListener {
            // The previous recipients error is cleared before the new selection is validated.
            requireView().select_recipients_view.error(null)
            viewModel.validatedRecipients(it)
        }

        requireView().message_editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) = Unit
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) = Unit

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                // Enablement is checked again on every text change because it depends on the text
                // being non-empty.
                updateCanSendMessage()
            }
        })

        requireView().submit_button.clicks()
            .subscribe {
                hideKeyboard()
                // This sends the current text and the view's current selection, not the list from
                // the arguments.
                viewModel.createConversation(
                    message = requireView().message_editText.text.toString(),
                    selectedRecipients = requireView().select_recipients_view.getSelectedRecipients()
                )
            }

        requireView().cancel_button.clicks()
            .subscribe {
                dismiss()
            }
    }

    override fun showError(error: String) {
        showSnackbar(error)
    }

    override fun onValidationErrors(errors: List<ValidationError>) {
        errors.forEach {
            // Error names other than these two keys are ignored.
            when (it.name) {
                "message_recipients" -> {
                    requireView().select_recipients_view.error(it.error)
                }
                "message_body" -> {
                    requireView().message_editText.error = it.error
                }
            }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().loading_indicator_view.setLoading(visible)
        // The button is disabled while loading; hiding the indicator sets it enabled again without
        // checking canSendMessage.
        requireView().submit_button.isEnabled = !visible
    }

    private fun subscribeToViewModel() {
        // A null value is passed as false, and the dialog dismisses either way.
        viewModel.conversationCreatedObservable.observe(this) { messageSentCompleted(it ?: false) }
        // The fragment itself is the lifecycle owner for each of these observers.
        observerChildrenWithoutContacts(viewModel, this)
        observeCanSendMessage(viewModel, this)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
    }

    private fun observerChildrenWithoutContacts(
        messagingViewModel: SendMessageViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        messagingViewModel.childrenWithoutContactsObservable
            .observe(lifecycleOwner) { childrenWithoutContacts ->
                childrenWithoutContacts?.let {
                    showChildrenWithNoContacts(it)
                }
            }
    }

    private fun observeCanSendMessage(
        messagingViewModel: SendMessageViewModel,
        lifecycleOwner: LifecycleOwner
    ) {
        messagingViewModel.canSendMessageObservable.observe(lifecycleOwner) {
            it?.let {
                // Null values leave the previous flag unchanged.
                canSendMessage = it
                updateCanSendMessage()
            }
        }
    }

    private fun messageSentCompleted(it: Boolean) {
        dismiss()
    }

    private fun showChildrenWithNoContacts(showNote: Pair<Boolean, String>) {
        requireView().children_text_view.text = showNote.second
        // The pair's first value controls the note's visibility, and its second value supplies the
        // text.
        requireView().note_layout.visible(showNote.first)
    }

    private fun updateCanSendMessage() {
        val isEnabled: Boolean =
            canSendMessage && requireView().message_editText.text.isNotEmpty()
        requireView().submit_button.isEnabled = isEnabled
    }
}
