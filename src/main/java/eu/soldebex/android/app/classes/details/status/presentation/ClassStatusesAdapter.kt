/*
 * Shows a list of StatusReport rows and passes the report of a tapped row to a callback. The base
 * adapter calls convert for each bound row. Convert looks up the item's key in two parallel
 * tables, one for a title string resource and one for a drawable. It clears the title or icon when
 * the key has no match.
 */
package eu.soldebex.android.app.classes.details.status.presentation

import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.StatusReport

import eu.soldebex.android.app.R

class ClassStatusesAdapter(var statusList: List<StatusReport>,
                           var onStatusClicked: (StatusReport) -> Unit) :
        BaseQuickAdapter<StatusReport, BaseViewHolder>(R.layout.item_class_status_report, statusList) {

    init {
        setOnItemClickListener { _, _, position ->
            getItem(position)?.let {
                // Use the current property so a replaced callback is honoured
                this@ClassStatusesAdapter.onStatusClicked(it)
            }
        }
    }

    override fun convert(helper: BaseViewHolder?, item: StatusReport?) {
        // The nullable parameters follow the base adapter's signature. A null holder or item
        // leaves the row as it is.
        if (helper == null || item == null) return
        val itemTitle = helper.getView<TextView>(R.id.tv_item_class_status_title)
        val itemIcon = helper.getView<ImageView>(R.id.iv_item_class_status_icon)
        val title = getTitle(item.key)
        // An unknown key gives -1, and the title is then cleared so that a recycled row does not
        // keep the previous report's text.
        if (title != -1) itemTitle.setText(title) else itemTitle.text = null
        val icon = getIcon(item.key)
        // Icons follow the same rule with 0 as the no-match value. For example, "wake_up" shows
        // the sleep icon but its own wake-up title.
        itemIcon.setImageDrawable(if (icon != 0) ContextCompat.getDrawable(mContext!!, icon) else null)
    }

    /**
     * Matches the key exactly and with case. Any key outside the listed ones returns -1, which the
     * caller treats as no title.
     */
    @StringRes
    private fun getTitle(key: String) : Int {
        return when (key) {
            "vacation" -> R.string.vacation
            "diaper_change" -> R.string.toilet
            "bus" -> R.string.bus_status
            "mood" -> R.string.mood
            "sick" -> R.string.sick
            "trip" -> R.string.trip_status
            "meals" -> R.string.meal
            "advanced_meals" -> R.string.register_meal
            "sleep" -> R.string.sleep
            "check_out" -> R.string.check_out
            "ouch_report" -> R.string.ouch_status
            "meeting" -> R.string.meeting_status
            "wake_up" -> R.string.wake_up_sleep_check
            "child_sick" -> R.string.has_child_sick
            "check_in" -> R.string.check_in
            else -> -1
        }
    }

    /**
     * Covers the same fifteen keys as getTitle and returns 0 for any other key. Some keys share a
     * drawable: "meals" and "advanced_meals", and "sleep" and "wake_up".
     */
    @DrawableRes
    private fun getIcon(key: String): Int {
        return when (key) {
            "vacation" -> R.drawable.ic_status_vacation_80dp
            "diaper_change" -> R.drawable.ic_status_toilet_80dp
            "bus" -> R.drawable.ic_status_bus_80dp
            "mood" -> R.drawable.ic_status_mood_80dp
            "sick" -> R.drawable.ic_status_sick_80dp
            "trip" -> R.drawable.ic_status_trip_80dp
            "meals" -> R.drawable.ic_status_meal_80dp
            "advanced_meals" -> R.drawable.ic_status_meal_80dp
            "sleep" -> R.drawable.ic_status_sleep_80dp
            "check_out" -> R.drawable.ic_status_check_out_80dp
            "ouch_report" -> R.drawable.ic_status_ouch_80dp
            "meeting" -> R.drawable.ic_meeting_status_drawable_container
            "wake_up" -> R.drawable.ic_status_sleep_80dp
            "child_sick" -> R.drawable.ic_status_has_child_sick_80dp
            "check_in" -> R.drawable.ic_status_check_in_80dp
            else -> 0
        }
    }
}
