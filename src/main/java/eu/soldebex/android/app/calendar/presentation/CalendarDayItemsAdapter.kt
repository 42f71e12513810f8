/*
 * Binds one calendar day's entries (events, activities, holidays, status reports, meal lists and
 * closing days) into RecyclerView rows whose layout is chosen by each item's dayItemType. The init
 * block maps type numbers to layouts. convert sends each row to a type-specific binder, and the
 * binder fills the texts, icons and separators. Editable rows get an overflow icon whose popup,
 * built in setMenuClicks, routes a tap to the matching constructor callback. The callbacks,
 * parentItemPosition and calendarModelView are mutable, so the owner can set them after
 * construction, and the delete callbacks read the latter two only when tapped.
 */
package eu.soldebex.android.app.calendar.presentation

import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.greaterThan
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.common.presentation.extensions.tint
import eu.soldebex.android.app.common.presentation.extensions.verticalLayoutManager
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.core.domain.lang.toCommaSeparated
import eu.soldebex.core.domain.lang.toLineSeparated

/**
 * Each permission flag is combined with the item's own canEditOrDelete, so an edit or delete entry
 * appears only when both are true. With every flag left at its default false, no overflow icon is
 * shown. The same list is handed to the base adapter as its data and is also what ifIsNotLast
 * measures.
 */
class CalendarDayItemsAdapter(
  private val calendarDayItems: List<CalendarDayItemsModelView>,
  var onDayItemClicked: (calendarDayItemsModelView: CalendarDayItemsModelView) -> Unit = { },
  var onLeaveEditClicked: (calendarDayItemsModelView: CalendarDayItemsModelView) -> Unit = { },
  var onLeaveDeleteClicked: (calendarDayItemsModelView: CalendarDayItemsModelView) -> Unit = { },
  var onEventEditClicked: (calendarDayItemsModelView: CalendarDayItemsModelView) -> Unit = { },
  var onEventDeleteClicked: (
    calendarDayItemsModelView: CalendarDayItemsModelView,
    calendarDayModelView: CalendarDayModelView,
    parentPosition: Int,
    itemPosition: Int
  ) -> Unit = { _, _, _, _ -> },
  var onActivityEditClicked: (calendarDayItemsModelView: CalendarDayItemsModelView) -> Unit = { },
  var onActivityDeleteClicked: (
    calendarDayItemsModelView: CalendarDayItemsModelView,
    calendarDayModelView: CalendarDayModelView,
    parentPosition: Int,
    itemPosition: Int
  ) -> Unit = { _, _, _, _ -> },
  var onHolidayEditClicked: (calendarDayItemsModelView: CalendarDayItemsModelView) -> Unit = { },
  var onHolidayDeleteClicked: (
    calendarDayItemsModelView: CalendarDayItemsModelView,
    calendarDayModelView: CalendarDayModelView,
    parentPosition: Int,
    itemPosition: Int
  ) -> Unit = { _, _, _, _ -> },
  var onJoinMeetingClicked: (
    String
  ) -> Unit = { },
  private val canEditStatus: Boolean = false,
  private val canEditEvent: Boolean = false,
  private val canDeleteEvent: Boolean = false,
  private val canEditActivity: Boolean = false,
  private val canDeleteActivity: Boolean = false,
  private val canEditHoliday: Boolean = false,
  private val canDeleteHoliday: Boolean = false,
  var parentItemPosition: Int = 0,
  var calendarModelView: CalendarDayModelView = CalendarDayModelView(),
  private val canViewEventAttendants: Boolean = false
) : BaseMultiItemQuickAdapter<CalendarDayItemsModelView, BaseViewHolder>(calendarDayItems) {

  init {
    // layouts per day item type
    addItemType(0, R.layout.empty_layout)
    // Events and activities inflate the same layout; convertEvent and convertActivity each decide
    // which of its views to fill.
    addItemType(1, R.layout.calendar_event_item)
    addItemType(2, R.layout.calendar_event_item)
    addItemType(3, R.layout.calendar_holiday_item)
    // Types 0 and 4 inflate an empty layout, and convert binds nothing for them.
    addItemType(4, R.layout.empty_layout)
    addItemType(8, R.layout.calendar_status_item)
    addItemType(25, R.layout.calendar_status_item)
    addItemType(6, R.layout.calendar_status_item)
    addItemType(5, R.layout.calendar_status_item)
    addItemType(7, R.layout.calendar_closed_day_item)
    addItemType(14, R.layout.calendar_status_item)
    addItemType(9, R.layout.calendar_status_item)
    addItemType(10, R.layout.calendar_status_item)
    addItemType(11, R.layout.calendar_status_item)
    addItemType(12, R.layout.calendar_status_item)
    addItemType(13, R.layout.calendar_status_item)
    addItemType(16, R.layout.calendar_status_item)
    addItemType(17, R.layout.calendar_status_item)
    addItemType(18, R.layout.calendar_status_item)
    addItemType(19, R.layout.calendar_status_item)
    addItemType(20, R.layout.calendar_status_item)
    addItemType(21, R.layout.calendar_status_item)
    addItemType(22, R.layout.calendar_status_item)
    addItemType(23, R.layout.calendar_status_item)
    addItemType(24, R.layout.calendar_status_item)
    // Type 16 is registered a second time here. A later addItemType for the same type replaces the
    // earlier layout, so type 16 rows inflate the meal layout whose recycler and text views
    // convertMealStatus fills.
    addItemType(16, R.layout.calendar_status_meal_item)
    // A tap on a whole row hands that row's item to onDayItemClicked. getItem yields null for a
    // position outside the data, and the call is then skipped.
    setOnItemClickListener { _, _, i ->
      getItem(i)?.let { onDayItemClicked(it) }
    }
  }

  // The base adapter calls this for each bound row after inflating the layout registered for its
  // type, so each branch may only touch view ids present in that layout.
  override fun convert(viewHolder: BaseViewHolder, calendarDayItemView: CalendarDayItemsModelView) {
    when (calendarDayItemView.dayItemType) {
      1 -> convertEvent(viewHolder, calendarDayItemView)
      2 -> convertActivity(viewHolder, calendarDayItemView)
      3 -> convertHoliday(viewHolder, calendarDayItemView)
      // Type 16 is left out of this list because its rows use the meal layout. Types 0 and 4, and
      // any unlisted value, fall to the empty else branch.
      5, 6, 8, 9, 10, 11, 12, 13, 14,
      17, 18, 19, 20, 21, 22, 23, 24, 25 -> convertStatus(viewHolder, calendarDayItemView)
      7 -> convertClosingDay(viewHolder, calendarDayItemView)
      16 -> convertMealStatus(viewHolder, calendarDayItemView)
      else -> {
      }
    }
  }

  private fun convertActivity(
    viewHolder: BaseViewHolder,
    calendarDayItemView: CalendarDayItemsModelView
  ) {
    // setVisible hides with INVISIBLE, so the separator keeps its space. With 3 items, rows 0 and
    // 1 show the bottom line and row 2 hides it, while only row 0 hides the top line.
    viewHolder.setVisible(R.id.separator_line, ifIsNotLast(viewHolder.adapterPosition))
    viewHolder.setVisible(R.id.top_separator_line, ifIsNotFirst(viewHolder.adapterPosition))
    // If greaterThan reports the count above 0, "+count" is added after the joined names.
    // Recipients A and B with 3 remaining give the toCommaSeparated result of A and B followed by
    // " +3".
    val remainingRecipients = calendarDayItemView.remainingRecipients.toInt()
    viewHolder.setText(
      R.id.recipients_name_text_view,
      if (greaterThan(remainingRecipients, 0)) {
        "${calendarDayItemView.recipients.toCommaSeparated()} +${calendarDayItemView.remainingRecipients}"
      } else calendarDayItemView.recipients.toCommaSeparated()
    )
    viewHolder.setText(R.id.event_title_text_view, calendarDayItemView.title)
    viewHolder.setText(R.id.event_times_text_view, "${calendarDayItemView.startTime} - ${calendarDayItemView.endTime}")

    val dropdownIcon = mContext.getDrawable(R.drawable.ic_new_calendar_design_activity)
    val titleTextView = viewHolder.getView<TextView>(R.id.event_title_text_view)
    // The activity icon sits at the left of the title at its intrinsic size; the other three
    // drawable slots are cleared.
    titleTextView.setCompoundDrawablesWithIntrinsicBounds(dropdownIcon, null, null, null)

    val moreImageView = viewHolder.getView<ImageView>(R.id.more_image_view)
    val canEditItem = calendarDayItemView.canEditOrDelete && canEditActivity
    val canDeleteItem = calendarDayItemView.canEditOrDelete && canDeleteActivity
    moreImageView.visible(canEditItem || canDeleteItem)
    // The row's adapterPosition is passed on so that the activity delete callback receives the
    // real row index.
    setMenuClicks(moreImageView, calendarDayItemView, canEditItem, canDeleteItem, viewHolder.adapterPosition)
  }

  private fun convertEvent(
    viewHolder: BaseViewHolder,
    calendarDayItemView: CalendarDayItemsModelView
  ) {

    val remainingRecipients = calendarDayItemView.remainingRecipients.toInt()

    // Uses the same recipients rule as activities and holidays: the joined names, plus "+count"
    // when greaterThan reports remainingRecipients above 0.
    val readRecipients = if (greaterThan(remainingRecipients, 0)) {
      "${calendarDayItemView.recipients.toCommaSeparated()} +${calendarDayItemView.remainingRecipients}"
    } else calendarDayItemView.recipients.toCommaSeparated()

    val moreImageView = viewHolder.getView<ImageView>(R.id.more_image_view)
    val canEditItem = calendarDayItemView.canEditOrDelete && canEditEvent
    val canDeleteItem = calendarDayItemView.canEditOrDelete && canDeleteEvent

    // Builds "<totalAdults> <adults label>, <totalChildren> <children label>, <totalNoReply> <no
    // reply label>". capitalize only upper-cases the first letter of each label.
    val eventAttendants =
      "${calendarDayItemView.event.totalAdults} ${mContext.getString(R.string.adults).capitalize()}, " +
        "${calendarDayItemView.event.totalChildren} ${mContext.getString(R.string.children).capitalize()}, " +
        "${calendarDayItemView.event.totalNoReply} ${mContext.getString(R.string.no_reply).capitalize()}"

    val dropdownIcon = mContext.getDrawable(R.drawable.ic_new_calendar_design_event)

    viewHolder.setVisible(R.id.separator_line, ifIsNotLast(viewHolder.adapterPosition))
    viewHolder.setVisible(R.id.top_separator_line, ifIsNotFirst(viewHolder.adapterPosition))
    viewHolder.setText(R.id.recipients_name_text_view, readRecipients)
    viewHolder.setText(R.id.event_title_text_view, calendarDayItemView.title)
    viewHolder.setText(R.id.event_attendant_text_view, eventAttendants)
    viewHolder.setText(
      R.id.event_times_text_view,
      "${calendarDayItemView.startTime} - ${calendarDayItemView.endTime}"
    )

    // Both Zoom texts are filled on every bind, even for events that are not Zoom meetings; the
    // setGone calls below decide whether they show.
    viewHolder.setText(
      R.id.zoom_password_text_view, mContext.getString(R.string.password)
        + ": ${calendarDayItemView.event.zoomMeetingModel.meetingPassword}")

    viewHolder.setText(
      R.id.zoom_meeting_text_view, mContext.getString(R.string.meeting_id)
        + ": ${calendarDayItemView.event.zoomMeetingModel.meetingID}")

    // The setGone flag means visible: true shows the view and false removes it from the layout.
    // The password, meeting id and join button therefore show only for Zoom meetings.
    viewHolder.setGone(R.id.zoom_password_text_view, calendarDayItemView.event.isZoomMeeting)
    viewHolder.setGone(R.id.zoom_meeting_text_view, calendarDayItemView.event.isZoomMeeting)
    viewHolder.setGone(R.id.join_zoom_meeting_button, calendarDayItemView.event.isZoomMeeting)
    // Attendant counts show only when the adapter may show attendants and the event is not a Zoom
    // meeting, so the counts and the Zoom views never appear together.
    viewHolder.setGone(R.id.event_attendant_text_view, canViewEventAttendants && !calendarDayItemView.event.isZoomMeeting)

    val titleTextView = viewHolder.getView<TextView>(R.id.event_title_text_view)
    titleTextView.setCompoundDrawablesWithIntrinsicBounds(dropdownIcon, null, null, null)

    // Rows are recycled, so the click listener is set again on every bind; otherwise a reused row
    // would open the menu for the item it showed before.
    setMenuClicks(
      moreImageView,
      calendarDayItemView,
      canEditItem,
      canDeleteItem,
      viewHolder.adapterPosition
    )
    moreImageView.visible(canEditItem || canDeleteItem)

    // The RSVP icon and tag use INVISIBLE rather than GONE, so non-RSVP rows keep the same
    // spacing.
    viewHolder.setVisible(R.id.reply_image_view, calendarDayItemView.event.isRSVP)
    viewHolder.setVisible(R.id.rsvp_tag_text_view, calendarDayItemView.event.isRSVP)

    val joinButton = viewHolder.getView<Button>(R.id.join_zoom_meeting_button)

    // The URL is read when the button is tapped, from the item bound to this row at that time.
    joinButton.setOnClickListener {
      onJoinMeetingClicked(calendarDayItemView.event.zoomMeetingModel.meetingURL)
    }
  }

  private fun convertHoliday(
    viewHolder: BaseViewHolder,
    calendarDayItemView: CalendarDayItemsModelView
  ) {
    viewHolder.setVisible(R.id.separator_line, ifIsNotLast(viewHolder.adapterPosition))
    viewHolder.setVisible(R.id.top_separator_line, ifIsNotFirst(viewHolder.adapterPosition))
    val remainingRecipients = calendarDayItemView.remainingRecipients.toInt()
    viewHolder.setText(
      R.id.recipients_name_text_view,
      if (greaterThan(
          remainingRecipients,
          0
        )
      )
        "${calendarDayItemView.recipients.toCommaSeparated()} +${calendarDayItemView.remainingRecipients}"
      else calendarDayItemView.recipients.toCommaSeparated()
    )
    // Holidays have no time text; only the recipients and title are filled.
    viewHolder.setText(R.id.holiday_title_text_view, calendarDayItemView.title)

    val moreImageView = viewHolder.getView<ImageView>(R.id.more_image_view)
    // Holiday entries follow the holiday flags together with the item's canEditOrDelete, the same
    // pattern used for events and activities.
    val canEditItem = calendarDayItemView.canEditOrDelete && canEditHoliday
    val canDeleteItem = calendarDayItemView.canEditOrDelete && canDeleteHoliday
    moreImageView.visible(canEditItem || canDeleteItem)
    setMenuClicks(moreImageView, calendarDayItemView, canEditItem, canDeleteItem, viewHolder.adapterPosition)
  }

  private fun convertStatus(
    viewHolder: BaseViewHolder,
    calendarDayItemView: CalendarDayItemsModelView
  ) {
    viewHolder.setText(R.id.status_title_text_view, calendarDayItemView.title)
    viewHolder.setText(R.id.status_time_text_view, calendarDayItemView.startTime)
    viewHolder.setVisible(R.id.separator_line, ifIsNotLast(viewHolder.adapterPosition))
    viewHolder.setVisible(R.id.top_separator_line, ifIsNotFirst(viewHolder.adapterPosition))

    viewHolder.setText(R.id.note_text_view, calendarDayItemView.note)
    // The note shows only when it has at least one character; an empty note removes the view from
    // the layout.
    viewHolder.setGone(R.id.note_text_view, calendarDayItemView.note.length > 0)

    val moreImageView = viewHolder.getView<ImageView>(R.id.more_image_view)
    val canEditItem = calendarDayItemView.canEditOrDelete && canEditStatus
    moreImageView.visible(canEditItem)
    // For statuses, both menu entries follow canEditStatus alone. No position is passed, so the
    // default 0 is used, but statuses reach the else branches in setMenuClicks, which never read
    // it.
    setMenuClicks(moreImageView, calendarDayItemView, canEditItem, canEditItem)

    val statusIcon = viewHolder.getView<ImageView>(R.id.holiday_image_view)
    // Each status type picks a tint colour and an icon. Types 9/10, 11/12 and 17/18 share a look,
    // and types 8 and 25 share an icon but differ in colour. The else branch applies no tint.
    val statusIconDrawable = when (calendarDayItemView.dayItemType) {
      5 -> {
        statusIcon.tint(R.color.statusSickColor, mContext)
        R.drawable.ic_status_sick_white_large
      }
      6 -> {
        statusIcon.tint(R.color.statusVacationColor, mContext)
        R.drawable.ic_sun_filled
      }
      8 -> {
        statusIcon.tint(R.color.jungle_green, mContext)
        R.drawable.ic_check_in_report_item
      }
      9, 10 -> {
        statusIcon.tint(R.color.bus_status_color, mContext)
        R.drawable.ic_bus
      }
      11, 12 -> {
        statusIcon.tint(R.color.jungle_green, mContext)
        R.drawable.ic_deciduous_tree
      }
      13 -> {
        statusIcon.tint(R.color.statusSickColor, mContext)
        R.drawable.ic_status_ouch
      }
      14 -> {
        statusIcon.tint(R.color.colorIconTintGrey, mContext)
        R.drawable.ic_sleep
      }
      17, 18 -> {
        statusIcon.tint(R.color.toilet_status_color, mContext)
        R.drawable.ic_toilet
      }
      19 -> {
        statusIcon.tint(R.color.dodger_blue, mContext)
        R.drawable.ic_status_meeting_white
      }
      20 -> {
        statusIcon.tint(R.color.statusSickColor, mContext)
        R.drawable.ic_status_has_child_sick_white
      }
      21 -> {
        statusIcon.tint(R.color.grayBackgroundDark, mContext)
        R.drawable.ic_mood_happy
      }
      22 -> {
        statusIcon.tint(R.color.grayBackgroundDark, mContext)
        R.drawable.ic_mood_content
      }
      23 -> {
        statusIcon.tint(R.color.grayBackgroundDark, mContext)
        R.drawable.ic_mood_fuzzy
      }
      24 -> {
        statusIcon.tint(R.color.grayBackgroundDark, mContext)
        R.drawable.ic_mood_sleepy
      }
      25 -> {
        statusIcon.tint(R.color.cinnabar, mContext)
        R.drawable.ic_check_in_report_item
      }
      else -> R.drawable.ic_check_in_report_item
    }
    // The chosen icon is set as the view's background resource, not its image source.
    statusIcon.setBackgroundResource(statusIconDrawable)
  }

  private fun convertMealStatus(viewHolder: BaseViewHolder,
                                calendarDayItemView: CalendarDayItemsModelView) {
    viewHolder.setVisible(R.id.separator_line, ifIsNotLast(viewHolder.adapterPosition))
    viewHolder.setVisible(R.id.top_separator_line, ifIsNotFirst(viewHolder.adapterPosition))

    // With hasApetito, meals are listed in a nested list and the plain text view is removed;
    // without it, the meals are shown as joined lines of text.
    if (calendarDayItemView.hasApetito) {
      // A new nested adapter and layout manager are created on every bind, so a recycled row never
      // shows the meals of its previous item. Tapping a meal reports the parent day item, not the
      // meal.
      val calendarMealItemsAdapter = CalendarApetitoMealItemsAdapter(calendarDayItemView.meals) {
        onDayItemClicked(calendarDayItemView)
      }
      val mealItemsRecyclerView = viewHolder.getView(R.id.meal_items_recycler_view) as RecyclerView
      mealItemsRecyclerView.layoutManager = mealItemsRecyclerView.verticalLayoutManager()
      mealItemsRecyclerView.adapter = calendarMealItemsAdapter
      // visible is given meals.isNotEmpty(), so an empty meal list hides the nested list.
      mealItemsRecyclerView.visible(calendarDayItemView.meals.isNotEmpty())

      viewHolder.setGone(R.id.meals_text_view, false)
    } else {
      // Outside the hasApetito branch the nested list is removed. The text view shows only when
      // meals is non-empty, and its text is the meals passed through toLineSeparated.
      viewHolder.setGone(R.id.meal_items_recycler_view, false)
      viewHolder.setGone(R.id.meals_text_view, calendarDayItemView.meals.isNotEmpty())
      viewHolder.setText(R.id.meals_text_view, calendarDayItemView.meals.toLineSeparated())
    }
  }

  private fun convertClosingDay(viewHolder: BaseViewHolder,
                                calendarDayItemView: CalendarDayItemsModelView) {
    viewHolder.setVisible(R.id.separator_line, ifIsNotLast(viewHolder.adapterPosition))
    viewHolder.setVisible(R.id.top_separator_line, ifIsNotFirst(viewHolder.adapterPosition))
    // Closing days show a title and a tag text only; they get no overflow menu.
    viewHolder.setText(R.id.status_title_text_view, calendarDayItemView.title)
    viewHolder.setText(R.id.closed_day_tag_text_view, calendarDayItemView.closingDayText)
  }

  // Position p counts as last when p equals size - 1. With 4 items only position 3 counts as last,
  // and an empty list makes no position last.
  private fun ifIsNotLast(position: Int) = calendarDayItems.size - 1 != position

  // Setting loadMore rebinds every row through notifyDataSetChanged, even when the value does not
  // change.
  var loadMore = false
    set(value) {
      field = value
      notifyDataSetChanged()
    }

  // The !! makes this throw NullPointerException when AppCompatResources returns null for the id.
  fun getDrawable(@DrawableRes resId: Int) =
    AppCompatResources.getDrawable(mContext, resId)!!

  // Opens the edit/delete popup of an item; the entries follow the given permissions.
  private fun setMenuClicks(
    moreImageView: View,
    calendarDayItemView: CalendarDayItemsModelView,
    canEdit: Boolean,
    canDelete: Boolean,
    position: Int = 0
  ) {
    // The popup is built fresh on each tap, so the visibility and routing below use the values
    // captured when this row was last bound.
    moreImageView.setOnClickListener {
      moreImageView.showMenuPopupWithIcon(
        R.menu.actions_menu,
        { popupMenu ->
          popupMenu.menu.findItem(R.id.action_edit)?.isVisible = canEdit
          // The first lambda receives the popup before it is shown and hides the entries the row
          // may not use; the second receives the tapped MenuItem.
          popupMenu.menu.findItem(R.id.action_delete)?.isVisible = canDelete
        },
        { menuItem: MenuItem ->
          when (menuItem.itemId) {
            // Edit is routed by item type. Any type other than 1, 2 and 3 goes to
            // onLeaveEditClicked, and statuses are the only such rows that wire up this menu.
            R.id.action_edit -> when (calendarDayItemView.dayItemType) {
              1 -> onEventEditClicked(calendarDayItemView)
              2 -> onActivityEditClicked(calendarDayItemView)
              3 -> onHolidayEditClicked(calendarDayItemView)
              else -> onLeaveEditClicked(calendarDayItemView)
            }
            R.id.action_delete -> when (calendarDayItemView.dayItemType) {
              // Events, activities and holidays pass a real row position here, because their
              // convert functions hand adapterPosition to setMenuClicks. parentItemPosition and
              // calendarModelView are read when the menu
              // item is tapped, not when the row is bound, so they hold whatever values were last
              // assigned to the adapter.
              1 -> onEventDeleteClicked(calendarDayItemView, calendarModelView, parentItemPosition, position)
              2 -> onActivityDeleteClicked(calendarDayItemView, calendarModelView, parentItemPosition, position)
              3 -> onHolidayDeleteClicked(calendarDayItemView, calendarModelView, parentItemPosition, position)
              else -> onLeaveDeleteClicked(calendarDayItemView)
            }
          }
        }
      )
    }
  }

  // Only position 0 hides its top separator; every other position shows it.
  private fun ifIsNotFirst(position: Int) = position != 0
}
