/*
 * Binds one row per child in a holiday feedback reply list, where the parent marks each child as
 * attending or on holiday. Listeners either write straight into the bound
 * HolidayFeedBackChildModelView or call the constructor callbacks with the child's id. When
 * isOneDayHoliday is set, attending rows also show a full-day checkbox, from/to time fields and a
 * comment field. Otherwise those controls stay hidden.
 */
package eu.soldebex.android.app.holiday.details.presentation.reply_enhancments

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.disposables.Disposable

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.loadCircleCroppedImage
import eu.soldebex.android.app.common.presentation.extensions.visible
import eu.soldebex.android.app.entities.HolidayFeedBackChildModelView
import eu.soldebex.core.domain.log.logDebug

/**
 * isOneDayHoliday is a var that is read on each bind, so rows already on screen only reflect a
 * change once they are rebound.
 */
class HolidayFeedBackReplyAdapter(data: MutableList<HolidayFeedBackChildModelView>,
                                  val onItemCheckChanged: () -> Unit,
                                  val onAttendChanged: (Boolean, Int) -> Unit,
                                  val onFromClicked: (Int) -> Unit,
                                  val onToClicked: (Int) -> Unit,
                                  val onFullDayChanged: (Int, Boolean) -> Unit,
                                  var isOneDayHoliday: Boolean = false
):
      BaseQuickAdapter<HolidayFeedBackChildModelView, BaseViewHolder>
                (R.layout.layout_holiday_reply_list_item, data) {

    /**
     * Runs for every bound row, recycled views included, so checked states and listeners are
     * reassigned here and none are inherited from the view's previous item.
     */
    override fun convert(helper: BaseViewHolder, item: HolidayFeedBackChildModelView) {


        val itemImage: ImageView = helper.getView(R.id.item_image)
        val onHolidayRadio: RadioButton = helper.getView(R.id.on_holiday_radio_btn)
        val willBeInTimeRadio: RadioButton = helper.getView(R.id.will_attend_radio_btn)
        val fullDayCheckBox: CheckBox = helper.getView(R.id.fullday_ck)
        val timeLayout:View = helper.getView(R.id.time_layout)
        val fromTime:TextView = helper.getView(R.id.day_tv)
        val toTime:TextView = helper.getView(R.id.time_tv)
        val spaceView:View = helper.getView(R.id.v_space)
        val commentField:EditText = helper.getView(R.id.item_comment_et)


        logDebug(helper, "$isOneDayHoliday ${item.isAttending} ${item.isFullDay}")

        // isAttending is compared with true because it is nullable, so null and false both hide
        // the one-day controls. For example, isOneDayHoliday true with isAttending null leaves the
        // checkbox, times and comment hidden.
        visible(fullDayCheckBox, isOneDayHoliday && item.isAttending == true)
        visible(timeLayout, isOneDayHoliday && item.isAttending == true)
        visible(commentField, isOneDayHoliday && item.isAttending == true)
        visible(spaceView, isOneDayHoliday && item.isAttending == true && !item.isFullDay)

        // The two setGone calls take opposite flags, so exactly one of the reply actions and the
        // disabled-submission text is shown for a given hasEnabledDays.
        helper.setGone(R.id.reply_actions_layout, item.hasEnabledDays)
        helper.setGone(R.id.disabled_submission_tv, !item.hasEnabledDays)

        if (isOneDayHoliday) {
            // Detaching first stops the isChecked assignment below from firing the old listener,
            // which would report a full-day change for the child the recycled view last showed.
            fullDayCheckBox.setOnCheckedChangeListener(null)
            fullDayCheckBox.isChecked = item.isFullDay
            (commentField.getTag(R.id.item_comment_et) as? Disposable)?.dispose()
            commentField.setText(item.parentAllDayComment)
            fromTime.text = item.fromTimeDisplay.ifEmpty { mContext.getString(R.string.time_place_holder) }
            toTime.text = item.toTimeDisplay.ifEmpty { mContext.getString(R.string.time_place_holder) }
            // Time clicks pass childId rather than the adapter position, so the host resolves the
            // row by id.
            fromTime.setOnClickListener { onFromClicked(item.childId)}
            toTime.setOnClickListener { onToClicked(item.childId)}
            // skipInitialValue keeps the setText above from writing back into the item. Each bind
            // disposes the previous subscription before adding its own.
            commentField.setTag(R.id.item_comment_et, commentField.textChanges().skipInitialValue().subscribe {
                // The comment is stored on the item itself with no callback, so the host only sees
                // it by reading the model.
                item.parentAllDayComment = it.toString()
            })
            fullDayCheckBox.setOnCheckedChangeListener { _, checked ->
                onFullDayChanged(item.childId, checked)
            }

            helper.setGone(R.id.daysLayout, item.hasConflict)
            helper.setText(R.id.daysTv, mContext.getString(R.string.solve_conflict_in_working_hours) + " " + item.conflictDays)
        }

        itemImage.loadCircleCroppedImage(item.image)
        helper.setText(R.id.item_name, item.name)
        helper.setText(R.id.class_name_tv, item.className)

        // A null isAttending leaves both radios unchecked, so a child with no answer yet shows no
        // selection.
        willBeInTimeRadio.isChecked = item.isAttending == true
        onHolidayRadio.isChecked = item.isAttending == false

        // Both radios are set explicitly so the pair stays exclusive. The item is updated before
        // the callbacks run, so onItemCheckChanged already sees the new answer.
        willBeInTimeRadio.setOnClickListener{
            willBeInTimeRadio.isChecked = true
            onHolidayRadio.isChecked = false
            item.isAttending = true
            onItemCheckChanged()
            onAttendChanged(true, item.childId)
            visible(fullDayCheckBox, isOneDayHoliday && item.isAttending == true)
            visible(timeLayout, isOneDayHoliday && item.isAttending == true)
            visible(commentField, isOneDayHoliday && item.isAttending == true)
            visible(spaceView, isOneDayHoliday && item.isAttending == true && !item.isFullDay)
            // The visible calls above update the row at once, and rebinding reruns convert so the
            // one-day block refreshes from the updated item.
            notifyItemChanged(helper.adapterPosition)
        }

        onHolidayRadio.setOnClickListener{
            willBeInTimeRadio.isChecked = false
            onHolidayRadio.isChecked = true
            item.isAttending = false
            onItemCheckChanged()
            // Passes false, unlike the attend button, so the Boolean reports which
            // radio was picked.
            onAttendChanged(false, item.childId)
            visible(fullDayCheckBox, isOneDayHoliday && item.isAttending == true)
            visible(timeLayout, isOneDayHoliday && item.isAttending == true)
            visible(commentField, isOneDayHoliday && item.isAttending == true)
            visible(spaceView, isOneDayHoliday && item.isAttending == true && !item.isFullDay)
            notifyItemChanged(helper.adapterPosition)

        }
    }
}
