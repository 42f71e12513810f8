/*
 * Shows a confirmation dialog for deleting a single event whose id travels through the fragment
 * arguments. onCreate reads that id and gets the view model from an injected factory keyed on the
 * hosting activity. onCreateDialog inflates the shared confirm layout and wires its two buttons.
 * onResume subscribes to the loading, error and success streams before calling start, and confirm
 * forwards the stored id to the view model. On success a snackbar is shown and the dialog closes;
 * the error overrides hide the loading overlay and either dismiss or retry the same deletion.
 */
package eu.soldebex.android.app.events.delete.presentation

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.retryErrorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

import org.kodein.di.generic.factory

class DeleteEventDialogFragment : BaseDialogFragment() {

    private lateinit var viewModel: DeleteEventViewModel
    /**
     * Empty until onCreate reads the argument, and it stays empty if the argument is missing;
     * confirm and retry still pass that value on.
     */
    private var eventId: String = ""
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * Invoked only in onCreate, so the lateinit viewModel, and with it getBaseViewModel, throws if
     * accessed before then.
     */
    private val viewModelProvider: (BaseActivity) -> DeleteEventViewModel by factory()

    companion object {
        private const val ARG_EVENT_ID = "event_id"

        // The id is kept in the arguments bundle rather than a field, so onCreate can read it back
        // after the fragment is recreated.
        fun newInstance(eventId: String): DeleteEventDialogFragment {
            val fragment = DeleteEventDialogFragment()
            fragment.setArgs(ARG_EVENT_ID to eventId)
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        eventId = arguments?.getString(ARG_EVENT_ID) ?: ""

        // The cast throws if the host activity is not a BaseActivity.
        viewModel = viewModelProvider(activity as BaseActivity)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val inflater: LayoutInflater = LayoutInflater.from(context)
        // The force unwrap throws if the fragment is not attached when the dialog is built.
        val builder = AlertDialog.Builder(activity!!, R.style.BaseAlertDialogTheme)

        // No parent is given here; the view is attached to the dialog through builder.setView
        // below.
        val dialogView: View = inflater.inflate(R.layout.layout_base_confirm_dialog, null)
        initView(dialogView)
        builder.setView(dialogView)

        return builder.create()
    }

    private fun initView(view: View?) {

        view?.let {

            it.findViewById<TextView>(R.id.dialog_confirm_msg)?.let {
                // Fills the "{{object}}" placeholder in the confirmation template with the
                // lowercased event label.
                it.text = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText(listOf("{{object}}"), listOf(getString(R.string.event).toLowerCase()))
            }
            // Each lookup is null-safe, so a layout lacking one of these views just skips that
            // binding.
            it.findViewById<Button>(R.id.confirm_button)?.let {
                it.setOnClickListener { onConfirmClick() }
            }
            it.findViewById<Button>(R.id.cancel_button)?.let {
                it.setOnClickListener { onCancelClick() }
            }

        }
    }

    override fun onResume() {
        super.onResume()

        // Subscribing before start() lets emissions caused by start reach the dialog; each
        // subscription is registered through addDisposable.
        subscribeFullScreenLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeDeleteEventSuccess(viewModel)

        viewModel.start()
    }

    override fun showError(error: String) {
        hideFullScreenLoadingDialog()
        // The dialog is dismissed from the error dialog's callback, so the deletion is abandoned.
        errorDialog(error) { this.dismiss() }
    }

    override fun showErrorWithRetry(error: String) {
        hideFullScreenLoadingDialog()
        // Retry reuses the id read in onCreate.
        retryErrorDialog(error) { deleteEvent(eventId) }
    }

    private fun subscribeFullScreenLoadingVisible(viewModel: DeleteEventViewModel) {
        addDisposable(viewModel.isFullScreenLoadingVisibleObservable
                .subscribe { isShown ->
                    setFullScreenLoadingIndicatorVisible(isShown)
                })
    }

    private fun subscribeDeleteEventSuccess(viewModel: DeleteEventViewModel) {
        addDisposable(viewModel.getDeleteEventSuccessObservable()
                .subscribe { message ->
                    onDeleteSuccess(message)
                })
    }

    private fun onConfirmClick() {
        deleteEvent(eventId)
    }

    private fun onCancelClick() {
        dismiss()
    }

    private fun deleteEvent(eventId: String) {
        viewModel.deleteEvent(eventId)
    }

    private fun onDeleteSuccess(message: String) {
        // The success stream supplies the snackbar text; the dialog closes right after it.
        showSnackbar(message)
        dismiss()
    }
}
