/*
 * Full-screen dialog that starts with NewMessageFragment in R.id.container. It pushes
 * CreateNewMessageFragment when tv_chat is pressed. Child fragments report the current recipient
 * selection through a fragment result, which is kept on the view model and enables tv_chat. When
 * the view model emits a conversation, the flow opens it and the dialog dismisses itself. onCreate
 * builds the flow and view model and registers every listener before calling viewModel.start().
 */
package eu.soldebex.android.app.messaging.new_message.presentation

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.TextView

import androidx.fragment.app.Fragment

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.inVisible
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.CreateNewMessageFragment
import eu.soldebex.android.app.messaging.new_message.create_new_mesage.CreateNewMessageViewModel
import eu.soldebex.android.app.messaging.new_message.recipients.RecipientModel
import eu.soldebex.android.app.messaging.send.flow.SendNewMessageFlow

import org.kodein.di.generic.factory

class NewMessageBottomSheetFragment : BaseDialogFragment() {
    /**
     * Assigned in onCreate only when an activity is attached. The conversation observer reads it.
     */
    private lateinit var flow: SendNewMessageFlow

    override fun getBaseViewModel(): BaseViewModel = viewModel

    private lateinit var viewModel: CreateNewMessageViewModel

    private val viewModelFactory: (Fragment) -> CreateNewMessageViewModel by factory()

    private val flowProvider by factory<BaseActivity, SendNewMessageFlow>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // System back always dismisses the whole dialog; it does not pop the child back stack.
        return object : Dialog(requireContext()) {
            @Override
            override fun onBackPressed() {
                super.onBackPressed()
                cancelNewMessage()
            }
        }
    }

    /**
     * Pops one child entry and does nothing on an empty stack. It is driven by onAddBtnClicked,
     * which returns from CreateNewMessageFragment to NewMessageFragment.
     */
    private fun onBackPressed() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The host activity must be a BaseActivity, or the cast throws.
        activity?.let {
            flow = (flowProvider)(it as BaseActivity)
        }
        viewModel = (viewModelFactory)(this)
        // isTablet is set before start() so the view model can read it from the start.
        viewModel.isTablet = isTablet()

        setResultListener()
        checkOnBackStackChanged()
        observeOnAddBtnClicked()

        observeToNavigateConversation()
        viewModel.start()
    }

    private fun checkOnBackStackChanged() {
        // After every back stack change, tv_chat is passed to inVisible depending on whether the
        // fragment now in the container is a NewMessageFragment.
        childFragmentManager.addOnBackStackChangedListener {
            val fragment = childFragmentManager.findFragmentById(R.id.container)
            requireView().findViewById<TextView>(R.id.tv_chat).inVisible(fragment !is NewMessageFragment)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            R.layout.fragment_new_message_bottom_sheet,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog window to fill the screen.
        dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        val fragment = NewMessageFragment.newInstance()
        childFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            // On tablets the view model is told about the cancel before the dialog is dismissed.
            if (isTablet()) viewModel.cancelCreateNewMessage()
            cancelNewMessage()
        }
        requireView().findViewById<TextView>(R.id.tv_chat).setOnClickListener {
            // Uses add rather than replace, so NewMessageFragment stays underneath and a pop
            // returns to it. The fragment receives the selection saved by the result listener.
            val fragment = CreateNewMessageFragment.newInstance(viewModel.selectedRecipientList)
            childFragmentManager.beginTransaction()
                .add(R.id.container, fragment)
                .addToBackStack("CreateNewMessageFragment")
                .commit()
        }
    }

    private fun setResultListener() {
        // A result without the list is ignored. An empty list stores the empty selection and
        // disables tv_chat.
        childFragmentManager.setFragmentResultListener("chat_enabled_request_key", this) { _, bundle ->
            val list = bundle.getParcelableArrayList<RecipientModel>("arg_selected_recipients_list")
            list?.let {
                viewModel.selectedRecipientList = it
                requireView().findViewById<TextView>(R.id.tv_chat).isEnabled = it.isNotEmpty()
            }
        }
    }

    private fun observeOnAddBtnClicked() {
        // The fragment itself is the lifecycle owner, so events stop once it is destroyed.
        viewModel.onAddBtnClicked.observe(this) { onBackPressed() }
    }

    private fun observeToNavigateConversation() {
        viewModel.openConversationLiveData.observe(this) {
            // The conversation is opened through the child fragment manager before the dialog is
            // dismissed.
            flow.openConversation(it, childFragmentManager)
            cancelNewMessage()
        }
    }

    private fun cancelNewMessage() {
        dismiss()
    }

    companion object {
        fun newInstance(): NewMessageBottomSheetFragment {
            val fragment = NewMessageBottomSheetFragment()
            fragment.setArgs()
            return fragment
        }
    }
}
