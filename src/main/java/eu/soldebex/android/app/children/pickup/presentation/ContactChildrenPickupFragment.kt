/*
 * Shows a child's pickup screen. On creation it gets its view model from an injected factory,
 * reads the child id from its arguments, and builds a flow controller over the host activity. Once
 * the view is ready, it asks the view model to load that child. On each resume it subscribes to
 * the view model's loading, error and navigation streams. It turns each navigation triple into a
 * dialog opened through the flow controller with the child and pickup data.
 */
package eu.soldebex.android.app.children.pickup.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.flow.ContactChildrenPickupFlow
import eu.soldebex.android.app.children.flow.ContactChildrenPickupFlowController
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import io.reactivex.rxkotlin.subscribeBy
import org.kodein.di.Factory
import org.kodein.di.TT
import org.kodein.di.TypeReference

class ContactChildrenPickupFragment : BaseFragment() {

    override fun getLayoutResId() = R.layout.fragment_contact_children_pickup

    companion object {
        private const val ARG_CHILD_ID = "child_id"

        /**
         * Stores the child id in the fragment arguments under ARG_CHILD_ID, which onCreate reads
         * back, including after the fragment is recreated from saved state.
         */
        fun newInstance(childID: String): ContactChildrenPickupFragment {
            return ContactChildrenPickupFragment().apply { setArgs(ARG_CHILD_ID to childID) }
        }
    }

    /*
     *================================================
     * Private Variables
     *================================================
     */

    private val viewModelProvider: (Fragment) -> ContactChildrenPickupViewModel by Factory(
            TT(object : TypeReference<Fragment>() {}),
            TT(object : TypeReference<ContactChildrenPickupViewModel>() {}),
            null)
    /**
     * Assigned in onCreate; getBaseViewModel, initView and onResume all read it, and reading it
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ContactChildrenPickupViewModel
    private lateinit var flowController: ContactChildrenPickupFlow
    private var childID: String = ""

    /*
     *================================================
     * Override Functions
     *================================================
     */

    override fun getBaseViewModel(): BaseViewModel? {
        return viewModel
    }

    override fun onResume() {
        super.onResume()
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)
        subscribeOnPickupChildClicked()
    }

    /*
     *================================================
     * Overridden Methods
     *================================================
     */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the injected factory with this fragment, so the view model is in place before any
        // base-class hook or subscription below touches it.
        viewModel = viewModelProvider(this)

        childID = arguments?.getString(ARG_CHILD_ID) ?: ""

        // The cast requires the host to be a BaseActivity; any other host, or no attached
        // activity, makes onCreate throw.
        flowController = ContactChildrenPickupFlowController(activity as BaseActivity)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Starts the view model's two-step load; its result reaches this fragment only through the
        // loading, error and navigation streams subscribed in onResume.
        viewModel.loadChildDetails(childID)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        // The indicator follows the value of visible that is passed in. view!! throws if
        // this runs before the view exists or after it is destroyed.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /*
     *================================================
     * Rx Methods
     *================================================
     */

    private fun subscribeOnPickupChildClicked() {
        // navigationObservable is a PublishSubject, so only triples emitted while this
        // subscription exists are delivered. The first element picks the dialog, and the second
        // and third are the child and its pickup data. A code outside the four NAVIGATION
        // constants matches no branch and does nothing.
        addDisposable(viewModel.navigationObservable
                .subscribeBy(
                        onNext = { data ->
                            when (data.first) {

                                ContactChildrenPickupViewModel.NAVIGATION.NAVIGATE_TO_CHECK_IN_WITH_PICKUP_INFO -> {
                                    flowController.openChildPickupCheckoutDialog(data.second, data.third)
                                }

                                ContactChildrenPickupViewModel.NAVIGATION.NAVIGATE_TO_CHECK_IN_WITHOUT_PICKUP_INFO -> {
                                    flowController.openChildPickupDialog(data.second, data.third, 0)
                                }

                                ContactChildrenPickupViewModel.NAVIGATION.NAVIGATE_TO_CHECK_OUT -> {
                                    flowController.openChildPickupCheckoutDialog(data.second, data.third)
                                }

                                ContactChildrenPickupViewModel.NAVIGATION.NAVIGATE_TO_CHECK_IN -> {
                                    flowController.openChildPickupCheckoutDialog(data.second, data.third)
                                }
                            }
                        }
                ))
    }
}
