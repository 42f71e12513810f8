/*
 * Shows a child's gallery as a vertical list and opens the media or notes-and-docs screen for the
 * chosen item. onCreate reads the child from the arguments and subscribes to the view model.
 * initView builds the adapter and asks the view model for items. On tablets a selection goes to
 * the view model; matching navigation events open the screen inside fragment_container. On phones
 * a selection opens the screen directly through the flow.
 */
package eu.soldebex.android.app.children.profile.presentation

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.gallery.presentation.viewer.flow.ChildProfileGalleryFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildGalleryItemModel
import eu.soldebex.android.app.entities.ChildModelView

import org.kodein.di.generic.factory

/**
 * Fragment showing the child's gallery
 */
class ChildGalleryFragment : BaseFragment() {

    /**
     * The view model factory takes this fragment as receiver and the flow factory takes the host
     * activity, which must be a BaseActivity or the cast in onCreate throws.
     */
    private val viewModelProvider: Fragment.() -> ChildGalleryViewModel by factory()
    private val childFlowProvider: BaseActivity.() -> ChildProfileGalleryFlow by factory()

    private lateinit var childGalleryAdapter: ChildGalleryAdapter
    private lateinit var childGalleryViewModel: ChildGalleryViewModel
    private lateinit var childFlow: ChildProfileGalleryFlow

    private lateinit var childModelView: ChildModelView
    private var childID: String = ""

    override fun getBaseViewModel(): BaseViewModel = childGalleryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        childGalleryViewModel = viewModelProvider()
        childFlow = childFlowProvider(activity as BaseActivity)

        // A missing "child" argument makes this cast fail, so instances should be made through
        // newInstance.
        childModelView = arguments?.get(ARG_CHILD) as ChildModelView
        childID = childModelView.id

        // These observers touch childGalleryAdapter, which is set only in initView, so an emission
        // before the view exists would hit an uninitialized lateinit.
        observeToShowGalleryItems()
        observeToNotifyChanges()
        observeNavigationEvent(childGalleryViewModel, this)
    }

    override fun initView(view: View) {
        super.initView(view)

        childGalleryAdapter = ChildGalleryAdapter(items = mutableListOf()) { onItemSelected(it) }

        requireView().findViewById<RecyclerView>(R.id.gallery_recycler_view).run {
            layoutManager = verticalLayoutManager()
            adapter = childGalleryAdapter
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        // Items are requested only after the adapter is attached, so the resulting emission has
        // somewhere to go.
        childGalleryViewModel.buildGalleryItems()
    }

    private fun observeToShowGalleryItems() {
        childGalleryViewModel.galleryItemsLiveData.observe(this) {
            childGalleryAdapter.setNewData(it)

            // Select first item on tablet by default
            if (isTablet()) {
                // first() throws on an empty list, so on tablets the view model must emit at least
                // one item.
                onItemSelected(childGalleryAdapter.data.first())
            }
        }
    }

    private fun observeToNotifyChanges() {
        childGalleryViewModel.notifyDataChangedLiveData.observe(this) {
            childGalleryAdapter.notifyDataSetChanged()
        }
    }

    override fun onNavigationEvent(event: NavigationEvent) {
        super.onNavigationEvent(event)

        // Event ids reuse the gallery item ids, and any other id is ignored here.
        when (event.id) {
            R.id.childGalleryMedia -> childFlow.openMedia(childID, childModelView.institutionId, childFragmentManager, R.id.fragment_container)
            R.id.childGalleryNotesAndDocs -> childFlow.openDocs(childID, childModelView.institutionId, childFragmentManager, R.id.fragment_container)
        }
    }

    private fun onItemSelected(galleryItem: ChildGalleryItemModel) {
        // On tablets the chosen item goes to the view model along with the adapter's current list.
        // On phones the flow is called without a fragment manager or container, unlike in
        // onNavigationEvent.
        if (isTablet()) {
            childGalleryViewModel.onItemSelected(galleryItem, childGalleryAdapter.data)
        } else {
            when (galleryItem.id) {
                R.id.childGalleryMedia -> childFlow.openMedia(childID, childModelView.institutionId)
                R.id.childGalleryNotesAndDocs -> childFlow.openDocs(childID, childModelView.institutionId)
            }
        }
    }

    override fun getLayoutResId() = R.layout.fragment_child_gallery

    companion object {
        private const val ARG_CHILD = "child"

        /**
         * Stores the child under ARG_CHILD, the key that onCreate reads back.
         */
        fun newInstance(child: ChildModelView): ChildGalleryFragment {
            val fragment = ChildGalleryFragment()
            fragment.setArgs(ARG_CHILD to child)

            return fragment
        }
    }
}
