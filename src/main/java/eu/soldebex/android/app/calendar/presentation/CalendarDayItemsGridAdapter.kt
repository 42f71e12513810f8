/*
 * Binds a mixed list of calendar day entries into a grid. Each entry's dayItemType picks the row
 * layout and the routine that fills it. The init block registers one layout per type, and convert
 * sends each bound row to the matching routine. Those routines hand an overflow image to
 * setMenuClicks, which opens an edit/delete popup and sends the choice to a callback picked again
 * by dayItemType. Permission flags are held in the adapter and combined per row with the item's
 * own canEditOrDelete; changing them through setPermissionGranted rebinds every row, and taps on a
 * whole row go to onDayItemClicked.
 */
package eu.soldebex.android.app.calendar.presentation

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.greaterThan
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.tint
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.lang.toLineSeparated

/**
 * Callers react only through the function properties, and each defaults to a no-op, so an unset
 * callback simply ignores the click. parentItemPosition and calendarModelView are never used for
 * display; they are forwarded unchanged to the event, activity and holiday delete callbacks. All
 * can* flags start false, so until setPermissionGranted runs no row shows its overflow menu.
 */
class CalendarDayItemsGridAdapter constructor(
        calendarDayItems: MutableList<CalendarDayItemsModelView>,
        var onDayItemClicked: (CalendarDayItemsModelView) -> Unit = { _-> },
        var onLeaveEditClicked: (CalendarDayItemsModelView) -> Unit = { _ -> },
        var onLeaveDeleteClicked: (CalendarDayItemsModelView) -> Unit = { _ -> },
        var onEventEditClicked: (CalendarDayItemsModelView) -> Unit = { _ -> },
        var onEventDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit = { _, _, _, _ -> },
        var onActivityEditClicked: (CalendarDayItemsModelView) -> Unit  = { _ -> },
        var onActivityDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit = { _, _, _, _ -> },
        private var onHolidayEditClicked: (CalendarDayItemsModelView) -> Unit  = { _ -> },
        private var onHolidayDeleteClicked: (CalendarDayItemsModelView, CalendarDayModelView, Int, Int) -> Unit = { _, _, _, _ -> },
        var onJoinMeetingClicked: (String) -> Unit = { _ -> },
        private var canEditStatus: Boolean = false,
        private var canEditEvent: Boolean = false,
        private var canDeleteEvent: Boolean = false,
        private var canEditActivity: Boolean = false,
        private var canDeleteActivity: Boolean = false,
        private var canEditHoliday: Boolean = false,
        private var canDeleteHoliday: Boolean = false,
        private var parentItemPosition: Int = 0,
        private var calendarModelView: CalendarDayModelView = CalendarDayModelView(),
        var canViewEventAttendants: Boolean = false
) : BaseMultiItemQuickAdapter<CalendarDayItemsModelView, BaseViewHolder>(calendarDayItems) {

    // Setting loadMore, even to the value it already holds, refreshes every row through
    // notifyDataSetChanged.
    var loadMore: Boolean = false
    set(value) {
        field = value
        notifyDataSetChanged()
    }

    // dayItemType: 1 event, 2 activity, 3 holiday, 7 closing day, 16 meals; the other handled types are statuses
    override fun convert(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView) {
        // Types 0 and 4 are registered with an empty layout and, like any type not listed here,
        // fall into the empty else branch, so nothing is bound for them.
        when (calendarDayItemView.dayItemType) {
            1 -> convertEvent(viewHolder, calendarDayItemView)
            2 -> convertActivity(viewHolder, calendarDayItemView)
            3 -> convertHoliday(viewHolder, calendarDayItemView)
            16 -> convertMeal(viewHolder, calendarDayItemView)

            // Every status type listed here shares calendar_grid_status_item and differs only in
            // the tint and icon chosen inside convertStatus.
            5, 6, 8, 9, 10, 11, 12, 13, 14,
            17, 18, 19, 20, 21, 22, 23, 24, 25 ->convertStatus(viewHolder, calendarDayItemView)

            7 -> convertClosingDay(viewHolder, calendarDayItemView)
            else -> {
            }
        }
    }

    // Meal rows switch between two presentations. With hasApetito set, a nested vertical list gets
    // its own adapter; otherwise the meals are written as one line-separated text. Each branch
    // also sets the visibility of the other presentation's view, because a recycled meal row may
    // have shown the opposite one before.
    private fun convertMeal(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView){
        viewHolder.setText(R.id.calendar_item_title_text_view, mContext.getString(R.string.meals))
        if(calendarDayItemView.hasApetito){
            // A new nested adapter is built on every bind, and its click lambda captures this
            // calendarDayItemView, so a tap inside the list reports the item the row shows now.
            val calendarDayItemsAdapter = CalendarApetitoMealItemsAdapter(calendarDayItemView.meals  ){ onDayItemClicked.invoke(calendarDayItemView) }
            val mealItemsRecyclerView = viewHolder.getView<RecyclerView>(R.id.meal_items_recycler_view)
            mealItemsRecyclerView.layoutManager = mealItemsRecyclerView.verticalLayoutManager()
            mealItemsRecyclerView.adapter = calendarDayItemsAdapter
            // The nested list is hidden when meals is empty even though hasApetito is set, leaving
            // only the title.
            mealItemsRecyclerView.visible(calendarDayItemView.meals.isNotEmpty())
            viewHolder.setGone(R.id.meals_text_view,false)
        }else {
            viewHolder.setGone(R.id.meal_items_recycler_view, false)
            // setGone takes a visibility flag here, so the text view shows only when there is at
            // least one meal.
            viewHolder.setGone(R.id.meals_text_view, calendarDayItemView.meals.isNotEmpty())
            viewHolder.setText(R.id.meals_text_view,calendarDayItemView.meals.toLineSeparated())
        }
    }

    private fun convertActivity(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView) {
        // The status line holds the comma-joined recipients, followed by " +N" when
        // greaterThan(remainingRecipients, 0) holds. For example, remainingRecipients 3 gives
        // "<joined recipients> +3", while 0 gives just the joined list. convertEvent and
        // convertHoliday apply the same rule.
        viewHolder.setText(R.id.calendar_item_status_text_view, if (greaterThan(calendarDayItemView.remainingRecipients.toInt() ,0)) "${calendarDayItemView.recipients.toCommaSeparated()} +${calendarDayItemView.remainingRecipients}" else calendarDayItemView.recipients.toCommaSeparated())
        viewHolder.setText(R.id.event_title_text_view, calendarDayItemView.title)
        viewHolder.setText(R.id.event_start_time_text_view, calendarDayItemView.startTime)
        viewHolder.setText(R.id.event_end_time_text_view, calendarDayItemView.endTime)
        val moreImage = viewHolder.getView<ImageView>(R.id.more_image_view)

        // Each action needs both the item-level canEditOrDelete and the adapter permission. For
        // example, canEditOrDelete true, canEditActivity false and canDeleteActivity true shows
        // the overflow icon with only Delete in its menu.
        val showEditGroup = (calendarDayItemView.canEditOrDelete && canEditActivity)
        val showDeleteGroup = (calendarDayItemView.canEditOrDelete && canDeleteActivity)

        // Activities use the event layout, so the RSVP attendant text and the join button are
        // hidden here explicitly.
        viewHolder.setGone(R.id.event_attendant_text_view, false)
        moreImage.visible(showEditGroup || showDeleteGroup)

        viewHolder.getView<ImageView>(R.id.calendar_image_view).setImageResource(R.drawable.ic_new_calendar_design_activity)

        val joinMeetingButtonTextView = viewHolder.getView<View>(R.id.join_zoom_meeting_button)
        joinMeetingButtonTextView.visible(false)

        // No position is passed, so onActivityDeleteClicked receives 0 as its last argument.
        setMenuClicks(moreImage, calendarDayItemView, showEditGroup, showDeleteGroup)
    }

    private fun convertEvent(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView) {

        val allRecipients =  if(greaterThan(calendarDayItemView.remainingRecipients.toInt(),0)) "${calendarDayItemView.recipients.toCommaSeparated()} +${calendarDayItemView.remainingRecipients}" else calendarDayItemView.recipients.toCommaSeparated()
        val moreImage = viewHolder.getView<ImageView>(R.id.more_image_view)

        val showEditGroup = calendarDayItemView.canEditOrDelete && canEditEvent
        val showDeleteGroup = calendarDayItemView.canEditOrDelete && canDeleteEvent

        // The RSVP summary joins three count-plus-label pairs with ", ", each label from a string
        // resource with its first character uppercased. Counts 2, 1 and 5 give "2 <Adults>, 1
        // <Children>, 5 <No reply>".
        val adultMessage = "${calendarDayItemView.event.totalAdults.toString()} ${mContext.getString(R.string.adults).capitalize()}"
        val childrenMessage = "${calendarDayItemView.event.totalChildren.toString()} ${mContext.getString(R.string.children).capitalize()}"
        val noReplyMessage = "${calendarDayItemView.event.totalNoReply.toString()} ${mContext.getString(R.string.no_reply).capitalize()}"


        val totalRSVPMessage = "$adultMessage, $childrenMessage, $noReplyMessage"

        viewHolder.setText(R.id.calendar_item_status_text_view, allRecipients)
        viewHolder.setText(R.id.event_title_text_view, calendarDayItemView.title)
        viewHolder.setText(R.id.event_attendant_text_view, totalRSVPMessage)
        viewHolder.setText(R.id.event_start_time_text_view, calendarDayItemView.startTime)
        viewHolder.setText(R.id.event_end_time_text_view, calendarDayItemView.endTime)

        // Password and meeting id text is filled even for non-Zoom events; the setGone calls below
        // decide whether it is seen.
        viewHolder.setText(R.id.password_text_view , "${mContext.getString(R.string.password)}: ${calendarDayItemView.event.zoomMeetingModel.meetingPassword}")
        viewHolder.setText(R.id.meeting_id_text_view , "${mContext.getString(R.string.meeting_id)}: ${calendarDayItemView.event.zoomMeetingModel.meetingID}")

        // Password, meeting id and join button appear only for Zoom events. The attendant summary
        // appears only when canViewEventAttendants is set and the event is not a Zoom meeting, so
        // the two blocks never show together.
        viewHolder.setGone(R.id.password_text_view , calendarDayItemView.event.isZoomMeeting)
        viewHolder.setGone(R.id.meeting_id_text_view , calendarDayItemView.event.isZoomMeeting)
        viewHolder.setGone(R.id.join_zoom_meeting_button , calendarDayItemView.event.isZoomMeeting)
        viewHolder.setGone(R.id.event_attendant_text_view, canViewEventAttendants && !calendarDayItemView.event.isZoomMeeting)

        // The holder's adapterPosition at bind time is captured by the click listener and later
        // passed as the last argument of onEventDeleteClicked.
        setMenuClicks(moreImage, calendarDayItemView, showEditGroup, showDeleteGroup, viewHolder.adapterPosition)

        moreImage.visible(showEditGroup || showDeleteGroup)
        // setVisible keeps the RSVP icon and tag in the layout when hidden (invisible rather than
        // gone), so they still take up their space on non-RSVP events.
        viewHolder.setVisible(R.id.reply_image_view, calendarDayItemView.event.isRSVP)
        viewHolder.setVisible(R.id.rsvp_tag_text_view, calendarDayItemView.event.isRSVP)
        viewHolder.getView<ImageView>(R.id.calendar_image_view).setImageResource(R.drawable.ic_new_calendar_design_event)

        // The listener is replaced on every bind, so a recycled row opens the URL of the event it
        // now shows.
        viewHolder.getView<Button>(R.id.join_zoom_meeting_button).setOnClickListener {
            onJoinMeetingClicked.invoke(calendarDayItemView.event.zoomMeetingModel.meetingURL)
        }
    }

    // Holiday rows show only recipients and title. The overflow menu follows the holiday
    // permissions, and its delete callback gets position 0 because none is passed to
    // setMenuClicks.
    private fun convertHoliday(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView){


        val allRecipients =  if(greaterThan(calendarDayItemView.remainingRecipients.toInt(),0)) "${calendarDayItemView.recipients.toCommaSeparated()} +${calendarDayItemView.remainingRecipients}" else calendarDayItemView.recipients.toCommaSeparated()
        val moreImage = viewHolder.getView<ImageView>(R.id.more_image_view)
        val showEditGroup : Boolean  = calendarDayItemView.canEditOrDelete && canEditHoliday
        val showDeleteGroup : Boolean = calendarDayItemView.canEditOrDelete && canDeleteHoliday

        moreImage.visible(showEditGroup || showDeleteGroup)
        setMenuClicks(moreImage, calendarDayItemView, showEditGroup, showDeleteGroup)
        viewHolder.setText(R.id.calendar_item_status_text_view, allRecipients)
        viewHolder.setText(R.id.holiday_title_text_view, calendarDayItemView.title)

    }

    private fun convertStatus(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView) {

        // Title, time and note are set for every status first; the type-specific branch below may
        // overwrite them.
        viewHolder.setText(R.id.calendar_item_title_text_view, calendarDayItemView.title)
        viewHolder.setText(R.id.calendar_item_time_text_view, calendarDayItemView.startTime)
        viewHolder.setText(R.id.calendar_item_note_text_view, calendarDayItemView.note)
        // The note view is shown when either note or meals has content and removed otherwise.
        viewHolder.setGone(R.id.calendar_item_note_text_view, calendarDayItemView.note.isNotEmpty() || calendarDayItemView.meals.isNotEmpty() )
        val moreImage = viewHolder.getView<ImageView>(R.id.more_image_view)
        // Statuses use a single permission for both actions: canEditStatus together with the
        // item's canEditOrDelete shows or hides Edit and Delete as a pair.
        val showAction = calendarDayItemView.canEditOrDelete && canEditStatus
        moreImage.visible(showAction)
        setMenuClicks(moreImage, calendarDayItemView, showAction, showAction)
        val holidayImageView = viewHolder.getView<ImageView>(R.id.holiday_image_view)
        // This default icon is kept by types 8 and 25, whose branches change only the tint.
        var image = R.drawable.ic_check_in_report_item

        // Each branch tints holidayImageView and usually swaps the icon; the chosen drawable is
        // applied once after the when. Types sharing a branch (9 and 10, 11 and 12, 17 and 18)
        // look identical.
        when (calendarDayItemView.dayItemType) {

            5 -> {
                holidayImageView.tint(R.color.statusSickColor , mContext)
                image = R.drawable.ic_status_sick_white_large
            }
            6 -> {
                holidayImageView.tint(R.color.statusVacationColor , mContext)
                image = R.drawable.ic_sun_filled
            }

            8 -> {
                holidayImageView.tint(R.color.jungle_green, mContext)
            }

            9,
            10 -> {
                image = R.drawable.ic_bus
                holidayImageView.tint(R.color.bus_status_color, mContext)
            }
            11,
            12 -> {
                image = R.drawable.ic_deciduous_tree
                holidayImageView.tint(R.color.jungle_green, mContext)
            }

            13 -> {
                holidayImageView.tint(R.color.statusSickColor, mContext)
                image = R.drawable.ic_status_ouch
            }

            14 -> {
                holidayImageView.tint(R.color.colorIconTintGrey, mContext)
                image = R.drawable.ic_sleep
            }

            16 -> {
                holidayImageView.tint(R.color.cinnabar, mContext)
                image =R.drawable.ic_meal
                viewHolder.setGone(R.id.calendar_item_time_text_view, false)
                viewHolder.setText(R.id.calendar_item_title_text_view , mContext.getString(R.string.meals))
                viewHolder.setText(R.id.calendar_item_note_text_view, calendarDayItemView.meals.toLineSeparated())
            }

            20 -> {
                holidayImageView.tint(R.color.statusSickColor, mContext)
                image = R.drawable.ic_status_has_child_sick_white
            }

            17,
            18-> {
                holidayImageView.tint(R.color.toilet_status_color, mContext)
                image = R.drawable.ic_toilet
            }

            19 -> {
                holidayImageView.tint(R.color.dodger_blue, mContext)
                image = R.drawable.ic_status_meeting_white_large
            }

            21 -> {
                holidayImageView.tint(R.color.grayBackgroundDark, mContext)
                image = R.drawable.ic_mood_happy
            }

            22-> {
                holidayImageView.tint(R.color.grayBackgroundDark, mContext)
                image = R.drawable.ic_mood_content
            }

            23 -> {
                holidayImageView.tint(R.color.grayBackgroundDark, mContext)
                image = R.drawable.ic_mood_fuzzy
            }

            24 -> {
                holidayImageView.tint(R.color.grayBackgroundDark, mContext)
                image = R.drawable.ic_mood_sleepy
            }

            25 -> {
                holidayImageView.tint(R.color.cinnabar, mContext)
            }

        }

        // Applied after the when, so every status row ends with an icon set, falling back to the
        // default when its branch chose none.
        holidayImageView.setBackgroundResource(image)
    }

    // Closing-day rows have no overflow menu and show only the title and closingDayText.
    private fun convertClosingDay(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView){

        viewHolder.setText(R.id.calendar_item_title_text_view, calendarDayItemView.title)
        viewHolder.setText(R.id.closed_day_tag_text_view, calendarDayItemView.closingDayText)
    }

    // The expression body returns the result of setOnClickListener. The popup is built fresh on
    // each tap, while the item, both flags and position are the values captured when this listener
    // was installed during bind.
    private fun setMenuClicks(
            moreImage: View,
            calendarDayItemView: CalendarDayItemsModelView,
            showEditGroup: Boolean,
            showDeleteGroup: Boolean,
            position:Int = 0) = moreImage.setOnClickListener {

        // The first lambda receives the popup and hides Edit and Delete according to the flags;
        // the second receives the chosen menu item and dispatches it.
        moreImage.showMenuPopupWithIcon(
                R.menu.actions_menu,
                { popupMenu ->
                    popupMenu.menu.findItem(R.id.action_edit).isVisible = showEditGroup
                    popupMenu.menu.findItem(R.id.action_delete).isVisible = showDeleteGroup
                },
                { menuItem ->
                    when (calendarDayItemView.dayItemType) {
                        1 -> {
                            when (menuItem.itemId) {
                                R.id.action_edit -> onEventEditClicked.invoke(calendarDayItemView)
                                R.id.action_delete -> onEventDeleteClicked.invoke(calendarDayItemView, calendarModelView, parentItemPosition, position)
                            }
                        }

                        2 -> {
                            when (menuItem.itemId) {
                                R.id.action_edit -> onActivityEditClicked.invoke(calendarDayItemView)
                                R.id.action_delete -> onActivityDeleteClicked.invoke(calendarDayItemView, calendarModelView, parentItemPosition, position)
                            }
                        }

                        3 -> {
                            when (menuItem.itemId) {
                                R.id.action_edit -> onHolidayEditClicked.invoke(calendarDayItemView)
                                R.id.action_delete -> onHolidayDeleteClicked.invoke(calendarDayItemView, calendarModelView,parentItemPosition, position)
                            }
                        }


                        5, 6, 8, 9, 10, 11, 12, 13, 14,
                        16, 17, 18, 19, 20, 21, 22, 23, 24, 25->{
                            when (menuItem.itemId) {
                                R.id.action_edit -> onLeaveEditClicked.invoke(calendarDayItemView)
                                R.id.action_delete -> onLeaveDeleteClicked.invoke(calendarDayItemView)
                            }
                        }


                    }
                })
    }

    // The arguments map one-to-one onto the adapter flags. The full refresh then rebinds every
    // row, so overflow visibility and menu entries reflect the new permissions at once.
    fun setPermissionGranted(
            editStatus: Boolean,
            editEvent: Boolean,
            deleteEvent: Boolean,
            editActivity: Boolean,
            deleteActivity: Boolean,
            editHoliday: Boolean,
            deleteHoliday: Boolean
    ) {
        canEditStatus = editStatus
        canEditEvent = editEvent
        canEditActivity = editActivity
        canEditHoliday = editHoliday
        canDeleteEvent = deleteEvent
        canDeleteActivity = deleteActivity
        canDeleteHoliday= deleteHoliday
        notifyDataSetChanged()
    }

    init {
        // Each addItemType pairs a dayItemType with the layout inflated for it, and the keys are
        // distinct, so the order of the calls has no effect. Types 1 and 2 share the event layout,
        // 0 and 4 get an empty layout, and 16 gets its own meal status layout.
        addItemType(0, R.layout.empty_layout)
        addItemType(1, R.layout.calendar_grid_event_item)
        addItemType(2, R.layout.calendar_grid_event_item)
        addItemType(3, R.layout.calendar_grid_holiday_item)
        addItemType(4, R.layout.empty_layout)
        addItemType(8, R.layout.calendar_grid_status_item)
        addItemType(25 , R.layout.calendar_grid_status_item)
        addItemType(6, R.layout.calendar_grid_status_item)
        addItemType(5, R.layout.calendar_grid_status_item)
        addItemType(7, R.layout.calendar_grid_closed_day_item)
        addItemType(14, R.layout.calendar_grid_status_item)
        addItemType(9, R.layout.calendar_grid_status_item)
        addItemType(10, R.layout.calendar_grid_status_item)
        addItemType(11, R.layout.calendar_grid_status_item)
        addItemType(12, R.layout.calendar_grid_status_item)
        addItemType(13, R.layout.calendar_grid_status_item)
        addItemType(16, R.layout.calendar_grid_meal_status_item)
        addItemType(17, R.layout.calendar_grid_status_item)
        addItemType(18, R.layout.calendar_grid_status_item)
        addItemType(19, R.layout.calendar_grid_status_item)
        addItemType(20, R.layout.calendar_grid_status_item)
        addItemType(21, R.layout.calendar_grid_status_item)
        addItemType(22, R.layout.calendar_grid_status_item)
        addItemType(23, R.layout.calendar_grid_status_item)
        addItemType(24, R.layout.calendar_grid_status_item)


        // Row taps look up the item by adapter position; getItem returns null for an out-of-range
        // position, and the tap is then dropped.
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let { onDayItemClicked.invoke(it) }
        }

    }

}
