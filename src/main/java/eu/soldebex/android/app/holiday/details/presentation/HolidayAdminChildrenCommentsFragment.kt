/*
 * Shows the comments left for one holiday's children as a scrolling list, with the holiday title
 * and a close button in the toolbar. newInstance packs the children, holiday id and title into
 * arguments, and onCreate reads them back. onCreate then has the view model turn the children into
 * row models and builds the adapter, whose row taps open the reply details through HolidayFlow.
 * initView later attaches that adapter to the RecyclerView, so onCreate must run first. The view
 * model is also created in onCreate, and getBaseViewModel depends on that having happened.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import androidx.core.view.MenuItemCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.actionProviders.TitleCloseActionProvider
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.holiday.flow.HolidayFlow
import eu.soldebex.android.app.holiday.flow.HolidayFlowController
import org.kodein.di.generic.factory

class HolidayAdminChildrenCommentsFragment : BaseFragment() {

    /**
     * Kodein factory that takes the host activity; onCreate calls it once to build the view model
     * for that activity.
     */
    private val viewModelProvider: (BaseActivity) -> HolidayAdminChildrenCommentsViewModel by factory()
    private var addCustomHeader: TitleCloseActionProvider? = null
    private lateinit var viewModel: HolidayAdminChildrenCommentsViewModel
    private lateinit var holidayFlow: HolidayFlow
    private lateinit var childrenAdapter: HolidayAdminChildrenCommentsAdapter
    /**
     * Stays empty until onCreate copies the title argument; it is only read once the menu's action
     * provider signals it is ready.
     */
    private var holidayTitle = ""

    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host activity must be a BaseActivity, or these casts throw.
        viewModel = viewModelProvider(activity as BaseActivity)
        holidayFlow = HolidayFlowController(activity as BaseActivity, 0)
        // If the argument is missing, the list is empty and the adapter is built with no rows.
        val childrenList = arguments?.getParcelableArrayList<HolidayComingChildView>(ARG_children) ?: emptyList()
        // A missing id becomes an empty string, and that value is passed on to the flow when a row
        // is tapped.
        val holidayId = arguments?.getString(ARG_HOLIDAY_ID, "") ?: ""
        holidayTitle = arguments?.getString(ARG_HOLIDAY_TITLE, "") ?: ""
        val list = viewModel.prepareList(childrenList)
        // The tapped row supplies childId, and the holiday id captured above completes the call
        // that opens the reply screen.
        childrenAdapter = HolidayAdminChildrenCommentsAdapter(list){
            holidayFlow.showContactHolidayDetailsReply(holidayId, it.childId, false)
        }
        // Without this, onCreateOptionsMenu is never called and the title/close header never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first removes any items already in the menu, so only the inflated title/close
        // item remains.
        menu.clear()
        inflater.inflate(eu.soldebex.android.app.R.menu.title_close_action_provider_menu, menu)
        val addCustomHeaderMenuItem = menu.findItem(R.id.add_custom_header)
        addCustomHeader = MenuItemCompat.getActionProvider(addCustomHeaderMenuItem) as TitleCloseActionProvider
        // The title and close handler are set only after the provider's init signal, so they are
        // applied to views that already exist; the observer follows this fragment's lifecycle.
        addCustomHeader?.onInitLiveData?.observe(this, Observer {
            addCustomHeader?.titleText = holidayTitle
            addCustomHeader?.setOnCloseClicked {
                (activity as BaseActivity).navigationManager?.navigateBackStack(activity as BaseActivity)
            }
        })

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun getNavTag(): String = "holiday_admin_children_comments"

    override fun getLayoutResId(): Int {
        return eu.soldebex.android.app.R.layout.fragment_holiday_admin_children_comments
    }

    override fun initView(view: View) {
        super.initView(view)
        // Depends on the adapter built in onCreate.
        this.view!!.findViewById<RecyclerView>(R.id.children_rv).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = childrenAdapter
        }
    }


    companion object {
        const val TAG = "HolidayAdminChildrenCommentsFragment"
        private const val ARG_children = "arg_children"
        private const val ARG_HOLIDAY_ID = "arg_holiday_id"
        private const val ARG_HOLIDAY_TITLE = "arg_holiday_title"

        /**
         * The keys used here must match the ones onCreate reads.
         */
        fun newInstance(children: List<HolidayComingChildView>, holidayId: String, holidayTitle: String): HolidayAdminChildrenCommentsFragment {
            val fragment = HolidayAdminChildrenCommentsFragment()

            fragment.setArgs(
                ARG_children to children,
                ARG_HOLIDAY_ID to holidayId,
                ARG_HOLIDAY_TITLE to holidayTitle
            )

            return fragment
        }
    }
}
