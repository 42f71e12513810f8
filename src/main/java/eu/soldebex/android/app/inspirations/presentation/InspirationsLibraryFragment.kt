/*
 * Shows a paged list of inspirations and passes user actions to a view model and a navigation
 * flow. onCreate builds the flow and view model from injected factories, attaches observers to the
 * view model's live data, and then calls start. initView wires up the list, its layout manager,
 * the options menu and the buttons. Loaded pages either replace or extend the adapter's data. A
 * scroll listener requests further pages, guarded by the isLoading and canLoadMore flags that the
 * observers and showError also update. Like, delete and change events come back from the view
 * model as positions and update single adapter rows.
 */
package eu.soldebex.android.app.inspirations.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import eu.soldebex.android.app.R
import eu.soldebex.android.app.boarding.HelpWidget
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.dialogs.showConfirmDialog
import eu.soldebex.android.app.common.presentation.extensions.showSnackbar
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showToolTip
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.AutofitGridLayoutManager
import eu.soldebex.android.app.common.presentation.widgets.ExpandableMenuView
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.inspirations.flow.InspirationsLibraryFlow
import it.sephiroth.android.library.xtooltip.Tooltip
import org.kodein.di.generic.factory

class InspirationsLibraryFragment : BaseFragment() {
    companion object {
        fun newInstance(): InspirationsLibraryFragment {
            return InspirationsLibraryFragment()
        }
    }
    override fun getNavTag(): String = "inspiration_library"

    override fun getLayoutResId(): Int = R.layout.fragment_inspiration_library

    /**
     * Set to true by the scroll listener when it requests a page. It is cleared by both list
     * observers and by showError, so only one page request is in flight at a time.
     */
    var isLoading = false

    /**
     * Kodein factory delegate. It is called with this fragment in onCreate to obtain the view
     * model.
     */
    private val viewModelProvider: (BaseFragment) -> InspirationLibraryViewModel by factory()
    private lateinit var viewModel: InspirationLibraryViewModel
    override fun getBaseViewModel(): BaseViewModel = viewModel

    /**
     * The adapter is built during construction, before the lateinit viewModel and inspirationsFlow
     * exist. Its lambdas read them only when invoked, so both must be assigned in onCreate before
     * any row callback fires.
     */
    private val inspirationLibraryAdapter = InspirationLibraryAdapter(
        data = ArrayList(), { inspirationModel, position ->
            viewModel.likeInspiration(inspirationModel, position)
        }, { id ->
            inspirationsFlow.openInspirationDetails(id, true)
        }, { inspirationID, position ->
            onDeleteClicked(inspirationID, position)
        })

    /**
     * Mirrors canLoadMoreLiveData. It starts as true so that the first scroll to the end can
     * request a page before the view model has said anything.
     */
    var canLoadMore = true

    private val flowProvider: (BaseActivity) -> InspirationsLibraryFlow by factory()
    private lateinit var inspirationsFlow: InspirationsLibraryFlow

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requires the host activity to be a BaseActivity. The cast throws if the activity is null
        // or of another type.
        inspirationsFlow = flowProvider(activity as BaseActivity)
        viewModel = viewModelProvider(this)
        // All observers are attached before viewModel.start() so that every result the start call
        // produces has a receiver.
        observeOnInspirationsLoaded()
        observeOnMoreInspirationsLoaded()
        observeOnCanLoadMore()
        observeOnMenuLoaded()
        observeOnItemChanged()
        observeOnInspirationDeleted()
        viewModel.observeLoadingVisible(this)
        viewModel.observerError(this)
        viewModel.start()

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<FloatingActionButton>(R.id.add_inspiration_btn).setOnClickListener {
            inspirationsFlow.openAddInspiration()
        }
        val recyclerView =
            requireView().findViewById<RecyclerView>(R.id.inspirations_recycler_view)
        recyclerView.adapter = inspirationLibraryAdapter
        // Tablets get a grid whose column count is fitted to the inspiration item width, and
        // phones get a vertical list. The scroll listener repeats this same isTablet check to
        // choose its cast, so the two branches must stay in agreement.
        recyclerView.layoutManager = if (isTablet()) {
            val width = recyclerView.context.resources.getDimension(R.dimen.inspiration_item_width).toInt()
            AutofitGridLayoutManager(recyclerView.context,
                width
            )
        } else {
            recyclerView.verticalLayoutManager()
        }
        // Requests the next page once the end of the list has been scrolled into view
        recyclerView.addOnScrollListener(object : OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val visibleItemCount: Int = recyclerView.layoutManager?.childCount ?: 0
                val totalItemCount: Int = recyclerView.layoutManager?.itemCount ?: 0
                // Example: with 5 children visible, the first visible item at position 15 and 20
                // items in total, 5 + 15 >= 20, so a page is requested. If the first visible item
                // is 14, the sum is 19 and nothing happens. The >= 0 check excludes the -1
                // returned when no item is laid out, such as on an empty list.
                val firstVisibleItemPosition = if(isTablet()){
                    (recyclerView.layoutManager as AutofitGridLayoutManager).findFirstVisibleItemPosition()
                }else {
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                }
                if (!isLoading && canLoadMore) {
                    if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                        && firstVisibleItemPosition >= 0
                    ) {
                        viewModel.loadMoreInspiration()
                        // Set right after the request so further scroll events do not send it
                        // again. It is cleared when one of the two list observers receives
                        // data or when an error is shown.
                        isLoading = true
                    }
                }
            }
        }
        )
        // The selected option goes to the view model. The resulting menu changes arrive through
        // observeOnMenuLoaded.
        requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).setOnOptionSelected {
            viewModel.setSelectedOption(it)
        }

        requireView().findViewById<ImageView>(R.id.description_image_view).setOnClickListener {
            // Shows the tooltip only while the fragment has a context.
            context?.also {
                requireView().findViewById<ImageView>(R.id.description_image_view)
                    .showToolTip(
                        it,
                        getString(R.string.inspirations_description),
                        Tooltip.Gravity.LEFT
                    )
            }
        }

        requireView().findViewById<HelpWidget>(R.id.help_widget).loadPageLinks("inspirations")
    }

    private fun observeOnInspirationsLoaded() {
        // A full page replaces the adapter's data and toggles the empty-state layout.
        viewModel.inspirationsLiveData.observe(this) {
            inspirationLibraryAdapter.setNewData(it)
            showNoDataAvailable(it.isEmpty())
            isLoading = false
        }
    }

    private fun observeOnMoreInspirationsLoaded() {
        viewModel.moreInspirationsLiveData.observe(this) {
            // Further pages are appended without touching the empty-state layout.
            inspirationLibraryAdapter.addData(it)
            isLoading = false
        }
    }

    private fun observeOnCanLoadMore() {
        viewModel.canLoadMoreLiveData.observe(this) {
            canLoadMore = it
        }
    }

    private fun observeOnMenuLoaded() {
        // The menu view receives the new options and is then told to refresh itself with update.
        viewModel.optionsLiveData.observe(this) {
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view)
                .setMenuOptions(
                    it
                )
            requireView().findViewById<ExpandableMenuView>(R.id.options_menu_view).update()
        }
    }

    override fun setLoadingIndicatorVisible(visible: Boolean) {
        super.setLoadingIndicatorVisible(visible)
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    override fun showError(error: String) {
        super.showError(error)
        // Clearing the flag lets the next scroll retry a page request that failed.
        isLoading = false
        errorDialog(error)
    }

    private fun showNoDataAvailable(hasNoData: Boolean) {
        requireView().findViewById<View>(R.id.no_data_available_layout)
            .visible(hasNoData)
    }

    private fun observeOnItemChanged() {
        viewModel.notifyItemChanged.observe(this) {
            inspirationLibraryAdapter.notifyItemChanged(it)
        }
    }

    private fun onDeleteClicked(inspirationID: String, position: Int) {
        // Fills the {{object}} placeholder of the generic delete message with the inspiration
        // label. The view model is asked to delete only after the user confirms.
        val text = getString(R.string.delete_confirmation_msg).replacePlaceHolderWithText("{{object}}",
            getString(
                R.string.inspiration
            )
        )
        showConfirmDialog(text) {
            viewModel.deleteInspiration(inspirationID, position)
        }
    }

    /**
     * The pair carries a snackbar message first and an adapter position second. The position must
     * still match the item's index in the adapter's data, because the item is removed by index and
     * the removal is then notified at that same position.
     */
    private fun observeOnInspirationDeleted() {
        viewModel.notifyItemDeleted.observe(this) {
            inspirationLibraryAdapter.data.removeAt(it.second)
            inspirationLibraryAdapter.notifyItemRemoved(it.second)
            (activity as BaseActivity).showSnackbar(it.first)
        }
    }
}
