/*
 * Binds child transaction reports into tablet list rows that show the generation date, report
 * period, payer and an open button, which hands the PDF link and period text to onOpenClicked. To
 * keep columns aligned, updateColumnsWidths measures each report's texts at one text size, stores
 * the largest pixel width per column and rebinds every row; convert then forces those widths. The
 * method must be called again after the data changes, or rows keep the widths measured earlier.
 */
package eu.soldebex.android.app.billing.invoices.list.presentation

import android.content.Context
import android.text.TextPaint
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildTransactionReport
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.fixedWidth

class ChildInvoiceReportTabletAdapter(data: MutableList<ChildTransactionReport> = mutableListOf(),
                                      var onOpenClicked: (pdfURl: String, title: String) -> Unit) :
        BaseQuickAdapter<ChildTransactionReport, BaseViewHolder>(R.layout.layout_child_report_list_item, data) {

    /**
     * Zero means no width has been measured, and convert then leaves that column at its layout
     * width.
     */
    var reportPeriodColMaxWidth: Int = 0
    var payerNameColMax: Int = 0
    var openReportColMax: Int = 0

    override fun convert(helper: BaseViewHolder?, item: ChildTransactionReport?) {
        if (helper != null && item != null) {
            helper.setText(R.id.date_text_view, item.generationDate)
            val reportPeriod = item.fromDate + " - " + item.toDate
            helper.setText(R.id.report_period_text_view, reportPeriod)
            helper.setText(R.id.payer_text_view, item.payerName)
            // The period string doubles as the title, so fromDate "A" and toDate "B" open with the
            // title "A - B".
            helper.getView<View>(R.id.open_btn).setOnClickListener { onOpenClicked(item.pdfLink, reportPeriod) }

            if (reportPeriodColMaxWidth > 0) {
                helper.getView<View>(R.id.report_period_text_view)?.fixedWidth(reportPeriodColMaxWidth)
                helper.itemView.invalidate()
            }

            if (payerNameColMax > 0) {
                helper.getView<View>(R.id.payer_text_view)?.fixedWidth(payerNameColMax)
                helper.itemView.invalidate()
            }

            if (openReportColMax > 0) {
                helper.getView<View>(R.id.open_btn)?.fixedWidth(openReportColMax)
                helper.itemView.invalidate()
            }
        }
    }

    fun updateColumnsWidths(context: Context) {
        // On an empty list, maxOrNull returns null, so each width falls back to zero and no column
        // is fixed.
        reportPeriodColMaxWidth = data.map { getReportPeriodWidth(it, context) }.maxOrNull() ?: 0
        payerNameColMax = data.map { getPayerNameWidth(it, context) }.maxOrNull() ?: 0
        // The label is the same for every row, so the result is either zero for an empty list or
        // the width of the open string.
        openReportColMax = data.map { getOpenWidth(context) }.maxOrNull() ?: 0
        // Rebinds every row so that convert applies the new widths.
        notifyDataSetChanged()
    }

    private fun getReportPeriodWidth(transaction: ChildTransactionReport, context: Context): Int {
        val paint = TextPaint().apply {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        }
        val text = transaction.fromDate + " - " + transaction.toDate
        return paint.measureText(text).toInt()
    }

    private fun getPayerNameWidth(transaction: ChildTransactionReport, context: Context): Int {
        val paint = TextPaint().apply {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        }
        // A null payer name is measured as an empty string, which gives a width of zero.
        return paint.measureText(transaction.payerName ?: "").toInt()
    }

    private fun getOpenWidth(context: Context): Int {
        val paint = TextPaint().apply {
            textSize = context.resources.getDimension(R.dimen.trans_ref_text_size)
        }
        return paint.measureText(context.getString(R.string.open)).toInt()
    }
}
