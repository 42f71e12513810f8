/*
 * Shows the tools from ToolsViewModel as a two-column grid of name tiles and opens the tapped tool
 * through a ToolsFlow. onCreate resolves the view model and the flow from Kodein, wires the
 * loading, error and tool observers, and then starts loading. initView sets up the grid, whose
 * adapter reads the fragment's tools list. That list is replaced wholesale on each update,
 * followed by a full refresh.
 */
package eu.soldebex.android.app.main.tools

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ToolView

import org.kodein.di.generic.factory

/**
 * The tools tab of the home screen: one tile per tool.
 */
class ToolsFragment : BaseFragment() {

    companion object {
        private const val SPAN_COUNT = 2

        fun newInstance(): ToolsFragment = ToolsFragment()
    }

    /**
     * These are Kodein factories: the view model is keyed to this fragment, and the flow is keyed
     * to the hosting activity.
     */
    private val viewModelProvider: (Fragment) -> ToolsViewModel by factory()
    private val flowProvider: (BaseActivity) -> ToolsFlow by factory()

    private lateinit var viewModel: ToolsViewModel
    private lateinit var flow: ToolsFlow
    /**
     * Starts empty, so the grid shows no tiles until the first load arrives.
     */
    private var tools: List<ToolView> = emptyList()

    override fun getLayoutResId(): Int = R.layout.fragment_tools

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun getNavTag(): String = "tools"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // The hosting activity is cast to BaseActivity, so the fragment must be hosted by one or
        // the cast throws.
        flow = flowProvider(activity as BaseActivity)
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        // The observer follows the fragment's lifecycle, so it fires only once the fragment is
        // started, after the view exists, which requireView depends on.
        viewModel.toolsLiveData.observe(this) {
            tools = it
            requireView().findViewById<RecyclerView>(R.id.tools_recycler_view).adapter?.notifyDataSetChanged()
        }
        // Loading starts only after the observers above are attached.
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<RecyclerView>(R.id.tools_recycler_view).apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // The count is read from tools on every call, so swapping the list and notifying
                // is enough to redraw.
                override fun getItemCount(): Int = tools.size

                // The holder has no fields; its views are looked up by id on each bind.
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                    object : RecyclerView.ViewHolder(
                        LayoutInflater.from(parent.context).inflate(R.layout.layout_tool_item, parent, false)
                    ) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val tool = tools[position]
                    holder.itemView.findViewById<TextView>(R.id.tool_name_text_view).text = tool.name
                    // The listener captures the tool at this position, and a rebind replaces it
                    // with the new position's tool.
                    holder.itemView.setOnClickListener { flow.openTool(tool) }
                }
            }
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }
}
