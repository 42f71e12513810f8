/*
 * Binds overall age band history rows into a list. Each item fills the date, age band and strength
 * text, and the strength cell takes its background from the item's colour string. The layout and
 * item list are passed to BaseQuickAdapter, which calls convert for each row it binds.
 */
package eu.soldebex.android.app.children.development.overallReport.presentation

import android.graphics.Color
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.OverAllAgeBandReportHistoryModel

import eu.soldebex.android.app.R

import org.jetbrains.anko.backgroundColor

class OverAllAgeBandHistoryAdapter(data: MutableList<OverAllAgeBandReportHistoryModel>) :
    BaseQuickAdapter<OverAllAgeBandReportHistoryModel, BaseViewHolder>(
        R.layout.viewholder_overall_ageband_history,
        data
    ) {

    override fun convert(helper: BaseViewHolder?, item: OverAllAgeBandReportHistoryModel?) {
        helper?.let {
            it.getView<TextView>(eu.soldebex.android.app.R.id.tvValue).text = item?.observationDate
            it.getView<TextView>(eu.soldebex.android.app.R.id.tvAgeBand).text = item?.ageBandValue
            val tvStrength = it.getView<TextView>(R.id.tvStrength)
            tvStrength.text = item?.strength
            // strengthColor must be in a format Color.parseColor accepts, such as "#4CAF50". Any
            // other value makes it throw IllegalArgumentException while the row is bound.
            tvStrength.backgroundColor = Color.parseColor(item?.strengthColor)
        }
    }

}
