/*
 * Fills legend list rows with a title and a symbol image tinted by the legend key. The color comes
 * from the same key mapping that ReportTableStatusHelper provides, so each legend square uses the
 * color that mapping assigns to its key.
 */
package eu.soldebex.android.app.children.observation.manage.reports.presentation

import android.content.res.ColorStateList
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ReportLegend

import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.color

class ReportLegendAdapter(data: MutableList<ReportLegend>?) :
    BaseQuickAdapter<ReportLegend, BaseViewHolder>(R.layout.layout_report_legend_list_item, data) {

    override fun convert(helper: BaseViewHolder?, item: ReportLegend?) {
        // Null holders or items are skipped, leaving a recycled row as it was.
        if (helper != null && item != null) {
            helper.run {
                setText(R.id.title_text_view, item.title)
                getSquareColor(item.key).also { color ->
                    getView<ImageView>(R.id.symbol_image_view)?.apply {
                        // Tinting keeps the symbol's own drawable shape and only recolors it.
                        imageTintList = ColorStateList.valueOf(color)
                    }
                }
            }
        }
    }

    private fun getSquareColor(key: String): Int {
        // The helper returns a resource id, which is resolved here to a color int; unknown keys
        // end up white.
        return mContext.color(ReportTableStatusHelper.getStatusColor(key))
    }

}
