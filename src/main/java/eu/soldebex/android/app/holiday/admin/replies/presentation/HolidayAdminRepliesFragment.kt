/*
 * Shows the admin view of replies for one holiday: header fields come from a HolidayView passed as
 * a fragment argument, with a list of week, day and class rows below. onCreate must run first. It
 * reads the argument, gets the view model through the Kodein factory keyed by the host
 * BaseActivity, and builds the flow controller used for class dialogs. On each resume, the
 * fragment subscribes to the view model's item stream and then asks it to load from the holiday's
 * weeks. Every emission builds a new AdminRepliesAdapter with all groups expanded. Tapping a class
 * opens a dialog of its coming children.
 */
package eu.soldebex.android.app.holiday.admin.replies.presentation

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.admin.replies.flow.AdminHolidayDetailsFlow
import eu.soldebex.android.app.holiday.admin.replies.flow.AdminHolidayDetailsFlowController
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class HolidayAdminRepliesFragment : BaseFragment() {
    private lateinit var viewModel: HolidayAdminRepliesViewModel
    private val viewModelProvider: ((BaseActivity)) -> HolidayAdminRepliesViewModel by factory()
    private val dateFormatter: DateFormatter by instance()
    lateinit var holidayViewModel: HolidayView
    private lateinit var adminHolidayDetailsFlow: AdminHolidayDetailsFlow
    override fun getBaseViewModel(): BaseViewModel {
        return viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the argument is missing, so the fragment has to be created through
        // newInstance.
        holidayViewModel = arguments?.getParcelable(ARG_Holiday_VIEW_MODEL) !!
        // The cast requires the host to be a BaseActivity; any other host throws
        // ClassCastException.
        viewModel = viewModelProvider(activity as BaseActivity)
        adminHolidayDetailsFlow = AdminHolidayDetailsFlowController(activity as BaseActivity, 0)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The title is the holiday string resource, a space, then the holiday's own title.
        requireView().findViewById<TextView>(R.id.title).text = getString(R.string.holiday)+" "+holidayViewModel.title
        requireView().findViewById<TextView>(R.id.event_start_time_text_view).text =
            dateFormatter.formatDisplayDate(holidayViewModel.startDate)
        requireView().findViewById<TextView>(R.id.to_text).text =
            dateFormatter.formatDisplayDate(holidayViewModel.endDate)
        // The reply-before container from the shared replies layout is hidden in this admin
        // screen.
        val mBeforeTimeContainer = requireView().findViewById<RelativeLayout>(R.id.reply_before_container)
        mBeforeTimeContainer.visible(false)
        val mRepliesList = requireView().findViewById<RecyclerView>(R.id.replies_list)
        // Only the layout manager is set here; the adapter is attached later, when the first list
        // arrives.
        mRepliesList.layoutManager = mRepliesList.verticalLayoutManager()
    }

    override fun onResume() {
        super.onResume()
        // Subscribing before the load call means items the load emits reach this subscriber.
        subscribeLoadReplies(viewModel)
        viewModel.loadRepliesList(holidayViewModel.weeks)
    }

    private fun subscribeLoadReplies(viewModel: HolidayAdminRepliesViewModel) {
        addDisposable(viewModel.getAttendingViewItemsObservable().subscribe {

            // The emitted items are copied into a mutable list, because that is the data type the
            // adapter takes.
            val list=it.toMutableList()
            val adapter=AdminRepliesAdapter(list,dateFormatter){
                classView ->
                adminHolidayDetailsFlow.showClassUsersDialog(classView.comingChildren, classView.name,classView.dayDate)
            }
            // expandAll opens every day row, so the class rows are visible without a tap.
            adapter.expandAll()
            // Replacing the adapter on each emission rebuilds the whole list from the new items.
            requireView().findViewById<RecyclerView>(R.id.replies_list).adapter = adapter
        })
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_holiday_user_replies
    }

    companion object {
        /**
         * The same key is used to write the argument in newInstance and to read it in onCreate.
         */
        private const val ARG_Holiday_VIEW_MODEL = "holiday"
        fun newInstance(holidayViewModel: HolidayView): HolidayAdminRepliesFragment {
            val fragment = HolidayAdminRepliesFragment()
            // setArgs stores the HolidayView under the key, and onCreate reads it back with
            // getParcelable.
            fragment.setArgs(ARG_Holiday_VIEW_MODEL to holidayViewModel)
            return fragment
        }
    }
}
