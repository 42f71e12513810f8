/*
 * Shows the survey list as tabs and puts a header with a filter action in the options menu.
 * onCreate builds the view model and flow. initView attaches observers and calls start(), and each
 * tab list it posts rebuilds the pager. The header holds the menu's action provider, which
 * receives the filter visibility and indicator values; a filter click passes the current
 * filterModel to the flow.
 */
package eu.soldebex.android.app.surveys.list.container

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.soldebex.domain.entities.SurveyTab
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.adapters.ViewPagerAdapter
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.surveys.filter.SurveyListHeaderActionProvider
import eu.soldebex.android.app.surveys.flow.SurveysFlow
import kotlinx.android.synthetic.main.fragment_survey_list_container.*
import org.kodein.di.generic.factory

/**
 * Fragment hosting the survey list tabs.
 */
class SurveyListContainerFragment : BaseFragment() {

    /**
     * onCreate invokes these factories, so the lateinit fields below must not be read before
     * onCreate.
     */
    private val viewModelProvider: (fragment: Fragment) -> SurveyListContainerViewModel by factory()
    private lateinit var viewModel: SurveyListContainerViewModel

    private val flowProvider: (baseActivity: BaseActivity) -> SurveysFlow by factory()
    private lateinit var flow: SurveysFlow

    private lateinit var viewPagerAdapter: ViewPagerAdapter

    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        viewModel = viewModelProvider.invoke(this)

        flow = flowProvider.invoke(activity as BaseActivity)

        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
    }

    /**
     * Stays null until onCreateOptionsMenu runs, so observer calls made through it before then do
     * nothing.
     */
    private var header: SurveyListHeaderActionProvider? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first drops items that were added elsewhere, leaving only this header menu.
        menu.clear()
        inflater.inflate(R.menu.survey_list_header_menu, menu)

        header = MenuItemCompat.getActionProvider(menu.findItem(R.id.header)) as SurveyListHeaderActionProvider
        // The indicator observer is attached only once the header's view is inflated, so its
        // updates have a view to change.
        header?.setOnViewInflated {
            header?.setTitle(getString(R.string.surveys))
            observeShowFilterIndicator(viewModel, this)
        }
        header?.setOnFilterClicked {
            // Passes whatever filterModel holds at click time, which is null until the filter
            // observable has emitted once.
            flow.openSurveyFilter(viewModel.filterModel)
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun initView(view: View) {
        super.initView(view)
        adjustTabLayoutWidth()
        initSubscribers()
    }

    private fun initSubscribers() {
        viewModel.apply {
            observeTabs(this, viewLifecycleOwner)
            observeShowFilter(this, viewLifecycleOwner)

            // Called after both observers are attached; it posts the tab list and the filter
            // permission result.
            start()
        }
    }

    private fun observeTabs(viewModel: SurveyListContainerViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.surveyTabsLiveData.observe(lifecycleOwner, Observer {
            setupViewPager(it)
        })
    }

    private fun observeShowFilter(viewModel: SurveyListContainerViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.showFilterLiveData.observe(lifecycleOwner, Observer {
            header?.shouldShowFilter(it)
        })
    }

    private fun observeShowFilterIndicator(viewModel: SurveyListContainerViewModel, lifecycleOwner: LifecycleOwner) {
        viewModel.showFilterIndicatorLiveData.observe(lifecycleOwner, Observer {
            header?.shouldShowFilterIndicator(it)
        })
    }

    private fun setupViewPager(tabs: List<SurveyTab>) {
        // A new adapter is built for each emitted list, and tabs with a null fragment are skipped,
        // so the view model's two tabs give two titled pages.
        viewPagerAdapter = ViewPagerAdapter(childFragmentManager)
        tabs.forEach { tab ->
            tab.fragment?.let { fragment -> viewPagerAdapter.add(fragment, tab.title) }
        }

        view_pager.adapter = viewPagerAdapter
        tab_layout.setupWithViewPager(view_pager)
    }

    private fun adjustTabLayoutWidth() {
        // On tablets the tab strip is narrowed to the bottom sheet width; other devices keep the
        // width from the layout.
        if (isTablet()) tab_layout.layoutParams.width = resources.getDimensionPixelSize(R.dimen.bottom_sheet_width)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_survey_list_container
    }
}
