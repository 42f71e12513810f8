/*
 * Shows a child's development summary as a list and opens the child's progress details when any
 * row is tapped. onCreate reads the child from the arguments, builds the view model through a
 * Kodein factory, gives it the child's id, subscribes the adapter to the category list and then
 * starts it. initView later sets the child's name as the title and attaches the same adapter to
 * the RecyclerView. The adapter is created with the fragment, so setNewData in onCreate never
 * depends on the view existing.
 */
package eu.soldebex.android.app.children.development.eyfssummery.presentaion

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.children.development.flow.IChildDevelopmentFlow
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import org.kodein.di.generic.factory

/**
 * The child's development summary: each area with its score, followed by its sub-areas.
 */
class ChildEYFESSummeryFragment : BaseFragment() {

    private val viewModelProvider: (Fragment) -> ChildEYFESSummeryViewModel by factory()

    private val flowProvider: (BaseActivity) -> IChildDevelopmentFlow by factory()

    private lateinit var viewModel: ChildEYFESSummeryViewModel

    private val summeryAdapter = ChildEYOSummeryAdapter(mutableListOf())

    private var childModel = ChildModelView()

    override fun getLayoutResId(): Int = R.layout.fragment_child_eyfs_summery

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the argument, a blank ChildModelView is used, so the view model gets that
        // model's default id instead of the fragment failing.
        childModel = arguments?.getParcelable(ARG_CHILD) ?: ChildModelView()
        viewModel = viewModelProvider(this)
        // The steps run in this order: id, list observer, error observer, then start(). Everything
        // start() publishes therefore finds its observers already registered.
        viewModel.childId = childModel.id
        viewModel.childSummeryEYOCategoryList.observe(this) { summeryAdapter.setNewData(it) }
        observerError(viewModel, this)
        viewModel.start()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.title_text_view).text = childModel.fullName
        view.findViewById<RecyclerView>(R.id.summery_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            adapter = summeryAdapter
        }
        // Every row, whether a header or a sub-level row, leads to the same progress details for
        // this child, and the clicked position is ignored. The cast assumes the host activity is a
        // BaseActivity.
        summeryAdapter.setOnItemClickListener { _, _, _ -> flowProvider(activity as BaseActivity).openProgressDetails(childModel.id, childModel.fullName) }
    }

    companion object {
        private const val ARG_CHILD = "child"

        fun newInstance(childModel: ChildModelView): ChildEYFESSummeryFragment =
            ChildEYFESSummeryFragment().apply { setArgs(ARG_CHILD to childModel) }
    }
}
