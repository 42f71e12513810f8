/*
 * Shows the comments for the selected children. The ids come from the fragment arguments and the
 * view model loads them. Its first LiveData stream replaces the rows of the shared list, and its
 * second appends a further page. Reaching the end of the list calls loadMore for the next children
 * page.
 */
package eu.soldebex.android.app.classes.details.comments.children.presentation

import android.os.Bundle
import androidx.fragment.app.Fragment
import eu.soldebex.android.app.classes.details.comments.common.UserStatusCommentsFragment
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import org.kodein.di.generic.factory

/** The children's page of the comments sheet. */
class ClassCommentsChildrenFragment : UserStatusCommentsFragment() {

    private val viewModelProvider: (Fragment) -> ClassCommentsChildrenViewModel by factory()
    private lateinit var viewModel: ClassCommentsChildrenViewModel

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelProvider(this)
        // Missing arguments give an empty id list.
        viewModel.selectedChildrenIds = arguments?.getStringArrayList(ARG_IDS).orEmpty()
        observeLoadingVisible(viewModel, this)
        observerError(viewModel, this)
        viewModel.userStatusCommentsLiveData.observe(this) { show(it, false) }
        viewModel.userStatusCommentsLordMoreLiveData.observe(this) { show(it, true) }
        viewModel.reset()
        viewModel.loadChildrenStatusComments()
    }

    override fun loadMore() = viewModel.loadMoreChildrenStatusComments()

    companion object {
        // Wrapped in an ArrayList so onCreate can read it back with getStringArrayList.
        fun newInstance(childrenIds: List<String>) = ClassCommentsChildrenFragment().setArgs(ARG_IDS to ArrayList(childrenIds))
    }
}
