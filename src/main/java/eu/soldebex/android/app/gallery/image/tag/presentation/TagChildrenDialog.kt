/*
 * Shows a dialog for tagging and untagging children on one image. `newInstance` stores the image
 * id and the already-tagged children as arguments, and `onCreate` reads them back and gets the
 * view model from the host activity. `onViewCreated` starts an unfiltered load, reloads on each
 * search edit, and builds an adapter whose callbacks tag or untag a child. It also attaches a
 * scroll listener that requests further pages. `onResume` subscribes to the view model's result
 * streams before calling `start`. Each result updates `childrenList`, marks rows whose id is in
 * `taggedChildrenList` as selected and refreshes the adapter.
 */
package eu.soldebex.android.app.gallery.image.tag.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.textChanges
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseDialogFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.widgets.LoadingIndicatorView
import eu.soldebex.android.app.entities.ChildTagItemModelView
import org.kodein.di.generic.factory

class TagChildrenDialog : BaseDialogFragment(){
    companion object {

        private const val ARG_IMAGE_ID = "image_id"
        private const val ARG_TAGGED_CHILDREN = "tagged_children"

        /**
         * Puts the image id and tagged list under the two argument keys that `onCreate` reads
         * back, so both survive re-creation of the fragment.
         */
        fun newInstance(imageId: String, taggedChildrenList: MutableList<ChildTagItemModelView>): TagChildrenDialog {
            return TagChildrenDialog().apply {
                setArgs(ARG_IMAGE_ID to imageId,
                        ARG_TAGGED_CHILDREN to taggedChildrenList)
            }
        }
    }

    /**
     * Stays empty until `onCreate`, and is passed to every tag and untag call the adapter makes.
     */
    private var imageId = ""

    lateinit var layoutManager: LinearLayoutManager
    lateinit var childrenAdapter: TagableChildrenMultiSelectAdapter
    /**
     * Holds the last search query, so pages requested by the scroll listener use the same filter
     * as the first page.
     */
    var keyWordText = ""

    /**
     * Holds the rows shown by the adapter. A first-page result replaces its contents, and later
     * pages are appended to it.
     */
    var childrenList: MutableList<ChildTagItemModelView> = mutableListOf()
    /**
     * Decides which rows count as selected and which `tagId` they carry. It is replaced in full
     * when the view model reports updated tagged children.
     */
    var taggedChildrenList: MutableList<ChildTagItemModelView> = mutableListOf()

    /**
     * Mirrors the loading indicator. The scroll listener also sets it to true before asking for a
     * page, so further scrolls do not request the same page again.
     */
    var isLoadingVisible = false

    private lateinit var viewModel: TaggedChildrenViewModel

    private val viewModelProvider: (BaseActivity) -> TaggedChildrenViewModel by factory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to an empty id and an empty tagged list.
        imageId = arguments?.getString(ARG_IMAGE_ID).orEmpty()
        taggedChildrenList = arguments?.getParcelableArrayList(ARG_TAGGED_CHILDREN) ?: mutableListOf()

        // Throws ClassCastException if the host activity is not a `BaseActivity`.
        val baseActivity = activity as BaseActivity
        viewModel = viewModelProvider(baseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_tag_child_in_photo, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The empty query loads the first page unfiltered.
        viewModel.loadChildrenToTag("")

        // `skipInitialValue` stops the current text from being emitted on subscribe, which would
        // repeat the load above.
        requireView().findViewById<AutoCompleteTextView>(R.id.search_edit_text)
                .textChanges()
                .skipInitialValue()
                .subscribe { query ->
                    keyWordText = query.toString()
                    viewModel.loadChildrenToTag(keyWordText)
                }

        // Tagging sends a one-item list. Removal uses `child.tagId`, which only the matching loops
        // below fill in from `taggedChildrenList`.
        childrenAdapter = TagableChildrenMultiSelectAdapter(childrenList, { child ->
            viewModel.tagChildInImage(imageId, listOf(child))
        }, {child->
            viewModel.removeChildTagInImage(imageId, child.tagId )
        })

        layoutManager =	LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL,
                false)

        requireView().findViewById<RecyclerView>(R.id.children_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.children_list).adapter = childrenAdapter

        requireView().findViewById<RecyclerView>(R.id.children_list).addOnScrollListener(onScrollListener)
    }

    override fun onResume() {
        super.onResume()

        // All streams are subscribed before `start`, so results emitted once loading begins reach
        // these handlers.
        subscribeLoadingVisible(viewModel)
        subscribeError(viewModel)

        subscribeLoadChildrenSuccess(viewModel)
        subscribeLoadMoreChildrenSuccess(viewModel)
        subscribeTagChildrenSuccess(viewModel)
        subscribeRemoveChildTagSuccess(viewModel)
        subscribeLoadTaggedChildrenUpdatedSuccess(viewModel)

        viewModel.start()
    }

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    /**
     * Records the state for the scroll listener's guard as well as showing or hiding the
     * indicator.
     */
    override fun setLoadingIndicatorVisible(visible: Boolean) {
        isLoadingVisible = visible
        requireView().findViewById<LoadingIndicatorView>(R.id.loading_indicator_view).setLoading(visible)
    }

    /**
     * An empty response clears the list and shows the no-results text, leaving the title and
     * search field as they were. A non-empty response replaces the list, marks tagged rows,
     * refreshes the adapter and sets the title and search visibility.
     */
    private fun subscribeLoadChildrenSuccess(viewModel: TaggedChildrenViewModel) {
        addDisposable(viewModel
                .loadChildrenObservable
                .subscribe { response ->
                    if (response.isEmpty()) {
                        requireView().findViewById<TextView>(R.id.no_matching_result_found_error).visible(true)
                        childrenList.clear()
                        childrenAdapter.notifyDataSetChanged()
                    } else {
                        requireView().findViewById<TextView>(R.id.no_matching_result_found_error).visible(false)
                        childrenList.clear()
                        childrenList.addAll(response)

                        if (response.isEmpty()) {
                            requireView().findViewById<TextView>(R.id.no_matching_result_found_error).visible(true)
                            requireView().findViewById<RecyclerView>(R.id.children_list).visible(false)
                        } else {
                            requireView().findViewById<TextView>(R.id.no_matching_result_found_error).visible(false)
                            requireView().findViewById<RecyclerView>(R.id.children_list).visible(true)
                        }

                        // This marks rows as selected and copies the tagged child's tagId, which
                        // the remove callback needs.
                        for (child in childrenList) {
                            // Matching is by id, with every row checked against every tagged
                            // child. For example, 20 rows and 5 tagged children give 100
                            // comparisons.
                            for (taggedChild in taggedChildrenList) {
                                if (child.id == taggedChild.id) {
                                    child.selected = true
                                    child.tagId = taggedChild.tagId
                                }
                            }
                        }

                        childrenAdapter.notifyDataSetChanged()

                        requireView().findViewById<TextView>(R.id.tag_child_title).setText(resources.getText(R.string.tag_child))

                        // ADMIN and STAFF users get the search field and CONTACT users do not. Any
                        // other value leaves its visibility unchanged.
                        when (viewModel.galleryUserTypeType) {
                            TaggedChildrenViewModel.GalleryUserTypeTypes.ADMIN,
                            TaggedChildrenViewModel.GalleryUserTypeTypes.STAFF -> {
                                requireView().findViewById<AutoCompleteTextView>(R.id.search_edit_text).visible(true)
                            }
                            TaggedChildrenViewModel.GalleryUserTypeTypes.CONTACT -> {
                                requireView().findViewById<AutoCompleteTextView>(R.id.search_edit_text).visible(false)
                            }
                            else -> {
                            }
                        }
                    }
                })
    }

    /**
     * An empty page changes nothing. After appending, the whole list is re-scanned, not just the
     * new rows.
     */
    private fun subscribeLoadMoreChildrenSuccess(viewModel: TaggedChildrenViewModel) {
        addDisposable(viewModel
                .loadMoreChildrenObservable
                .subscribe { childList ->
                    if (childList.isNotEmpty()) {
                        childrenList.addAll(childList)

                        for (child in childrenList) {
                            for (taggedChild in taggedChildrenList) {
                                if (child.id == taggedChild.id) {
                                    child.selected = true
                                    // As in the first-page loop, this copies tagId too, which the
                                    // remove callback needs to delete the right tag.
                                    child.tagId = taggedChild.tagId
                                }
                            }
                        }

                        childrenAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Each update of the tagged set is reapplied to the rows already loaded, so a newly tagged
     * child gets its `tagId` for later removal.
     */
    private fun subscribeLoadTaggedChildrenUpdatedSuccess(viewModel: TaggedChildrenViewModel) {
        addDisposable(viewModel
                .loadTaggedChildrenUpdatedObservable
                .subscribe { childList ->
                    taggedChildrenList.clear()
                    taggedChildrenList.addAll(childList)

                    for (child in childrenList) {
                        for (taggedChild in taggedChildrenList) {
                            if (child.id == taggedChild.id) {
                                child.selected = true
                                child.tagId = taggedChild.tagId
                            }
                        }
                    }

                    childrenAdapter.notifyDataSetChanged()
                })
    }

    /**
     * Shows the emitted value of a successful tag as a snackbar.
     */
    private fun subscribeTagChildrenSuccess(viewModel: TaggedChildrenViewModel) {
        addDisposable(viewModel
                .onTagChildrenSuccessObservable
                .subscribe {
                    showSnackbar(it)
                })
    }

    /**
     * Shows the emitted value of a successful removal as a snackbar.
     */
    private fun subscribeRemoveChildTagSuccess(viewModel: TaggedChildrenViewModel) {
        addDisposable(viewModel
                .onRemoveChildTagSuccessObservable
                .subscribe {
                    showSnackbar(it)
                })
    }

    // Loads the next page of children once the list is scrolled to its end
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        // The guards require a valid first visible position (`findFirstVisibleItemPosition`
        // returns -1 when nothing is shown), a non-empty list and no load in progress. Example: 8
        // visible children starting at position 12 with 20 items gives 8 + 12 = 20 ≥ 20, so the
        // next page is requested with the current list and query.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)

            val visibleItemCount = layoutManager.childCount
            val totalItemCount = layoutManager.itemCount
            val pastVisibleItems = layoutManager.findFirstVisibleItemPosition()

            if (pastVisibleItems < childrenList.size) {
                if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                    if (pastVisibleItems >= 0) {
                        if (!isLoadingVisible) {
                            if (childrenList.size > 0) {
                                isLoadingVisible = true
                                viewModel.loadChildrenTagePage(childrenList, keyWordText)
                            }
                        }
                    }
                }
            }
        }
    }

}
