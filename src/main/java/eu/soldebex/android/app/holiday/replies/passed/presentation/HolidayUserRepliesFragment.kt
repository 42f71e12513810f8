/*
 * Shows a holiday's title, dates, reply deadline and remaining days, then a list of replies. The
 * HolidayView is passed in the arguments by newInstance and read back in onCreate, where the view
 * model is also obtained. Each time the fragment resumes, it subscribes to the view model's
 * replies stream and asks it to load the holiday's weeks. Every list the stream emits replaces the
 * list's adapter with a new ChildUserReplyEndedAdapter.
 */
package eu.soldebex.android.app.holiday.replies.passed.presentation

import android.os.Bundle
import android.view.View

import com.soldebex.domain.datetime.DateFormatter

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.interfaces.addDisposable
import eu.soldebex.android.app.common.presentation.language.replacePlaceHolderWithText
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayView

import kotlinx.android.synthetic.main.layout_holiday_user_replies.view.*

import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

class HolidayUserRepliesFragment : BaseFragment() {

    companion object {
        private const val ARG_Holiday_ID = "holiday_id"

        fun newInstance(holidayViewModel: HolidayView): HolidayUserRepliesFragment {
            // The holiday is stored as a parcelable under ARG_Holiday_ID, and onCreate reads it
            // back from that key.
            return HolidayUserRepliesFragment().apply { setArgs(ARG_Holiday_ID to holidayViewModel) }
        }
    }

    lateinit var holidayViewModel: HolidayView


    private val viewModelProvider: (BaseActivity) -> HolidayUserRepliesViewModel by factory()
    private lateinit var viewModel: HolidayUserRepliesViewModel
    override fun getLayoutResId(): Int = R.layout.layout_holiday_user_replies

    private val dateFormatter: DateFormatter by instance()


    override fun getBaseViewModel(): BaseViewModel = viewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was created without the holiday argument, so newInstance
        // is the expected way to build it.
        holidayViewModel = arguments?.getParcelable(ARG_Holiday_ID)!!
        // The factory takes the host activity, so hosting this fragment in an activity that is not
        // a BaseActivity throws here.
        viewModel = viewModelProvider(activity as BaseActivity)
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view!!.title.text = resources.getString(R.string.holiday) + " "+ holidayViewModel.title
        this.view!!.event_start_time_text_view.text = dateFormatter.formatDisplayDate(holidayViewModel.startDate)
        this.view!!.to_text.text = dateFormatter.formatDisplayDate(holidayViewModel.endDate)

        var reply = ""
        val remaining_days = holidayViewModel.remainingDays
        // A null or empty remainingDays shows only the deadline. Otherwise the value must parse as
        // an integer for the singular or plural choice.
        if(!remaining_days.isNullOrEmpty()) {
            // "1" picks the singular string. "3" picks the plural string, with {{remainingDays}}
            // replaced by "3".
            if(remaining_days.toInt() == 1) {
                reply = getString(R.string.in_total_day)
                reply = replacePlaceHolderWithText(reply, listOf("{{remainingDays}}"), listOf(remaining_days))

            } else {
                reply = getString(R.string.in_total_days)
                reply = replacePlaceHolderWithText(reply, listOf("{{remainingDays}}"), listOf(remaining_days))
            }


            this.view!!.reply_before_txt.text =  getString(R.string.reply_deadline) + ": " +holidayViewModel.deadLineDisplay +" "+ reply
        } else {
            this.view!!.reply_before_txt.text =  getString(R.string.reply_deadline) + ": "+holidayViewModel.deadLineDisplay
        }


        this.view!!.replies_list.apply {
            layoutManager = verticalLayoutManager()
        }



    }

    override fun onResume() {
        super.onResume()
        // The subscription comes before the load request, so a list emitted in answer to that
        // request already has a subscriber.
        subscribeRepliesList(viewModel)
        viewModel.loadRepliesList(holidayViewModel.weeks)
    }

    /**
     * The subscription is handed to addDisposable. Each emitted list is copied into a mutable list
     * and gets a brand-new adapter instead of updating the old one.
     */
    private fun subscribeRepliesList(viewModel: HolidayUserRepliesViewModel) = addDisposable(viewModel.repliesListObservable.subscribe {



        val adapter = ChildUserReplyEndedAdapter(
            it.toMutableList(),
            dateFormatter
        )
        view!!.replies_list.adapter = adapter

    })


}
