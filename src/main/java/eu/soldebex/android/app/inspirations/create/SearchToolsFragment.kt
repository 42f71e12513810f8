/*
 * Shows a searchable, checkable list of inspiration tools. On tablets it appears as a floating
 * popup; on phones it fills the screen and uses a header done action. The starting list comes from
 * the fragment arguments and is handed to the view model in onCreate, before the observers are
 * attached and start is called. The view sends search text, add clicks and item taps to the view
 * model, which sends back filtered lists and redraw signals through its live data. Either done
 * control reports the selection to the view model and then closes the screen.
 */
package eu.soldebex.android.app.inspirations.create

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.DialogFragment
import com.soldebex.domain.entities.InspirationsTool
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.HeaderActionProvider
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.status.meal.advanced.search.flow.SearchMealFlow
import kotlinx.android.synthetic.main.fragment_search_tools.*
import org.kodein.di.generic.factory

class SearchToolsFragment: BaseDialogFragment() {

    companion object {

        fun newInstance(toolsList: List<InspirationsTool>): SearchToolsFragment {
            // The literal key equals ARGS_SELECTED_TOOLS, which onCreate reads back as a
            // parcelable array list, so the two must stay identical.
            return SearchToolsFragment().apply { setArgs("args.tools" to toolsList) }
        }

        const val ARGS_SELECTED_TOOLS = "args.tools"

    }

    private lateinit var flow: SearchMealFlow

    private lateinit var viewModel: ToolsSearchViewModel

    /**
     * Called once in onCreate with this fragment, which is what initializes the lateinit
     * viewModel.
     */
    private val viewModelFactory: (BaseDialogFragment) -> ToolsSearchViewModel by factory()

    private val flowProvider: (BaseActivity) -> SearchMealFlow by factory()

    /**
     * The tap lambda reads viewModel only when an item is tapped, which can only happen after
     * onCreate has set it.
     */
    private val toolsSearchAdapter = InspirationToolSearchAdapter(arrayListOf()) { item ->
        viewModel.setToolChecked(item)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_search_tools, container, false)

        // On tablets the screen is shown as a floating popup
        if (isTablet()) {
            // The popup gets a fixed width from resources and a height that wraps its content.
            val width = resources.getDimensionPixelSize(R.dimen.popup_width)
            dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
            view?.layoutParams = ViewGroup.LayoutParams(
                width,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The transparent window background lets the layout draw its own popup shape, and
            // adjust-resize shrinks the popup when the keyboard opens.
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        }

        return view
    }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    private var toolsList: List<InspirationsTool> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelFactory(this)
        flow = flowProvider(activity as BaseActivity)

        // Missing arguments give an empty list rather than a crash, so the screen starts with no
        // tools.
        toolsList = arguments?.getParcelableArrayList<InspirationsTool>(ARGS_SELECTED_TOOLS) ?: arrayListOf()

        viewModel.setAllTools(toolsList)

        // Only phones use the options menu; tablets rely on done_text_view instead.
        setHasOptionsMenu(!isTablet())

        // The observers are attached before start() so the first emissions it triggers reach the
        // UI.
        observeOnSearchResults()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        observeOnDataChanged()

        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        search_view.setOnSearchTextChanged { searchText ->
            viewModel.search(searchText = searchText)
        }

        search_view.setOnAddButtonClicked {
            // The typed search text becomes the title of the new tool.
            viewModel.addToTools(title = search_view.getText())
        }

        // Shows the full argument list right away, before any search result arrives.
        toolsSearchAdapter.setNewData(toolsList)
        tools_recycler_view.apply {
            adapter = toolsSearchAdapter
            layoutManager = verticalLayoutManager()
        }

        done_text_view.setOnClickListener {
            onDoneClicked()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        if (!isTablet()) {
            menu.clear()
            inflater.inflate(R.menu.header_menu, menu)

            // The cast assumes header_action's provider is a HeaderActionProvider; any other
            // provider throws here.
            val actionProvider = MenuItemCompat.getActionProvider(menu.findItem(R.id.header_action)) as HeaderActionProvider
            actionProvider.setTitle(getString(R.string.what_you_will_need))
            actionProvider.setCloseVisibility(visibile = false)
            actionProvider.setDoneActionVisibility(visibile = true)
            actionProvider.setOnDoneClicked {
                onDoneClicked()
            }

            super.onCreateOptionsMenu(menu, inflater)
        }
    }

    private fun onDoneClicked() {
        // The selection is reported before the screen closes, so it is not lost on dismiss or back
        // navigation.
        viewModel.notifyToolsSelected()

        if (isTablet()) {
            dismiss()
        } else {
            (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
        }
    }

    private fun observeOnSearchResults() {
        viewModel.toolsLiveData.observe(this) { list ->
            tools_recycler_view.visible(list.isNotEmpty())
            no_data_available_layout.visible(list.isEmpty())

            // The add button appears only when nothing matches a non-empty query. For example,
            // typing "hammer" with no results shows it, while an empty query with no results hides
            // it.
            search_view
                .showHideAddButton(visibility = list.isEmpty() && search_view.getText().isNotEmpty())

            toolsSearchAdapter.setNewData(list)
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        loading_indicator_view.setLoading(visible)
    }

    override fun showError(error: String) {
        errorDialog(error)
    }

    private fun observeOnDataChanged() {
        // This redraws the current rows without replacing the adapter's data, for example after a
        // tool's checked state changes.
        viewModel.notifyDataChangedLiveData.observe(this) {
            toolsSearchAdapter.notifyDataSetChanged()
        }
    }
}
