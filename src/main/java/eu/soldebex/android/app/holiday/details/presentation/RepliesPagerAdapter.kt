/*
 * A fixed two-page pager. Page 0 shows the reply DayView with true, and page 1 shows noReply with
 * false, each as a HolidayClassRepliesFragment. Tab titles come from string resources. Only the
 * visible page's fragment is resumed.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.DayView

/**
 * Two tabs of a holiday's class replies: the replied children first, then those who did not reply.
 */
class RepliesPagerAdapter(
    private val reply: DayView,
    private val noReply: DayView,
    fragmentManager: FragmentManager,
    private val context: Context
) : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = 2

    /**
     * Any position other than 0 gives the no-reply page.
     */
    override fun getItem(position: Int): Fragment =
        if (position == 0) HolidayClassRepliesFragment.newInstance(reply, true)
        else HolidayClassRepliesFragment.newInstance(noReply, false)

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(if (position == 0) R.string.replied else R.string.did_not_reply)
}
