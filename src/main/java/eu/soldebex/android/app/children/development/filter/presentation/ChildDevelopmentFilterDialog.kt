/*
 * A dialog for searching and picking one entry from a list whose contents depend on an integer
 * filter type, optionally narrowed to a class. Both values come from the fragment arguments.
 * onCreate builds the view model, subscribes to its LiveData streams, passes it the type and
 * class, then calls start(). onViewCreated wires the search field, list, close button and, for one
 * type, paging. Results flow from the view model into the adapter, and item taps go back to the
 * view model, whose selection event dismisses the dialog.
 */
package eu.soldebex.android.app.children.development.filter.presentation

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.entities.ClassModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import org.kodein.di.generic.factory

class ChildDevelopmentFilterDialog : BaseDialogFragment() {
    companion object {
        const val FILTER_TYPE_ARGS = "filter.type.tag"
        const val FILTER_CLASS_ARGS = "filter.class.tag"

        /**
         * Stores only the filter type, so onCreate never passes a selected room to the view model.
         */
        fun newInstance(filterType: Int): ChildDevelopmentFilterDialog {
            val fragment = ChildDevelopmentFilterDialog()

            fragment.setArgs(
                FILTER_TYPE_ARGS to filterType
            )

            return fragment
        }

        fun newInstance(filterType: Int, room: ClassModel): ChildDevelopmentFilterDialog {
            val fragment = ChildDevelopmentFilterDialog()

            fragment.setArgs(FILTER_TYPE_ARGS to filterType, FILTER_CLASS_ARGS to room)

            return fragment
        }
    }

    /**
     * Kodein factory that builds the view model for a given fragment; it is invoked once, in
     * onCreate.
     */
    private val viewModelFactory: (Fragment) -> ChildDevelopmentFilterViewModel by factory()

    private lateinit var viewModel: ChildDevelopmentFilterViewModel
    /**
     * Ensures the empty view is attached on the first result list only, not on every later update.
     */
    private var isAdapterEmptyStateSetted = false
    /**
     * Replaced from the arguments in onCreate and read again in onViewCreated to decide whether
     * paging is enabled.
     */
    private var filterType = -1
    /**
     * The click lambda reads viewModel only when an item is tapped, so it may be created before
     * viewModel is assigned in onCreate.
     */
    private var resultAdapter: ChildDevelopmentFilterAdapter =
        ChildDevelopmentFilterAdapter(arrayListOf()) {
            viewModel.onItemSelcted(it)
        }

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_child_development_filter, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = viewModelFactory(this)

        observeSearchResultLiveData()
        observeFilterDataSetChanged()
        observeMoreDataAvailableLiveData()
        observeOnItemSelectedLiveData()
        observeFilterDialogTitle()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)

        // Bundle.getInt yields 0 for a missing key, so -1 remains only when there are no arguments
        // at all.
        filterType = arguments?.getInt(FILTER_TYPE_ARGS) ?: -1

        viewModel.setFilterType(filterType)

        // The class is read only when its key is present, and the cast expects the ClassModel
        // stored by the second newInstance.
        if (arguments?.containsKey(FILTER_CLASS_ARGS) == true)
            viewModel.setSelectedRoom(arguments?.get(FILTER_CLASS_ARGS) as ClassModel)

        // Called last, so the view model already holds the filter type and room when it starts.
        viewModel.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Forwards the full current text to the view model after every edit.
        this.view!!.findViewById<EditText>(R.id.filter_edit_text).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.onSearchTextChanged(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        this.view!!.findViewById<RecyclerView>(R.id.countries_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = resultAdapter
        }

        this.view!!.findViewById<ImageView>(R.id.close_image_view).setOnClickListener({ dismiss() })

        // Only filter type 3 loads further results page by page
        if (filterType == 3) {
            // Scrolling near the end asks the view model for the next page; the outcome comes back
            // through the two paging observers below.
            resultAdapter.setOnLoadMoreListener({
                viewModel.searchMoreChild()
            }, this.view!!.findViewById<RecyclerView>(R.id.countries_recycler_view))
        }

    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)

        // Adds the dialog's own indicator on top of the base class handling.
        view!!.findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun onLoadingError(error: String) {
        super.onLoadingError(error)

        // Shows the message in a separate error dialog after the base class handling.
        errorDialog(error)
    }

    private fun observeSearchResultLiveData() {
        viewModel.onSearchResultListAvailableLiveData.observe(this, Observer {

            if (!isAdapterEmptyStateSetted) {
                isAdapterEmptyStateSetted = true
                // Uses the dialog's root view as the parent for inflating the empty layout.
                resultAdapter.setEmptyView(
                    R.layout.filter_empty_list_layout,
                    view as ViewGroup
                )
            }

            resultAdapter.setNewData(it)
            resultAdapter.notifyDataSetChanged()
        })
    }

    private fun observeOnItemSelectedLiveData() {
        viewModel.onItemSelectedLiveData.observe(this, Observer {
            // Any selection closes the dialog, and the view model handles the chosen item itself.
            dismiss()
        })
    }

    private fun observeFilterDialogTitle() {
        viewModel.filterTitleLiveData.observe(this, Observer {
            view!!.findViewById<TextView>(R.id.title_text_view).text = it
        })
    }

    private fun observeFilterDataSetChanged() {
        // Fires after a further page arrives: the list is redrawn and the load-more spinner is
        // released so the next page can be requested. False means the page failed: the row then
        // offers to ask for it again.
        viewModel.notifyFilterDataSetChanged.observe(this, Observer {
            resultAdapter.notifyDataSetChanged()
            if (it) resultAdapter.loadMoreComplete() else resultAdapter.loadMoreFail()
        })
    }

    private fun observeMoreDataAvailableLiveData() {
        viewModel.moreDataAvailableLiveData.observe(this, Observer {
            // Only false acts here: loadMoreEnd stops further page requests, while true leaves
            // paging unchanged.
            if (!it) {
                resultAdapter.loadMoreEnd()
            }
        })
    }
}
