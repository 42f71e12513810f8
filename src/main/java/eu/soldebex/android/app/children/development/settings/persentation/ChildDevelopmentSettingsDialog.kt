/*
 * Shows the child development settings in a bottom sheet, lets the user toggle and save them, and
 * closes once the view model reports a change. The view model comes from a Kodein factory in
 * onCreate. Its settings LiveData fills the adapter, switch changes go back through
 * onSettingCheckedChanged, and the save button calls submitSettingsChangeRequest.
 */
package eu.soldebex.android.app.children.development.settings.persentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory

class ChildDevelopmentSettingsDialog : BaseBottomSheetDialogFragment() {

    private val viewModelProvider: (Fragment) -> ChildDevelopmentSettingsViewModel by factory()

    /**
     * The lambda reads viewModel only when a switch is toggled, which happens after onCreate has
     * set it.
     */
    private val settingsAdapter = ChildDevelopmentSettingsAdapter(emptyList()) { item, enabled ->
        viewModel.onSettingCheckedChanged(item, enabled)
    }

    private lateinit var viewModel: ChildDevelopmentSettingsViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_development_settings, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // viewModel must be set here before getBaseViewModel or the observers use it, and start is
        // called only after all observers are registered.
        viewModel = viewModelProvider(this)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeSettingsLiveData()
        observeOnSettingsChanged()
        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // view!! holds here because onViewCreated runs after onCreateView has returned the
        // inflated layout.
        this.view!!.findViewById<ImageView>(R.id.close_image_view).setOnClickListener {
            dismiss()
        }
        val recyclerView = this.view!!.findViewById<RecyclerView>(R.id.settings_recycler_view)
        recyclerView.adapter = settingsAdapter
        recyclerView.layoutManager = recyclerView.verticalLayoutManager()
        this.view!!.findViewById<MaterialButton>(R.id.save_button).setOnClickListener {
            viewModel.submitSettingsChangeRequest()
        }
    }

    private fun observeSettingsLiveData() {
        viewModel.onSettingsAvailableLiveData.observe(this) {
            // Each emission replaces the adapter's whole list.
            settingsAdapter.setNewData(it)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        view!!
            .findViewById<LoadingIndicatorView>(R.id.loading_indicator)
            .setLoading(visible)
        // Save stays disabled for as long as the loading indicator is shown.
        view!!.findViewById<MaterialButton>(R.id.save_button)
            .isEnabled = !visible
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun observeOnSettingsChanged() {
        // Any emission dismisses the dialog, and the emitted value is not read.
        viewModel.onSettingsChangedLiveData.observe(this) {
            dismiss()
        }
    }
}
