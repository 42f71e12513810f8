/*
 * Shows the country list in a dialog and lets the user pick one, while the view model holds the
 * selection and sends it on. onCreate seeds the view model with the country id from the arguments,
 * subscribes to its countries, loading and error streams, and only then starts it, so the first
 * results are observed. Each countries emission builds a fresh adapter whose taps go to
 * setSelectedCountry. Done pushes the selection to the publisher and closes the dialog, while
 * Cancel closes it without publishing.
 */
package eu.soldebex.android.app.accountsettings.profile.presentation.countries

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView

import org.kodein.di.generic.factory

class SelectCountryDialogFragment : BaseDialogFragment() {

    companion object {
        const val ARGS_COUNTRY_ID = "selected.country"

        /**
         * Stores the preselected id in the arguments bundle, so onCreate reads it again when the
         * fragment is recreated.
         */
        fun newInstance(countryId: String): SelectCountryDialogFragment {
            val fragment = SelectCountryDialogFragment()
            fragment.setArgs(ARGS_COUNTRY_ID to countryId)
            return fragment
        }
    }

    lateinit var viewModel: SelectCountryViewModel
    private val viewModelProvider: ((Fragment) -> SelectCountryViewModel) by factory()
    private lateinit var countryAdapter: SelectCountryAdapter
    /**
     * Keeps the id passed in the arguments. Taps in the list update the view model, not this
     * field, and this field seeds the highlight of each new adapter.
     */
    private var selectedCountryId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        val args = arguments

        if (args != null) {
            // Without the key, the view model is not told of any preselected country.
            if (args.containsKey(ARGS_COUNTRY_ID)) {
                selectedCountryId = args.getString(ARGS_COUNTRY_ID) ?: ""
                viewModel.setSelectedCountryById(selectedCountryId)
            }
        }

        observeCountriesLiveData()
        observeLoadingVisible(
            viewModel,
            this
        )
        observerError(
            viewModel,
            this
        )
        viewModel.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_countries, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialButton>(R.id.btnCancel).setOnClickListener {
            dismiss()
        }
        // Done is disabled at once so a second tap before dismiss cannot publish again. It is
        // enabled again in the countries observer.
        requireView().findViewById<MaterialButton>(R.id.btnDone).setOnClickListener {
            requireView().findViewById<MaterialButton>(R.id.btnDone).isEnabled = false
            viewModel.notifyPublisherWithSelectedCountry()
            dismiss()
        }
    }

    private fun observeCountriesLiveData() {
        viewModel.getCountriesLiveData()
            .observe(this) {
                // Done becomes usable only once a countries list has arrived. Each emission
                // replaces the adapter and resets the layout manager.
                requireView().findViewById<MaterialButton>(R.id.btnDone).isEnabled = true
                countryAdapter = SelectCountryAdapter(selectedCountryId, it) { country ->
                    viewModel.setSelectedCountry(country)
                }
                requireView().findViewById<RecyclerView>(R.id.countries_recycler_view).apply {
                    layoutManager = verticalLayoutManager()
                    adapter = countryAdapter
                }
            }
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view)
            .setLoading(visible)
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }
}
