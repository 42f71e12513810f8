package eu.soldebex.android.app.billing.invoices.list.presentation

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.soldebex.domain.entities.ChildTransactionReport
import eu.soldebex.android.app.R

/**
 * Phone row of a payer invoice report: generation date, period and payer, with an open button
 * that hands the report's link and period to onOpenClicked.
 */
class ChildInvoiceReportAdapter(
    data: MutableList<ChildTransactionReport> = mutableListOf(),
    var onOpenClicked: (pdfURl: String, title: String) -> Unit
) : BaseQuickAdapter<ChildTransactionReport, BaseViewHolder>(R.layout.layout_child_report_list_item, data) {

    override fun convert(helper: BaseViewHolder, item: ChildTransactionReport) {
        val reportPeriod = item.fromDate + " - " + item.toDate
        helper.setText(R.id.date_text_view, item.generationDate)
        helper.setText(R.id.report_period_text_view, reportPeriod)
        helper.setText(R.id.payer_text_view, item.payerName)
        helper.getView<View>(R.id.open_btn).setOnClickListener { onOpenClicked(item.pdfLink, reportPeriod) }
    }
}
