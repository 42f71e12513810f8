/*
 * Shows a bottom sheet with a title and a single-choice list, and reports the picked entry to a
 * bound listener. newInstance puts the title and list into the arguments, and onCreate reads them
 * back. onViewCreated fills the title view and hands a copy of the list to SelectionAdapter. A tap
 * marks the entry in the adapter, calls the listener if one was bound through bindListener, and
 * dismisses the sheet.
 */
package eu.soldebex.android.app.classes.details.selection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel

class ClassSelectionFragment : BaseBottomSheetDialogFragment() {

    companion object {

        private const val ARG_SELECTION_TITLE = "selectionTitle"
        private const val ARG_SELECTION_LIST = "selectionList"

        fun newInstance(
            selectionTitle: String,
            selectionList: List<SelectionModel>
        ): ClassSelectionFragment {
            return ClassSelectionFragment().apply {
                setArgs(
                    ARG_SELECTION_TITLE to selectionTitle,
                    ARG_SELECTION_LIST to selectionList
                )
            }
        }
    }

    private var selectionTitle: String = ""
    private var selectionList: List<SelectionModel> = emptyList()
    private lateinit var selectionAdapter: SelectionAdapter
    private var listener: SelectionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing title falls back to an empty string, so the title view shows nothing.
        selectionTitle = arguments?.getString(ARG_SELECTION_TITLE) ?: ""
        selectionList = arguments?.getSerializable(ARG_SELECTION_LIST) as List<SelectionModel>
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_class_selection, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustSize()
        requireView().findViewById<TextView>(R.id.tv_title).text = selectionTitle
        // toMutableList copies only the list, so the SelectionModel objects are shared and check
        // marks set by the adapter change the same objects this fragment holds.
        selectionAdapter = SelectionAdapter(selectionList.toMutableList()) { onSelected(it) }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = selectionAdapter
        }
    }

    fun bindListener(listener: SelectionListener) {
        this.listener = listener
    }

    /**
     * Unchecks every entry; selectionAdapter is set only in onViewCreated, so calling this earlier
     * throws because the lateinit property is still uninitialised.
     */
    fun clear() {
        selectionAdapter.clear()
    }

    override fun getBaseViewModel(): BaseViewModel? = null

    /**
     * The listener is called before the sheet is dismissed; when no listener is bound, a tap only
     * closes the sheet.
     */
    private fun onSelected(selectionModel: SelectionModel) {
        listener?.onSelected(selectionModel)
        dismiss()
    }
}
