/*
 * Fills the horizontal strip of status counts on a class card, one cell per status, showing its
 * total with a type-specific icon and text colour. The separator is hidden after the last cell. A
 * type outside the five handled strings keeps the icon and colour left on the reused holder.
 */
package eu.soldebex.android.app.overview.classes.presentation

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.Status
import eu.soldebex.android.app.R

class ClassesOverviewStatusesAdapter(data: List<Status>) : BaseQuickAdapter<Status, BaseViewHolder>(R.layout.class_status_item, data) {

    override fun convert(helper: BaseViewHolder, status: Status) {

        helper.setText(R.id.statues_text_view, status.total.toString())

        val statuesNumber = helper.getView<TextView>(R.id.statues_text_view)
        val imageStatues = helper.getView<AppCompatImageView>(R.id.statues_icon)
        // Three statuses, for example, give positions 0, 1 and 2; only position 2 equals size - 1,
        // so only that cell loses its separator.
        helper.setVisible(R.id.separator, helper.adapterPosition != data.size - 1)

        // The match is on the exact type string.
        when (status.type) {
            "on_trip" -> {
                imageStatues.setImageResource(R.drawable.ic_status_trip_green)
                statuesNumber.setTextColor(ContextCompat.getColor(mContext, R.color.jungle_green))
            }

            "on_bus" -> {
                imageStatues.setImageResource(R.drawable.ic_status_bus_orange)
                statuesNumber.setTextColor(ContextCompat.getColor(mContext, R.color.bus_status_color))
            }

            "child_sleep" -> {
                imageStatues.setImageResource(R.drawable.ic_moon_small)
                statuesNumber.setTextColor(ContextCompat.getColor(mContext, R.color.subTitleTextColor))
            }

            "child_vacation" -> {
                imageStatues.setImageResource(R.drawable.ic_status_vacation_active)
                statuesNumber.setTextColor(ContextCompat.getColor(mContext, R.color.statusVacationColor))
            }

            "child_sick" -> {
                imageStatues.setImageResource(R.drawable.ic_status_sick_active)
                statuesNumber.setTextColor(ContextCompat.getColor(mContext, R.color.statusSickColor))
            }
        }
    }

}
