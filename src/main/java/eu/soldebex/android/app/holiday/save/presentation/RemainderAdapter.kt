/*
 * Binds each reminder to a row with a number field, a unit label and a delete icon, and reports
 * edits to the caller through three callbacks keyed by adapter position. The number is only
 * committed when its field loses focus, which is why item clicks and unit taps clear that focus
 * first. Unit choices are not written into the item here: the caller receives DAY_TYPE or
 * WEEK_TYPE and must update the list itself.
 */
package eu.soldebex.android.app.holiday.save.presentation

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showSelectPopUp
import eu.soldebex.android.app.holiday.save.model.HolidayRemainderView

import java.util.LinkedList

class RemainderAdapter(holidayRemainderList: LinkedList<HolidayRemainderView>, val onDeleteClicked: (position: Int) -> Unit,
                       val onUnitSelected: (unitType: String, position: Int) -> Unit,
                       val onRemainderNumChanged: (num: Int, position: Int) -> Unit) :
        BaseQuickAdapter<HolidayRemainderView, BaseViewHolder>(R.layout.item_holiday_reminder, holidayRemainderList) {

    init {
        setOnItemClickListener { adapter, view, position ->
            view.findViewById<EditText>(R.id.remainder_num_et).clearFocus()
        }
    }

    override fun convert(helper: BaseViewHolder, item: HolidayRemainderView) {
        // The validation text is visible when showValidation is true and removed from the layout
        // otherwise.
        helper.setGone(R.id.remainder_validation_tv, item.showValidation)
        // Any unit other than WEEK_TYPE, including an empty string, is shown as day.
        helper.getView<TextView>(R.id.remainder_unit_tv).text =
                if (item.remainderUnit == HolidayRemainderView.WEEK_TYPE) mContext.getString(R.string.week).capitalize()
                else mContext.getString(R.string.day).capitalize()
        val remainderNum = helper.getView<EditText>(R.id.remainder_num_et)
        remainderNum.setText(item.remainderNum.toString())
        remainderNum
                .apply {
                    setOnFocusChangeListener { _, hasFocus ->
                        if (!hasFocus) {
                            // An empty field is ignored, so the item keeps its previous count.
                            if (!(text.isNullOrEmpty())) {
                                item.remainderNum = remainderNum.text.toString().toInt()
                                onRemainderNumChanged(item.remainderNum, helper.adapterPosition)
                            }
                        }
                    }
                }
        helper.getView<TextView>(R.id.remainder_unit_tv).setOnClickListener {
            val popUpResId: List<String> = if (item.showWeek) {
                listOf(mContext.resources.getString(R.string.day).capitalize(), mContext.resources.getString(R.string.week).capitalize())
            } else {
                listOf(mContext.resources.getString(R.string.day).capitalize())
            }
            helper.getView<TextView>(R.id.remainder_unit_tv)
                    .showSelectPopUp(popUpResId, dismissOnSelect = true) { _, _, position: Int ->
                        if (position == 0) {
                            onUnitSelected(HolidayRemainderView.DAY_TYPE, helper.adapterPosition)
                        } else onUnitSelected(HolidayRemainderView.WEEK_TYPE, helper.adapterPosition)
                    }
            // Clearing focus here commits any typed number through the focus listener before the
            // unit changes.
            remainderNum.clearFocus()
        }


        helper.getView<ImageView>(R.id.delete_remainder).setOnClickListener {
            onDeleteClicked(helper.adapterPosition)
        }
    }
}
