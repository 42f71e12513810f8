/*
 * Lets the user share one or more selected documents with chosen recipients at a chosen sharing
 * level. onCreate reads the selection from the fragment arguments into the view model, attaches
 * observers to its LiveData streams with the fragment as owner, and then calls start.
 * onViewCreated wires the buttons, the recipients list and the recipient picker so that user
 * actions call view-model methods. The view model answers through LiveData, and the observers
 * render those answers into the list, the header, the buttons and the loading indicators. The
 * sharing level picked in the popup lives in this fragment and is sent along with each add.
 */
package eu.soldebex.android.app.documents.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.ethanhua.skeleton.RecyclerViewSkeletonScreen
import com.google.android.material.button.MaterialButton
import com.soldebex.domain.entities.RecipientsSearchType
import com.soldebex.domain.entities.SharedDocumentRecipient.ShareLevel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.ConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.common.utils.DocumentsUtils
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.recipients.select.presentation.SelectRecipientsView
import org.kodein.di.generic.factory

class ShareDocumentsDialog : BaseDialogFragment() {

    /**
     * Assigned in onCreate; the adapter callbacks and getBaseViewModel read it, so they must not
     * run before onCreate.
     */
    private lateinit var viewmodel: ShareDocumentsViewModel
    /**
     * Kodein factory keyed by the fragment; it is invoked once in onCreate to obtain the view
     * model.
     */
    private val viewModelProvider: (Fragment) -> ShareDocumentsViewModel by factory()
    /**
     * Built with an empty list when the fragment is constructed; its callbacks only forward remove
     * and level-change events to the view model, and its data is replaced whenever onRecipientList
     * emits.
     */
    private var recipientsAdapter = SharedRecipientsAdapter(arrayListOf(),
        onRecipientRemoveClicked = { recipientView -> viewmodel.onRecipientRemoved(recipientView) },
        onSharingLevelChanged = { recipientId, selectedLevel ->
            viewmodel.changeRecipientSharingLevel(
                recipientId,
                selectedLevel
            )
        }
    )
    /**
     * Assigned only when the loading flag turns true; the false branch of the same observer hides
     * the skeleton stored here.
     */
    private lateinit var recipientsRecyclerSkeleton: RecyclerViewSkeletonScreen
    /**
     * Level applied to the next batch of added recipients; it starts at VIEW, changes only through
     * the popup menu and is not reset after an add, so later adds reuse the last choice.
     */
    var selectedSharingLevel: ShareLevel = ShareLevel.VIEW

    companion object {
        private const val DOCUMENT_ARGS = "extra_doc_args"

        /**
         * The wrapper is stored under DOCUMENT_ARGS and read back in onCreate with getParcelable
         * under the same key.
         */
        fun newInstance(selectedDocsWrapper: SharedDocumentsSelectedWrapperModel): ShareDocumentsDialog =
            ShareDocumentsDialog().apply { setArgs(DOCUMENT_ARGS to selectedDocsWrapper) }
    }

    override fun getBaseViewModel(): BaseViewModel {
        // initialized in onCreate
        return viewmodel
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_share_file, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the observe calls below, since each of them reads viewmodel.
        viewmodel = viewModelProvider.invoke(this)
        // Missing arguments fall back to a default wrapper instead of failing, so the view model
        // always receives a selection model.
        val folderDocumentSelectedModel =
            arguments?.getParcelable<SharedDocumentsSelectedWrapperModel>(DOCUMENT_ARGS)
                ?: SharedDocumentsSelectedWrapperModel()
        viewmodel.setFolderDocumentSelectedModel(folderDocumentSelectedModel)
        observeOnRecipientRemoved(this)
        observeRecipientListAvailable(this)
        observeRecipientListChanged(this)
        observeFolderDocumentLiveData(this)
        observeDocumentSharedSuccessfully(this)
        observeNotifySelectRecipientsView(this)
        observeNotifyShareAction(this)
        observeMultiShareSettingsConfirmationMessageLiveData(this)
        observeRecipientsListLoading(this)
        observeLoadingVisible(viewmodel, this)
        // Runs only after every observer has been attached.
        viewmodel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        with(requireView().findViewById<RecyclerView>(R.id.rvRecipients)) {
            layoutManager = verticalLayoutManager()
            adapter = recipientsAdapter
        }
        requireView().findViewById<RelativeLayout>(R.id.rlRecipientSharingLevel)
            .setOnClickListener {
                // The popup overrides the title of the ownership item with two strings joined in
                // the form "A(B)".
                requireView().findViewById<RelativeLayout>(
                    R.id.rlRecipientSharingLevel
                ).showMenuPopupWithIcon(
                    R.menu.menu_sharing_level, { popupMenu ->
                        popupMenu.menu.findItem(R.id.level_own).title =
                            "${getString(R.string.has_ownership)}(${getString(R.string.staff_only)})"
                    },
                    {
                        // Only the VIEW and OWN items are handled, and any other item leaves the
                        // level and icon unchanged. The level is set even when context is null;
                        // only the icon update is skipped in that case.
                        when (it.itemId) {
                            R.id.level_view -> {
                                selectedSharingLevel = ShareLevel.VIEW
                                context?.let { context ->
                                    requireView().findViewById<ImageView>(R.id.ivSharingLevel)
                                        .setImageDrawable(
                                            ContextCompat.getDrawable(
                                                context, R.drawable.ic_eye_icon
                                            )
                                        )
                                }
                            }
                            R.id.level_own -> {
                                selectedSharingLevel = ShareLevel.OWN
                                context?.let { context ->
                                    requireView().findViewById<ImageView>(R.id.ivSharingLevel)
                                        .setImageDrawable(
                                            ContextCompat.getDrawable(
                                                context, R.drawable.ic_edit_material
                                            )
                                        )
                                }
                            }
                            else -> {

                            }
                        }
                    })
            }
        // The outcome comes back asynchronously, through either the success LiveData or the
        // confirmation message LiveData.
        requireView().findViewById<MaterialButton>(R.id.btnShare).setOnClickListener {
            viewmodel.shareDocument()
        }

        // The search type is set and filtered recipients are cleared before the change listener is
        // attached.
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setSearchType(RecipientsSearchType.DOCUMENTS)
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).removeFilteredRecipients()
        // The add button is enabled exactly when the picker holds at least one selected recipient.
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .setOnRecipientsChangedListener { selectedRecipients ->
                if (selectedRecipients.isEmpty()) {
                    enableAddIcon(false)
                } else {
                    enableAddIcon(true)
                }
            }

        // Sends the picker's current selection together with the current level, then clears the
        // picker whatever the view model does with the request.
        requireView().findViewById<MaterialButton>(R.id.btnAddRecipient).setOnClickListener {
            viewmodel.addRecipients(
                requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view).getSelectedRecipients(),
                selectedSharingLevel
            )
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                .clearSelections()
        }
    }

    /**
     * Keeps the picker consistent when the view model reports that a recipient has been removed
     * from the shared list.
     */
    private fun removeSelectedRecipient(recipientView: RecipientView) {
        requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
            .removeRecipient(recipientView)
    }

    private fun observeNotifyShareAction(owner: LifecycleOwner) {
        viewmodel.notifyShareEnabledLiveData.observe(owner) { enable ->
            requireView().findViewById<MaterialButton>(R.id.btnShare).isEnabled = enable
        }
    }

    /**
     * true builds and shows a new skeleton over the recipients list, false hides the stored one,
     * and null changes nothing.
     */
    private fun observeRecipientsListLoading(owner: LifecycleOwner) {
        viewmodel.isLoadingRecipientsList.observe(owner) { isLoading ->
            if (isLoading == true) {
                recipientsRecyclerSkeleton = showLoadingRecyclerSkeleton(
                    requireView().findViewById<RecyclerView>(R.id.rvRecipients),
                    recipientsAdapter,
                    R.layout.layout_shared_recipients_skeleton,
                    3
                )
            } else if (isLoading == false) {
                recipientsRecyclerSkeleton.hide()
            }
        }
    }

    /**
     * Recipients emitted here are added to the picker's filter rather than to its selection.
     */
    private fun observeNotifySelectRecipientsView(owner: LifecycleOwner) {
        viewmodel.notifySelectRecipientsWithPreSelected.observe(owner) { recipients ->
            requireView().findViewById<SelectRecipientsView>(R.id.select_recipients_view)
                .addRecipientsToFilter(recipients)
        }
    }

    /**
     * Each emitted message opens a fresh ConfirmDialog in the child fragment manager; only
     * confirming calls back into the view model, and cancelling does nothing here.
     */
    private fun observeMultiShareSettingsConfirmationMessageLiveData(owner: LifecycleOwner) {
        viewmodel.notifyWithShareSettingConfirmationLiveData.observe(owner) { msg ->
            val dialog = ConfirmDialog.newInstance(
                msg,
                onConfirmListener = { viewmodel.onConfirmedShareAction() })

            dialog.show(childFragmentManager, "confirm_share_settings_dialog")
        }
    }

    /**
     * Only re-renders the adapter's current data; no new list is passed in here.
     */
    private fun observeRecipientListChanged(owner: LifecycleOwner) {
        viewmodel.onRecipientListChanged.observe(owner) { _ ->
            recipientsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Null emissions are ignored.
     */
    private fun observeOnRecipientRemoved(owner: LifecycleOwner) {
        viewmodel.onRecipientRemoved.observe(owner) { recipientView ->
            recipientView?.let {
                removeSelectedRecipient(it)
            }
        }
    }

    /**
     * The snackbar is shown on the activity, so it remains visible after this dialog is dismissed;
     * it is skipped when the fragment has no activity, but the dialog is dismissed in either case.
     */
    private fun observeDocumentSharedSuccessfully(owner: LifecycleOwner) {
        viewmodel.onSharedSuccessfullyLiveData.observe(owner) { msg ->
            activity?.showSnackbar(msg)
            dismiss()
        }
    }

    /**
     * Replaces the adapter's list and then redraws it.
     */
    private fun observeRecipientListAvailable(owner: LifecycleOwner) {
        viewmodel.onRecipientList.observe(owner) { recipientList ->
            recipientsAdapter.setNewData(recipientList)
            recipientsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * With exactly one document, its name, its type icon and the sharing note are shown, and
     * documentMimeType must be non-null or the !! throws. Any other count, including zero, shows
     * the overlaid folder icon and the files_selected text with {{count}} replaced; for example, 4
     * documents put "4" in place of {{count}}.
     */
    private fun observeFolderDocumentLiveData(owner: LifecycleOwner) {
        viewmodel.onFolderDocumentDataLiveData.observe(owner) { folderSelectedDocumentData ->
            folderSelectedDocumentData?.let {
                if (it.docsList.size == 1) {
                    it.docsList.first().let { document ->
                        requireView().findViewById<TextView>(
                            R.id.tvFileName
                        ).text = document.name
                        requireView().findViewById<ImageView>(R.id.ivFileType)
                            .setImageResource(
                                DocumentsUtils.getTypeIcon(
                                    document.type, document.documentMimeType!!
                                )
                            )
                    }
                    requireView().findViewById<TextView>(R.id.sharing_note_textview).visibility =
                        View.VISIBLE
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.overlayed_folder_icon).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(
                        R.id.tvFileName
                    ).text = replacePlaceHolderWithText(
                        getString(R.string.files_selected), "{{count}}", "${it.docsList.size}"
                    )
                }
            }
        }
    }

    /**
     * Drives the shared LoadingIndicatorView in this layout from the base class's loading state.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    /**
     * Applied on every start, so the dialog can always be cancelled with back or by touching
     * outside, and its window size is reset each time.
     */
    override fun onStart() {
        super.onStart()
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setLayout(-2, -2)
    }

    /**
     * Toggled by the picker's change listener, so adding is only possible while some recipient is
     * selected.
     */
    private fun enableAddIcon(enable: Boolean) {
        requireView().findViewById<MaterialButton>(R.id.btnAddRecipient).isEnabled = enable
    }
}
