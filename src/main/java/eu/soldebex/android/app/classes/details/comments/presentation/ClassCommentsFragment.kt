/*
 * Shows a bottom-sheet dialog with two comment tabs, one for children and one for staff, each
 * backed by a child fragment in a ViewPager. The id lists passed to newInstance travel as fragment
 * arguments, are read back in onCreate and stored on the view model. onViewCreated then attaches
 * the LiveData observers and calls start(). When tabs arrive, missing tab fragments are built from
 * the stored ids and paged through the adapter. Count updates relabel tabs by position, and page
 * swipes are reported back to the view model.
 */
package eu.soldebex.android.app.classes.details.comments.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.soldebex.domain.entities.ClassCommentsTab
import eu.soldebex.android.app.R
import eu.soldebex.android.app.classes.details.comments.children.presentation.ClassCommentsChildrenFragment
import eu.soldebex.android.app.classes.details.comments.staff.presentation.ClassCommentsStaffFragment
import eu.soldebex.android.app.common.presentation.adapters.ViewPagerAdapter
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.common.presentation.dialogs.errorDialog
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import kotlinx.android.synthetic.main.fragment_class_comments.*
import org.kodein.di.generic.factory

class ClassCommentsFragment : BaseBottomSheetDialogFragment() {
    companion object {
        private const val CHILDREN_LIST_ARGS_TAG = "children.tag"
        private const val STAFF_LIST_ARGS_TAG = "staff.tag"

        /**
         * Both lists are stored under the argument keys that onCreate reads back with
         * getStringArrayList.
         */
        fun newInstance(
                childrenIds: List<String>,
                staffIds: List<String>
        ): ClassCommentsFragment {
            val fragment = ClassCommentsFragment()
            fragment.setArgs(
                    CHILDREN_LIST_ARGS_TAG to childrenIds,
                    STAFF_LIST_ARGS_TAG to staffIds
            )
            return fragment
        }
    }

    /**
     * The Kodein factory builds a view model bound to the given fragment; it is invoked once, in
     * onCreate.
     */
    private val viewModelFactory: (Fragment) -> ClassCommentsViewModel
            by factory()

    /**
     * Set in onCreate; getBaseViewModel and every observer depend on onCreate having run first.
     */
    private lateinit var viewModel: ClassCommentsViewModel

    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = viewModelFactory.invoke(this)
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        // Missing arguments fall back to empty lists, so the view model never receives null id
        // lists.
        val childrenList = arguments?.getStringArrayList(CHILDREN_LIST_ARGS_TAG)
                ?: emptyList()
        val staffList = arguments?.getStringArrayList(STAFF_LIST_ARGS_TAG)
                ?: emptyList()
        // The ids must be in place before start() runs in onViewCreated, because the tab fragments
        // are built from them.
        with(viewModel) {
            this.selectedChildrenIds = childrenList
            this.selectedStaffIds = staffList
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_class_comments, container, true)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adjustSize()
        initSubscribers()
        close_image_view.setOnClickListener {
            dismiss()
        }
    }

    override fun setLoadingIndicatorVisible(isVisible: Boolean) {
        super.setLoadingIndicatorVisible(isVisible)
        loading_indicator_view.setLoading(isVisible)
    }

    override fun showError(error: String) {
        super.showError(error)
        errorDialog(error)
    }

    private fun initSubscribers() {
        viewModel.apply {
            // Every observer uses this fragment as lifecycle owner; start() is called only after
            // all four are attached.
            observeLoadingVisible(this, this@ClassCommentsFragment)
            observerError(this, this@ClassCommentsFragment)

            observeTabs(this, this@ClassCommentsFragment)
            observeTabCount(this, this@ClassCommentsFragment)

            start()
        }
    }

    private fun observeTabs(
            viewModel: ClassCommentsViewModel,
            owner: LifecycleOwner
    ) {
        viewModel.classCommentsTabsLiveData.observe(owner, Observer { tabs ->
            tabs.forEach {
                // A tab that already has a fragment keeps it. Otherwise the CHILDREN tab gets a
                // children fragment, and any other id gets a staff fragment.
                it.fragment = it.fragment ?: if (it.id == ClassCommentsTab.Ids.CHILDREN) {
                    ClassCommentsChildrenFragment.newInstance(viewModel.selectedChildrenIds)
                } else {
                    ClassCommentsStaffFragment.newInstance(viewModel.selectedStaffIds)
                }
            }
            setupViewPager(tabs)
        })
    }

    private fun observeTabCount(
            viewModel: ClassCommentsViewModel,
            owner: LifecycleOwner
    ) {
        viewModel.tabCountLiveData.observe(owner, Observer {
            // first is the tab position and second is the new label. For example, a pair (1, text)
            // relabels the second tab. An out-of-range position yields null and is ignored.
            val tab = tab_layout.getTabAt(it.first)
            tab?.text = it.second
        })
    }

    private fun onTabSelected(tabId: Int) {
        // The value passed here is the ViewPager page position.
        viewModel.selectTab(tabId)
    }

    private fun setupViewPager(tabs: List<ClassCommentsTab>) {
        // Tabs whose fragment is still null are skipped, so no empty page is added.
        tabs.forEach {
            val fragment = it.fragment
            if (fragment != null) {
                viewPagerAdapter.add(fragment, it.title)
            }
        }
        view_pager.adapter = viewPagerAdapter
        // TabLayout creates its tabs from the adapter's pages, so the labels follow the titles
        // added above.
        tab_layout.setupWithViewPager(view_pager)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                // No action
            }

            override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
            ) {
                // No action
            }

            // Only page selection is acted on; scroll events are ignored.
            override fun onPageSelected(position: Int) {
                onTabSelected(position)
            }
        })
    }
}
