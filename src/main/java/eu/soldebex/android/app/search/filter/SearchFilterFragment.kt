/*
 * Shows a bottom sheet of filter choices built from the list passed to newInstance, and reports
 * the checked ones back when apply is pressed. The list travels in the fragment arguments, but the
 * result callback is only set on the instance, so a sheet the system recreates starts with the
 * empty callback until a caller assigns onResult again. On apply, the adapter's selection goes
 * first to the view model as an indicator flag, then to the callback, and then the sheet closes.
 */
package eu.soldebex.android.app.search.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/**
 * Picks the result types a search is narrowed to; apply hands the checked ones to the caller and
 * turns the filter indicator on while any is checked.
 */
class SearchFilterFragment : BaseBottomSheetDialogFragment() {

    companion object {
        private const val ARG_FILTERS = "arg_filters"

        /**
         * The filters are copied into an ArrayList so they can be read back with getSerializable.
         * onResult is kept only on this instance and is not saved with the arguments.
         */
        fun newInstance(filters: List<FilterModel>, onResult: (List<FilterModel>) -> Unit): SearchFilterFragment =
            SearchFilterFragment().setArgs(ARG_FILTERS to ArrayList(filters)).apply { this.onResult = onResult }
    }

    private val viewModelProvider: (Fragment) -> SearchFilterViewModel by factory()
    private lateinit var viewModel: SearchFilterViewModel
    /**
     * Internal so a screen can reattach its handler to a restored sheet. It defaults to a no-op.
     */
    internal var onResult: (List<FilterModel>) -> Unit = {}

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created in onCreate, before the view exists, because both apply and getBaseViewModel use
        // it.
        viewModel = viewModelProvider(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_fragment_search_filter, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed argument yields an empty list, so the sheet then shows no
        // choices.
        @Suppress("UNCHECKED_CAST")
        val filters = arguments?.getSerializable(ARG_FILTERS) as? List<FilterModel> ?: emptyList()
        // The row callback is empty because the selection is kept in the adapter and read only
        // when apply is pressed.
        val filterAdapter = FilterAdapter(filters) {}
        view.findViewById<RecyclerView>(R.id.filter_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = filterAdapter
        }
        // Clear only resets the adapter; nothing is reported to the caller until apply.
        view.findViewById<View>(R.id.clear_button).setOnClickListener { filterAdapter.clear() }
        view.findViewById<View>(R.id.apply_button).setOnClickListener {
            val selected = filterAdapter.getSelectedItems()
            // An empty selection turns the indicator off, and any checked item turns it on.
            viewModel.notifyOnShowFilterIndicator(selected.isNotEmpty())
            onResult(selected)
            // Dismissed only after the callback has run, so the caller already holds the
            // selection.
            dismiss()
        }
    }
}
