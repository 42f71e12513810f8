/*
 * Dialog where the user picks status filters. In onCreate the view model comes from the injected
 * factory and gets the filters passed through newInstance as its selected set. Observers are then
 * registered, and the view model is started. Each filtersLiveData emission builds the adapter and
 * attaches it to the recycler. Later notify events refresh that adapter, and a boolean toggles the
 * done button. Done hands the adapter's current data to onSaveClicked and dismisses.
 * statusesFiltersAdapter is lateinit and set only by a filters emission. A notify event or a done
 * click before that throws UninitializedPropertyAccessException.
 */
package eu.soldebex.android.app.children.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import kotlinx.android.synthetic.main.dialog_fragment_statuses_filters.*
import org.kodein.di.TypeReference
import org.kodein.di.Factory
import org.kodein.di.TT

class StatusesFiltersDialogFragment : BaseDialogFragment() {
    /**
     * The factory takes a fragment and returns a view model; onCreate calls it with this dialog.
     */
    private val viewModelProvider: ((Fragment) -> StatusesFiltersViewModel) by Factory(
        TT(object : TypeReference<Fragment>() {}),
        TT(object : TypeReference<StatusesFiltersViewModel>() {})
    )
    override fun getBaseViewModel(): BaseViewModel = viewModel
    lateinit var statusesFiltersAdapter: StatusesFiltersAdapter
    lateinit var viewModel: StatusesFiltersViewModel
    private var filtersList = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The !! throws when the dialog was created without the newInstance arguments.
        filtersList = arguments?.getStringArrayList(ARG_FILTERS_LIST)!!
        viewModel.selectedFilters = filtersList
        observeToLoadFilters()
        observeToNotifyDataChanged()
        observeToEnableSaveBtn()
        observerError(viewModel,this)
        viewModel.start()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_fragment_statuses_filters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancel_button.setOnClickListener {
            dismiss()
        }
        done_btn.setOnClickListener {
            // The adapter's data list is the same object that onItemSelected received on each tap,
            // so the save sees the toggled items.
            viewModel.onSaveClicked(statusesFiltersAdapter.data)
            dismiss()
        }
        title_text_view.text = getString(R.string.filter).capitalize()
    }

    private fun observeToLoadFilters() {
        // Each emission creates a new adapter and replaces the previous one on the recycler.
        viewModel.filtersLiveData.observe(this@StatusesFiltersDialogFragment, Observer { list ->
            statusesFiltersAdapter = StatusesFiltersAdapter(list, { statusItem -> viewModel.onItemSelected(statusItem, statusesFiltersAdapter.data) })
            statuses_recycler_view.apply {
                layoutManager = verticalLayoutManager()
                adapter = statusesFiltersAdapter
            }
        })
    }
    private fun observeToNotifyDataChanged(){
        viewModel.notifyDataChangedLiveData.observe(this@StatusesFiltersDialogFragment, Observer {
           statusesFiltersAdapter.notifyDataSetChanged()
        })
    }

    private fun observeToEnableSaveBtn(){
        viewModel.saveBtnEnableLiveData.observe(this@StatusesFiltersDialogFragment, Observer {
            // The view model decides the enabled state; the dialog only mirrors the boolean.
            done_btn.isEnabled = it
        })
    }

    /**
     * The base handling runs first, then an error dialog is shown as well.
     */
    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    companion object {
        private const val ARG_FILTERS_LIST = "arg_filters_list"
        /**
         * The list is stored under ARG_FILTERS_LIST, which onCreate reads back and requires to be
         * present.
         */
        fun newInstance(filters: ArrayList<String>): StatusesFiltersDialogFragment = StatusesFiltersDialogFragment().apply {
            setArgs(ARG_FILTERS_LIST to filters)
        }
    }
}
