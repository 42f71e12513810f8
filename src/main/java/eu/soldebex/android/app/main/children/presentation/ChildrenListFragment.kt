/*
 * Shows a list of children and sends the user's actions on to navigation. onCreate gets a
 * view-model from an injection factory and builds a MainFlowController bound to the host
 * activity's fragment container. The view-model's outputs then drive the screen: the children
 * stream refills the adapter, the details stream opens a child profile, and the pickup stream,
 * subscribed in onResume, opens the pickup contact screen. Row clicks go back to the view-model
 * instead of navigating directly, so every routing decision passes through it.
 */
package eu.soldebex.android.app.main.children.presentation

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.main.flow.MainFlow
import eu.soldebex.android.app.main.flow.MainFlowController
import io.reactivex.rxkotlin.subscribeBy
import kotlinx.android.synthetic.main.fragment_main_children_list.*
import org.kodein.di.generic.factory

class ChildrenListFragment : BaseFragment() {

    private lateinit var mainFlow: MainFlow
    private lateinit var viewModel: ChildrenListViewModel
    /**
     * The factory takes the fragment itself, so the view-model is created for this fragment in
     * onCreate.
     */
    private val viewModelProvider: (Fragment) -> ChildrenListViewModel by factory()

    /**
     * The click lambda reads viewModel only when a row is clicked, and onCreate has set the
     * lateinit field by then, so building the adapter at field initialisation is fine.
     */
    private val childrenAdapter = ChildrenAdapter(ArrayList()) { it ->
        viewModel.onChildClick(it)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_main_children_list

    override fun getNavTag(): String = "children_list"

    /**
     * Relies on onCreate having run first; before that, reading the lateinit viewModel throws.
     */
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the host activity is not a BaseActivity.
        mainFlow = MainFlowController(
            activity as BaseActivity, R.id.main_fragment_container
        )
        viewModel = viewModelProvider.invoke(this)
        // The observers are registered before start() below, so the view-model's first emissions
        // reach the screen.
        viewModel.childrenObservable.observe(
            this, Observer<List<ChildModelView>> { children ->
                children?.run {
                    // A null list is ignored and the rows already shown stay in place.
                    onChildrenLoadSuccess(this)
                }
            }
        )

        // The pair carries the child id first and the institution id second, matching the
        // parameter order of showChildProfile.
        viewModel.showChildDetailsObservable.observe(this, Observer { pair ->
            showChildProfile(pair.first, pair.second)
        })
        viewModel.start()
        observerError(viewModel, this)
    }

    override fun initView(view: View) {
        children_recycler_view.let {
            it.layoutManager = it.verticalLayoutManager()
            // If the divider drawable can't be resolved, the list is shown without separators.
            it.context.drawable(R.drawable.default_list_divider)?.let { divider ->
                it.addItemDecoration(DividerItemDecorator(divider))
            }
            it.adapter = childrenAdapter
        }
        children_recycler_view.visible(true)
    }

    private fun onChildrenLoadSuccess(children: List<ChildModelView>) {
        childrenAdapter.setNewData(children)
    }

    private fun showChildProfile(childId: String, institutionID: String) {
        mainFlow.openChildProfile(childId, institutionID)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, and the resulting disposable is handed to addDisposable.
        subscribeOpenChildPickup()
    }

    private fun subscribeOpenChildPickup() {
        addDisposable(viewModel.showChildPickupObservable.subscribeBy(onNext = {
            mainFlow.openContactChildPickupFragment(it)
        }))
    }

    override fun showError(error: String) {
        super.showError(error)
        // Besides the base handling, the message is also shown in a dialog.
        errorDialog(error)
    }

    companion object {
        fun newInstance(): ChildrenListFragment = ChildrenListFragment()
    }

}
