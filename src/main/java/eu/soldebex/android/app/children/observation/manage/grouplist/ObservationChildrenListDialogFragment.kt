/*
 * Shows a dialog listing the children passed in through its arguments, and opens a child's profile
 * when a row is tapped. newInstance stores the list in the fragment arguments. onCreate reads the
 * list back, builds the flow from the hosting activity through the injected factory, and fills the
 * adapter. This means the data is in place before onViewCreated attaches the adapter to the
 * RecyclerView. A tap asks the flow to open that child's profile and then dismisses the dialog.
 */
package eu.soldebex.android.app.children.observation.manage.grouplist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.observation.manage.grouplist.flow.ObservationChildrenListFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.drawable
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.DividerItemDecorator
import org.kodein.di.generic.factory

class ObservationChildrenListDialogFragment : BaseDialogFragment() {

    /**
     * The factory needs the hosting activity, so it is invoked in onCreate, once the fragment is
     * attached.
     */
    private val flowProvider: (BaseActivity) -> ObservationChildrenListFlow by factory()
    private lateinit var flow: ObservationChildrenListFlow

    private var children: List<ObservationChildView> = listOf()
    /**
     * The click handler reads flow, which is assigned in onCreate; rows are bound only after the
     * view is created, so the lateinit is set by the time a row can be tapped.
     */
    private val observationChildrenAdapter: ObservationChildrenAdapter =
        ObservationChildrenAdapter(ArrayList()) { childView: ObservationChildView ->
            flow.openChildProfile(childView.id)
            dismiss()
        }

    companion object {
        private const val ARG_CHILDREN = "arg_children"

        fun newInstance(children: List<ObservationChildView>): ObservationChildrenListDialogFragment =
            ObservationChildrenListDialogFragment().apply {
                setArgs(ARG_CHILDREN to children)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the list are missing, the result is an empty list, so the dialog
        // shows no rows instead of failing.
        children = arguments?.getParcelableArrayList<ObservationChildView>(ARG_CHILDREN) ?: emptyList()
        // This assumes the host activity is a BaseActivity; any other host makes this cast throw.
        flow = flowProvider(activity as BaseActivity)

        observationChildrenAdapter.setNewData(children)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_fragment_group_observations_list, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View?) {
        // The divider is optional: with no context or an unresolved drawable, the list is shown
        // without separators.
        view?.let { _ ->
            val divider: DividerItemDecorator? = view.context?.let {
                drawable(it, R.drawable.divider)?.let { drawable ->


                    DividerItemDecorator(drawable)
                }
            }

            // getView() returns the same view that onViewCreated passed in, because onCreateView
            // created it.
            with(getView()!!.findViewById<RecyclerView>(R.id.group_observation_recycler_view)) {

                layoutManager = verticalLayoutManager(this)
                if(divider != null){
                    addItemDecoration(divider)
                }
                adapter = observationChildrenAdapter
            }
        }
    }

    /**
     * There is no view model; navigation goes through flow instead.
     */
    override fun getBaseViewModel(): BaseViewModel? = null
}
