/*
 * Shows a list of children with a count and lets the user pick one. onCreate gets the flow and the
 * view model from Kodein factories, registers the loading, navigation and children observers, and
 * then starts the view model. initView builds the adapter and picks the layout. Each loaded list
 * updates the count label and the adapter. Selections go to the view model, and navigation event 1
 * hands control to the flow.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.main.landing.flow.LandingPageFlow
import org.kodein.di.generic.factory

class ContactLandingPageFragment : BaseFragment() {

    companion object {
        fun newInstance(): ContactLandingPageFragment = ContactLandingPageFragment()
    }

    /**
     * Kodein factory that builds the view model from this fragment; onCreate calls it once and
     * stores the result in viewModel.
     */
    private val viewModelProvider: (BaseFragment) -> ContactLandingPageViewModel by factory()

    private lateinit var viewModel: ContactLandingPageViewModel

    private val landingPageFlowProvider: (BaseActivity) -> LandingPageFlow by factory()
    private lateinit var landingPageFlow: LandingPageFlow

    private lateinit var contactChildrenAdapter: ContactChildrenAdapter

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun getLayoutResId(): Int = R.layout.fragment_contact_landing_page

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a BaseActivity; any other host makes this cast throw a
        // ClassCastException.
        landingPageFlow = landingPageFlowProvider(activity as BaseActivity)
        viewModel = viewModelProvider(this)

        // Observers are registered before start() so the view model's first loading, navigation
        // and children updates have somewhere to go.
        observeLoadingVisible(viewModel, this)
        observeNavigationEvent(viewModel, this)
        observeOnLoadingChildrenLoaded()
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)

        // The adapter starts empty and is filled by setNewData when children arrive. Tapping an
        // item passes that item's child id and institution to the view model.
        contactChildrenAdapter = ContactChildrenAdapter(emptyList()) {
            viewModel.onInstituteSelected(it.id, it.institutionId)
        }

        // Looked up on each initView call rather than cached, so no field holds the view after it
        // is destroyed.
        val childrenRecyclerView = requireView().findViewById<RecyclerView>(R.id.children_recycler_view)
        childrenRecyclerView.apply {
            adapter = contactChildrenAdapter

            // Tablets get a two-column grid, other devices a single vertical list.
            layoutManager = if (isTablet()) {
                GridLayoutManager(context, 2)
            } else {
                verticalLayoutManager()
            }

            isNestedScrollingEnabled = false
        }
    }

    private fun observeOnLoadingChildrenLoaded() {
        viewModel.onChildrenLoaded.observe(this) {
            // The label is the list size, so three children show "3" and an empty list shows "0".
            // This callback uses the view and the adapter, so it needs initView to have run first;
            // LiveData only delivers once the fragment is at least started.
            requireView().findViewById<TextView>(R.id.children_count_text_view).text = it.size.toString()
            contactChildrenAdapter.setNewData(it)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        // Any event id other than 1 is ignored.
        when (event.id) {
            // 1: open the home page
            1 -> landingPageFlow.openHomePage()
        }
    }
}
