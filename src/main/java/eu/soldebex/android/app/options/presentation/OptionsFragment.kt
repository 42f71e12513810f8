/*
 * Fragment that shows the option groups in a list and passes taps to the view model. The view
 * model checks access and answers with either an option to open or an access warning, and both are
 * handed on to OptionsFlow. onCreate builds the view model and flow, subscribes to their live data
 * and starts loading, and initView attaches the adapter to the list. Loading state is shown with
 * the layout's loading indicator, and errors appear in an error dialog.
 */
package eu.soldebex.android.app.options.presentation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.options.flow.OptionsFlow

import org.kodein.di.generic.factory

/**
 * The options tab of the home screen.
 */
class OptionsFragment : BaseFragment() {

    companion object {
        fun newInstance(): OptionsFragment = OptionsFragment()
    }

    private val viewModelProvider: (Fragment) -> OptionsViewModel by factory()
    private val flowProvider: (BaseActivity) -> OptionsFlow by factory()

    private lateinit var viewModel: OptionsViewModel
    private lateinit var flow: OptionsFlow
    /**
     * The lambda reads viewModel only when an option is tapped, and onCreate has already set the
     * lateinit by then.
     */
    private val adapter = OptionsAdapter { viewModel.onOptionSelected(it) }

    override fun getLayoutResId(): Int = R.layout.fragment_options

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "options"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The cast throws if the host activity is not a BaseActivity.
        flow = flowProvider(activity as BaseActivity)

        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // These observers use the fragment's own lifecycle, not the view's.
        viewModel.optionsLiveData.observe(this) { adapter.setGroups(it) }
        viewModel.openOptionLiveData.observe(this) { flow.openOption(it) }
        viewModel.accessDeniedLiveData.observe(this) { flow.showAccessWarning() }
        // Runs on every onCreate, so a recreated fragment loads the options again even though the
        // view model is retained.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.options_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@OptionsFragment.adapter
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        // Needs the fragment's view; requireView throws when there is none.
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
