/*
 * Turns each HolidayFlow action into either a fragment opened through the activity's navigation
 * manager or an activity started from it. Most screens go through open. The reply date and time
 * steps go through openReplyStep. The export form chooses between a dialog and a screen by device
 * size.
 */
package eu.soldebex.android.app.holiday.flow

import androidx.fragment.app.Fragment
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.extensions.isTablet
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.holiday.admin.replies.presentation.HolidayAdminRepliesFragment
import eu.soldebex.android.app.holiday.details.presentation.ExportHolidayRepliesFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminChildrenCommentsFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayAdminClassRepliesFragment
import eu.soldebex.android.app.holiday.details.presentation.HolidayClassesRepliesActivityDialog
import eu.soldebex.android.app.holiday.details.presentation.HolidayDetailsReplyFragment
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedBackReplyDatesFragment
import eu.soldebex.android.app.holiday.details.presentation.reply_enhancments.HolidayFeedBackReplyTimesFragment
import eu.soldebex.android.app.holiday.replies.passed.presentation.HolidayUserRepliesFragment
import eu.soldebex.android.app.holiday.revamp.replies.parent.presentation.HolidayParentReplyFragment
import eu.soldebex.android.app.holiday.revamp.replies.peresentation.HolidayRepliesFragment
import eu.soldebex.android.app.holiday.save.presentation.CreateEditHolidayFragment

/**
 * Opens the holiday screens on top of the current one through the activity's navigation manager;
 * the reply steps open in the reply activity's container.
 */
class HolidayFlowController(
    private val activity: BaseActivity,
    private val requestCode: Int
) : HolidayFlow {

    override fun openEditHoliday(holidayView: HolidayView, requestCode: Int) =
        open(CreateEditHolidayFragment.newInstance(holidayView.id))

    /**
     * The last startIntent argument is true here and false in showClassesDidntReplyDialog; that is
     * the only difference between the two. Both are started as activities, not fragments.
     */
    override fun showClassesRepliesDialog(holidayId: String) =
        activity.startActivity(HolidayClassesRepliesActivityDialog.startIntent(activity, holidayId, true))

    override fun showClassesDidntReplyDialog(holidayId: String) =
        activity.startActivity(HolidayClassesRepliesActivityDialog.startIntent(activity, holidayId, false))

    override fun showHolidayRepliesDetails(holidayView: HolidayView) = open(HolidayUserRepliesFragment.newInstance(holidayView))

    override fun showAdminHolidayReplies(holidayView: HolidayView) = open(HolidayAdminRepliesFragment.newInstance(holidayView))

    override fun showHolidayReplies(holidayView: HolidayView) = open(HolidayRepliesFragment.newInstance(holidayView))

    override fun showReplyOnHoliday(holidayView: HolidayView) = open(HolidayParentReplyFragment.newInstance(holidayView))

    override fun openChildrenCommentsList(children: List<HolidayComingChildView>, holidayId: String, holidayTitle: String) =
        open(HolidayAdminChildrenCommentsFragment.newInstance(children, holidayId, holidayTitle))

    /**
     * The only screen here opened with a tag, passed to the navigation manager as
     * "HolidayDetailsReplyFragment".
     */
    override fun showContactHolidayDetailsReply(holidayId: String, childId: String?, isViewMode: Boolean) =
        open(HolidayDetailsReplyFragment.newInstance(holidayId, childId, isViewMode), "HolidayDetailsReplyFragment")

    override fun openHolidayAdminClassRepliesFragment(
        holidayId: String,
        holidayTitle: String,
        isReplied: Boolean,
        isReplyViewMode: Boolean
    ) = open(HolidayAdminClassRepliesFragment.newInstance(holidayId, holidayTitle, isReplied, isReplyViewMode))

    /**
     * Tablets show the export form as a dialog; phones open it as a screen.
     */
    override fun showExportReplies(holidayId: String, holidayTitle: String, startDate: Long, endDate: Long) {
        // The same fragment instance is either shown with show, which ExportHolidayRepliesFragment
        // supports as a dialog fragment, or opened like any other screen.
        val fragment = ExportHolidayRepliesFragment.newInstance(holidayId, holidayTitle, startDate, endDate)
        if (activity.isTablet()) fragment.show(activity.supportFragmentManager, "export_holiday_replies")
        else open(fragment)
    }

    override fun openHolidayReplyDates(childPosition: Int) =
        openReplyStep(HolidayFeedBackReplyDatesFragment.newInstance(childPosition))

    override fun openHolidayTimings(childPosition: Int) =
        openReplyStep(HolidayFeedBackReplyTimesFragment.newInstance(childPosition))

    /**
     * navigationManager is nullable; when it is null the safe call does nothing and no screen
     * opens, with no error.
     */
    private fun open(fragment: Fragment, tag: String? = null) {
        activity.navigationManager?.open(fragment, openMethod = NavigationManager.OpenMethod.ADD, tag = tag)
    }

    /**
     * Targets holiday_feedback_reply_container, so it only works when the current activity's
     * layout has that container; open passes no containerId.
     */
    private fun openReplyStep(fragment: Fragment) {
        activity.navigationManager?.open(
            fragment,
            containerId = R.id.holiday_feedback_reply_container,
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }
}
