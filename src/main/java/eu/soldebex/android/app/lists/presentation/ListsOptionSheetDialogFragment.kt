/*
 * Shows a bottom sheet of actions for one institution list, named by the id and name given to
 * newInstance. onCreate builds the view model and the flow and registers every observer.
 * onViewCreated then creates the adapter and asks the view model to load options. A tapped option
 * must first get the write-storage permission. The view model's results then fill the adapter,
 * open the document viewer on its PDF URL, or hand a downloaded file to the flow for sharing.
 */
package eu.soldebex.android.app.lists.presentation

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.tbruyelle.rxpermissions.RxPermissions
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import org.kodein.di.generic.factory

class ListsOptionSheetDialogFragment : BaseBottomSheetDialogFragment() {
    companion object {
        private const val ARG_LISTS_ITEM_ID = "lists_item_id"
        private const val ARG_LISTS_ITEM_NAME = "lists_item_name"

        /**
         * The id and name are stored as fragment arguments under the keys above, and onCreate
         * reads them back under the same keys.
         */
        fun newInstance(listsItemID: String, listName: String) =
                ListsOptionSheetDialogFragment().apply {
                    setArgs(
                            ARG_LISTS_ITEM_ID to listsItemID,
                            ARG_LISTS_ITEM_NAME to listName
                    )
                }
    }

    override fun getBaseViewModel(): BaseViewModel = listsOptionsViewModel

    /**
     * The view model is built per fragment through this factory, so getBaseViewModel only works
     * after onCreate has assigned it.
     */
    private val listsOptionsViewModelProvider by factory<BaseBottomSheetDialogFragment, ListsOptionsViewModel>()
    private val listsFlowProvider: (BaseActivity) -> ListsFlow by factory()
    lateinit var listsOptionsViewModel: ListsOptionsViewModel
    private lateinit var listsFlow: ListsFlow
    private lateinit var optionsAdapter: ListsOptionsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listsOptionsViewModel = listsOptionsViewModelProvider(this)
        // Missing arguments become empty strings, so the view model always gets a non-null id and
        // name.
        listsOptionsViewModel.listsID = arguments?.getString(ARG_LISTS_ITEM_ID) ?: ""
        listsOptionsViewModel.listName = arguments?.getString(ARG_LISTS_ITEM_NAME) ?: ""
        // The hosting activity must be a BaseActivity, or this cast throws.
        listsFlow = listsFlowProvider(this.activity as BaseActivity)
        observeOnOptionsLoaded()
        observeToOpenPDF()
        observeToSharePDFFile()
        observerError(listsOptionsViewModel, this)
        observeLoadingVisible(listsOptionsViewModel, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.lists_options_bottom_sheet_dialog_fragment, container, true)!!
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter reports only the option's id. The view model decides what that id does.
        optionsAdapter = ListsOptionsAdapter(mutableListOf()) { optionID ->
            activity?.let {
                // A click reaches the view model only when the permission is granted. A denial
                // drops it without any message.
                RxPermissions(it)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe { isGranted ->
                            if (isGranted)
                                listsOptionsViewModel.onOptionClicked(optionID)
                        }
            }
        }
        // The list is laid out vertically with a divider drawable between rows.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = optionsAdapter
            addItemDecoration(
                    DividerItemDecorator(ContextCompat.getDrawable(context, R.drawable.bg_sheet_list_divider)!!)
            )
        }
        // Loading starts only after optionsAdapter is assigned, because the options observer
        // writes into it.
        listsOptionsViewModel.loadOptions()
    }

    private fun observeOnOptionsLoaded() {
        listsOptionsViewModel.optionsLivaData.observe(this) {
            // Each emission replaces the whole option list rather than adding to it.
            optionsAdapter.setNewData(it)
        }
    }

    private fun observeToOpenPDF() {
        // The emitted value is unused. Any emission opens the viewer with the URL the view model
        // currently holds.
        listsOptionsViewModel.viewDocumentLiveData.observe(this) {
            showDocumentViewer()
        }
    }

    /**
     * Keeps the base handling and also shows the message in an error dialog.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    /**
     * The viewer title is the open_file string, a colon, then the list name. For example, "Open
     * file" and list "Q1" give "Open file: Q1".
     */
    private fun showDocumentViewer() {
        listsFlow.viewPDF(
                listsOptionsViewModel.pdfDocumentURL,
                this.getString(R.string.open_file) + ": " + listsOptionsViewModel.listName
        )
    }

    private fun observeToSharePDFFile() {
        // The emitted value is passed straight to the flow as the file to share.
        listsOptionsViewModel.downloadPDFLiveData.observe(this) {
            listsFlow.sharePDFFile(it)
        }
    }
}
