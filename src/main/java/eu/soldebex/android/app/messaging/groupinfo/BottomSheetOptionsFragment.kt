/*
 * Shows a bottom sheet with a vertical list of options; a tap dismisses the sheet and hands the
 * option's optionID to the callback given to newInstance. The options travel in the fragment
 * arguments, but the callback lives only in a field.
 */
package eu.soldebex.android.app.messaging.groupinfo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.BottomSheetOptionsModel

/**
 * A sheet listing options; picking one reports its optionID and closes the sheet.
 */
class BottomSheetOptionsFragment : BaseBottomSheetDialogFragment() {

    companion object {
        private const val ARG_OPTIONS = "arg_options"

        fun newInstance(options: List<BottomSheetOptionsModel>, onOptionSelected: (Int) -> Unit) =
            BottomSheetOptionsFragment().apply {
                this.onOptionSelected = onOptionSelected
                setArgs(ARG_OPTIONS to options)
            }
    }

    /**
     * Starts as a no-op. A fragment that the system recreates from its arguments keeps this
     * default, because only the arguments are restored.
     */
    private var onOptionSelected: (Int) -> Unit = {}

    override fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_bottom_sheet_options, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments give an empty list, so the sheet opens with no rows instead of
        // failing.
        val options = arguments?.getParcelableArrayList<BottomSheetOptionsModel>(ARG_OPTIONS) ?: arrayListOf()
        view.findViewById<RecyclerView>(R.id.options_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = BottomSheetOptionsAdapter(options) {
                // Dismissal is requested before the callback runs, so the callback runs with the
                // sheet already closing.
                dismiss()
                onOptionSelected(it.optionID)
            }
        }
        adjustSize()
    }
}
