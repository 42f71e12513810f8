/*
 * Shows one week of a holiday. newInstance stores the holiday and week as arguments, onCreate
 * reads them back as parcelables, and initView fills the title, date range and day list. The
 * list's two callbacks open the coming-entities screen for a whole day or for one of its classes
 * or groups.
 */
package eu.soldebex.android.app.holiday.revamp.replies.weeks.peresentaion

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.setArgs
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.android.app.holiday.revamp.replies.days.presentation.HolidayComingEntitiesFragment

/**
 * The days of one holiday week with the number of children coming; a day, or one of its classes
 * and groups, opens the children coming then.
 */
class HolidayRepliesWeekDaysListFragment : BaseFragment() {

    companion object {
        private const val ARG_HOLIDAY = "args.holiday"
        private const val ARG_WEEK = "args.week"

        fun newInstance(holidayView: HolidayView, weekView: WeekView) = HolidayRepliesWeekDaysListFragment().apply {
            setArgs(ARG_HOLIDAY to holidayView, ARG_WEEK to weekView)
        }
    }

    /**
     * These empty defaults are kept when an argument is missing, so the screen shows blank text.
     */
    private var holiday = HolidayView()
    private var week = WeekView()

    override fun getLayoutResId(): Int = R.layout.fragment_holiday_replies_week_days

    /**
     * There is no view model here: everything shown comes from the arguments.
     */
    override fun getBaseViewModel(): BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        holiday = arguments?.getParcelable(ARG_HOLIDAY) ?: HolidayView()
        week = arguments?.getParcelable(ARG_WEEK) ?: WeekView()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.holiday_text_view).text = holiday.title
        view.findViewById<TextView>(R.id.week_dates_text_view).text = "${week.fromDate} - ${week.toDate}"
        view.findViewById<RecyclerView>(R.id.week_days_recycler_view).apply {
            layoutManager = verticalLayoutManager()
            // The adapter gets its own copy of the days; the day callback passes no class or
            // group, so the next screen covers the whole day.
            adapter = HolidayRepliesWeekDaysAdapter(
                week.days.toMutableList(),
                { day -> openComingEntities(HolidayComingEntitiesFragment.newInstance(holiday.id, day, null)) },
                { day, entity -> openComingEntities(HolidayComingEntitiesFragment.newInstance(holiday.id, day, entity)) }
            )
        }
    }

    /**
     * Opened with the ADD method of the activity's navigation manager; the host must be a
     * BaseActivity, and if it has no navigation manager nothing opens.
     */
    private fun openComingEntities(fragment: Fragment) {
        (activity as BaseActivity).navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }
}
