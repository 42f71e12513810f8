/*
 * Binds one row per HolidayChildModelView: the attend or holiday choice, full-day times, an
 * all-day comment, a grid of selectable days and a per-day timing list. Each convert call builds
 * fresh SelectedDaysAdapter and HolidayDaysTimingAdapter instances for the row's nested lists, and
 * wraps their callbacks so they also report the row's adapterPosition. Most edits go to the
 * constructor lambdas, while the attend and holiday buttons and the attendance toggle also write
 * into the bound model directly. Listeners are attached before the saved toggle and comment state
 * is restored at the end, so that restore can fire them during binding.
 */
package eu.soldebex.android.app.holiday.details.presentation

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.datetime.DateFormatter
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.isVisible
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.entities.HolidayChildModelView
import eu.soldebex.android.app.holiday.save.presentation.SelectedDaysAdapter
import org.jetbrains.anko.textColor

/**
 * In the callbacks, parentPosition and position mean this adapter's row, while dayPosition and
 * holidayTimePosition index the nested lists.
 */
class HolidayChildrenAdapter(data: List<HolidayChildModelView>, val dateFormatter: DateFormatter, private val onCheckAllClicked: (position: Int, isChecked: Boolean) -> Unit, private val onToggleChanged: (position: Int) -> Unit, private val onDayChangeSelection: (dayPosition: Int, itemPosition: Int) -> Unit, private val onCheckFullDayChanged: (position: Int, isFullDay: Boolean) -> Unit, private val onFromTimeClicked: (parentPosition: Int, holidayTimePosition: Int) -> Unit, private val onToTimeClicked: (parentPosition: Int, holidayTimePosition: Int) -> Unit, private val onAllDayFromTimeClicked: (position: Int) -> Unit, private val onAllDayToTimeClicked: (position: Int) -> Unit, private val onAllDayCommentChanged: (position: Int, comment: String) -> Unit, private val onDayCommentChanged: (position: Int, dayPosition: Int, comment: String) -> Unit) : BaseQuickAdapter<HolidayChildModelView, BaseViewHolder>(R.layout.item_holiday_child_reply, data) {

    /**
     * Reassigned on every convert call, so these hold only the adapters of the most recently bound
     * row; each nested RecyclerView keeps its own instance.
     */
    private lateinit var holidaysDaysAdapter: SelectedDaysAdapter
    private lateinit var holidaysTimingsAdapter: HolidayDaysTimingAdapter

    override fun convert(viewHolder: BaseViewHolder, holidayChild: HolidayChildModelView) {

        //handle toggle selection
        val willAttendBtn = viewHolder.getView<LinearLayout>(R.id.will_attend_layout)
        val onHolidayBtn = viewHolder.getView<LinearLayout>(R.id.on_holiday_layout)

        willAttendBtn.isSelected = holidayChild.isReplied && holidayChild.isAttending
        onHolidayBtn.isSelected = holidayChild.isReplied && !holidayChild.isAttending

        //handle view visibility
        viewHolder.setGone(R.id.separate_days_layout, !holidayChild.isOneDayVacation)
        viewHolder.setGone(R.id.days_layout_container, !holidayChild.isOneDayVacation)
        viewHolder.setGone(R.id.full_day_check_layout, holidayChild.requestAttendance)
        viewHolder.setGone(R.id.attendance_desc, holidayChild.requestAttendance)
        viewHolder.setGone(R.id.customize_layout, holidayChild.holidayTimes.isNotEmpty())
        viewHolder.setGone(R.id.time_validation, holidayChild.shouldShowTimeValidation)
        // The days validation appears when no day is at once selected, open and enabled.
        viewHolder.setGone(R.id.days_validation_layout, holidayChild.holidayDays.none { it.selected && !it.closed && it.enabled })

        //populate data
        viewHolder.getView<ImageView>(R.id.child_photo_iv).loadCircleCroppedImage(holidayChild.image, size = "150x150")
        viewHolder.getView<TextView>(R.id.child_name).text = holidayChild.name
        viewHolder.getView<TextView>(R.id.class_name).text = holidayChild.className
        // Zero or a negative value means no time is set and shows the fixed placeholder; for
        // example, from = 0 displays "--:-- AM".
        viewHolder.getView<TextView>(R.id.fromTV).text = if (holidayChild.from > 0) dateFormatter.formatTimeInInstituteTime(holidayChild.from) else "--:-- AM"
        viewHolder.getView<TextView>(R.id.toTV).text = if (holidayChild.to > 0) dateFormatter.formatTimeInInstituteTime(holidayChild.to) else "--:-- AM"

        // adapterPosition is read when the click happens, not at bind time, so a row that has
        // moved still reports its current index.
        viewHolder.getView<TextView>(R.id.fromTV).setOnClickListener { onAllDayFromTimeClicked(viewHolder.adapterPosition) }
        val allDayTimeLayout = viewHolder.getView<LinearLayout>(R.id.all_day_time_layout)
        allDayTimeLayout.findViewById<TextView>(R.id.time_validation_tv).text = holidayChild.fullDayValidationMessage
        viewHolder.getView<TextView>(R.id.toTV).setOnClickListener { onAllDayToTimeClicked(viewHolder.adapterPosition) }

        // Writes the attendance into the model and shows the attending section only when checked;
        // the isChecked restore below fires this whenever the recycled toggle's state differs, so
        // onToggleChanged can run during binding.
        viewHolder.getView<ToggleButton>(R.id.attending_chkState).setOnCheckedChangeListener { _, isChecked ->
            holidayChild.isAttending = isChecked
            viewHolder.setGone(R.id.attending_layout_container, isChecked)
            onToggleChanged(viewHolder.adapterPosition)
        }
        // Checking full day hides both the from/to times and the per-day timing list; unchecking
        // shows them again.
        viewHolder.getView<ToggleButton>(R.id.full_day_chkState).setOnCheckedChangeListener { _, isChecked ->
            viewHolder.setGone(R.id.from_to_layout, !isChecked)
            viewHolder.setGone(R.id.days_attendance_rv, !isChecked)
            onCheckFullDayChanged(viewHolder.adapterPosition, isChecked)
        }

        // These buttons change only the model object and the views; unlike the toggle, they call
        // none of the constructor callbacks.
        willAttendBtn.setOnClickListener {
            willAttendBtn.isSelected = true
            onHolidayBtn.isSelected = false
            holidayChild.isReplied = true
            holidayChild.isAttending = willAttendBtn.isSelected
            viewHolder.setGone(R.id.attending_layout_container, willAttendBtn.isSelected)
        }
        onHolidayBtn.setOnClickListener {
            onHolidayBtn.isSelected = true
            willAttendBtn.isSelected = false
            holidayChild.isReplied = true
            holidayChild.isAttending = willAttendBtn.isSelected
            viewHolder.setGone(R.id.attending_layout_container, willAttendBtn.isSelected)
        }

        //holiday days adapter init
        holidaysDaysAdapter = SelectedDaysAdapter(ArrayList()) { position ->
            onDayChangeSelection(position, viewHolder.adapterPosition)
        }

        // holidays time adapter init
        holidaysTimingsAdapter = HolidayDaysTimingAdapter(ArrayList(), dateFormatter, { dayPosition ->
            onFromTimeClicked(viewHolder.adapterPosition, dayPosition)
        }, { dayPosition ->
            onToTimeClicked(viewHolder.adapterPosition, dayPosition)
        }, { dayPosition, comment ->
            onDayCommentChanged(viewHolder.adapterPosition, dayPosition, comment)
        })

        // holidays day rv
        viewHolder.getView<RecyclerView>(R.id.days_list).apply {
            layoutManager = GridLayoutManager(context, 7)
            adapter = holidaysDaysAdapter
        }

        // holidays timings rv
        viewHolder.getView<RecyclerView>(R.id.days_attendance_rv).apply {
            layoutManager = LinearLayoutManager(mContext)
            adapter = holidaysTimingsAdapter
        }
        // The lists are handed to the nested adapters only after those adapters are attached to
        // their RecyclerViews.
        holidaysDaysAdapter.setNewData(holidayChild.holidayDays)
        holidaysTimingsAdapter.setNewData(holidayChild.holidayTimes)

        // Flips the per-day timing list between shown and gone; the full-day toggle also sets this
        // same view, so whichever acts last decides.
        viewHolder.getView<TextView>(R.id.customize_layout).setOnClickListener {
            val tableView = viewHolder.getView<View>(R.id.days_attendance_rv)
            viewHolder.setGone(R.id.days_attendance_rv, !tableView.isVisible())
        }

        val checkAll = viewHolder.getView<TextView>(R.id.checkAllCB)
        // Check-all starts selected when no day is selected, not closed and disabled together; its
        // text is white when selected and black otherwise.
        checkAll.isSelected = holidayChild.holidayDays.none { it.selected && !it.closed && !it.enabled }
        checkAll.textColor = if (checkAll.isSelected) ContextCompat.getColor(mContext, R.color.white) else ContextCompat.getColor(mContext, R.color.black)
        // A click flips the selection and reports the new state with the row position.
        checkAll.setOnClickListener {
            checkAll.isSelected = !checkAll.isSelected
            onCheckAllClicked(viewHolder.adapterPosition, checkAll.isSelected)
        }

        // The watcher is kept as a view tag keyed by this EditText's id, which is how the next
        // bind of this recycled view finds it.
        val commentEt = viewHolder.getView<EditText>(R.id.comment_et)
        // The watcher from an earlier bind of this view is removed, so one edit reaches only the
        // child bound now.
        (commentEt.getTag(R.id.comment_et) as? TextWatcher)?.let { commentEt.removeTextChangedListener(it) }
        val commentWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Callbacks that neither remove nor insert characters are ignored; for example,
                // setText("") on an already empty field gives before = 0 and count = 0, so nothing
                // is reported.
                if (before > 0 || count > 0) {
                    onAllDayCommentChanged(viewHolder.adapterPosition, s.toString())
                    // The per-day list is fully redrawn after each reported change.
                    viewHolder.getView<RecyclerView>(R.id.days_attendance_rv).adapter?.notifyDataSetChanged()
                }
            }
        }
        commentEt.addTextChangedListener(commentWatcher)
        commentEt.setTag(R.id.comment_et, commentWatcher)

        // Attendance, the all-day comment and the full-day toggle are restored for replied and
        // unreplied children alike.
        if (holidayChild.isReplied) {
            // As with a tap, changing isChecked here runs the listeners set above, which also set
            // the attending section and from/to visibility.
            viewHolder.getView<ToggleButton>(R.id.attending_chkState).isChecked = holidayChild.isAttending
            viewHolder.getView<ToggleButton>(R.id.full_day_chkState).isChecked = holidayChild.isFullDay
            // The watcher is already attached, so restoring a non-empty comment, or clearing a
            // field that held text, calls onAllDayCommentChanged during binding.
            allDayTimeLayout.findViewById<EditText>(R.id.comment_et).setText(holidayChild.parentAllDayComment)
        } else {
            viewHolder.getView<ToggleButton>(R.id.attending_chkState).isChecked = holidayChild.isAttending
            viewHolder.getView<ToggleButton>(R.id.full_day_chkState).isChecked = holidayChild.isFullDay
            allDayTimeLayout.findViewById<EditText>(R.id.comment_et).setText(holidayChild.parentAllDayComment)
        }
    }
}
