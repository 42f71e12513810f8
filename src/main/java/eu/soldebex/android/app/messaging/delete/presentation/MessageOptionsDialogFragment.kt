/*
 * Shows a bottom-anchored options dialog for one chat message, offering delete and copy actions
 * whose visibility and outcomes come from MessageOptionsViewModel. onCreate builds the view model,
 * subscribes to its LiveData streams and only then hands it the message, whose checks post the
 * visibility and dismiss flags. The observers are bound to the fragment lifecycle, so they fire
 * only once it is started, after onViewCreated, which is why they can call requireView. Clicks set
 * up in onViewCreated call into the view model, and results come back through the same streams to
 * hide rows, dismiss the dialog or show an error.
 */
package eu.soldebex.android.app.messaging.delete.presentation

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.conversation.enitites.MessageView
import org.kodein.di.generic.factory

class MessageOptionsDialogFragment : BaseDialogFragment() {
    companion object {
        private const val PARAM_ARGS_EXTRA_MESSAGE_ID = "message_item"

        /**
         * Stores the message as a Parcelable argument under the key above so it survives fragment
         * recreation; onCreate reads it back.
         */
        fun newInstance(msgView: MessageView): MessageOptionsDialogFragment =
            MessageOptionsDialogFragment().apply { setArgs(PARAM_ARGS_EXTRA_MESSAGE_ID to msgView) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Anchors the dialog to the bottom edge; onStart then stretches it to full width.
        dialog?.window?.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        return inflater.inflate(R.layout.fragment_delete_message, container, false)
    }

    private val viewModelFactory: (Fragment) -> MessageOptionsViewModel by factory()
    private lateinit var viewModel: MessageOptionsViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory(this)
        // A missing argument falls back to an empty MessageView, so the view model still receives
        // a message, with an empty id.
        val messageContent = arguments?.getParcelable<MessageView>(PARAM_ARGS_EXTRA_MESSAGE_ID) ?: MessageView()

        observeOnDeleteMessageLiveData()
        observeOnDeleteMessageOptionPermissableLiveData()
        observeOnMessageCopiedLiveData()
        observeOnCopyMessageEnabledLiveData()
        observeOnDismissMessageLiveData()
        viewModel.setSelectedMessage(messageContent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RelativeLayout>(R.id.rlDelete).apply {
            setOnClickListener {
                viewModel.deleteMessage()
            }
        }

        requireView().findViewById<RelativeLayout>(R.id.rlCopy).apply {
            setOnClickListener {
                // Copying needs a Context to reach the clipboard service; if the fragment is
                // detached, the click does nothing.
                this@MessageOptionsDialogFragment.context?.let { viewModel.copyMessageContent(it) }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Makes the dialog span the screen width while its height follows the content.
        dialog?.window?.setLayout(MATCH_PARENT, WRAP_CONTENT)
    }

    fun observeOnDeleteMessageLiveData() {
        // The first element reports success, which closes the dialog; on failure the second
        // element, the error text, is shown in an error dialog.
        viewModel.deleteMessageObservable.observe(this) { response ->
            if (response.first) {
                dismiss()
            } else {
                errorDialog(response.second)
            }
        }
    }

    private fun observeOnDeleteMessageOptionPermissableLiveData() {
        // Hides the delete row when the view model finds the message too old to delete.
        viewModel.onMessageDeleteOptionPermissable.observe(this) { isPermissable ->
            requireView().findViewById<RelativeLayout>(R.id.rlDelete).visible(isPermissable)
        }
    }

    private fun observeOnMessageCopiedLiveData() {
        viewModel.onMessageCopiedLiveData.observe(this) {
            dismiss()
        }
    }

    private fun observeOnCopyMessageEnabledLiveData() {
        viewModel.onCopyMessageEnabledLiveData.observe(this) {
            // Hidden for messages with media, since only the text is ever copied.
            requireView().findViewById<RelativeLayout>(R.id.rlCopy).visible(it)
        }
    }

    private fun observeOnDismissMessageLiveData() {
        viewModel.onDismissMessageLiveData.observe(this) {
            // A true value means neither delete nor copy is offered, so the dialog closes without
            // showing options.
            if (it) {
                dismiss()
            }
        }
    }

}
