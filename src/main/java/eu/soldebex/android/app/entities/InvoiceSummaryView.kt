/*
 * Holds a display-ready invoice summary and assembles it through a chained Builder. Each Builder
 * setter stores one value and returns the same Builder, so calls can be chained in any order and
 * repeated, with the last call winning. build then passes the current values into a new immutable
 * InvoiceSummaryView. Fields never set keep their defaults: empty text, empty lists, null for the
 * optional groups and calculation method, and 0.0 for the total.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceSummaryView(
  val title: CharSequence,
  val packages: List<InvoiceSummaryItemView>,
  val discountSummary: InvoiceSummaryGroupView?,
  val taxes: List<InvoiceSummaryItemView>,
  val chargeSummary: InvoiceSummaryGroupView?,
  val sessionsSummaries: List<InvoiceSummaryGroupView>,
  val itemsSummaries: List<InvoiceSummaryGroupView>,
  val calculationMethod: CalculationMethodView?,
  val calculationMethodText: CharSequence,
  val total: Double,
  val totalDisplay: CharSequence,
  val totalLabel: String,
) {
  class Builder : IBuilder<InvoiceSummaryView> {

    private var title: CharSequence = ""
    private var packages: List<InvoiceSummaryItemView> = listOf()
    /**
     * Null is both the default and an accepted setter value, so a summary without discounts keeps
     * this null rather than an empty group.
     */
    private var discountSummary: InvoiceSummaryGroupView? = null
    private var taxes: List<InvoiceSummaryItemView> = listOf()
    private var chargeSummary: InvoiceSummaryGroupView? = null
    private var sessionsSummaries: List<InvoiceSummaryGroupView> = listOf()
    private var itemsSummaries: List<InvoiceSummaryGroupView> = listOf()
    /**
     * calculationMethod and calculationMethodText are stored separately, and nothing here derives
     * the text from the method, so a caller setting only one leaves the other at its default.
     */
    private var calculationMethod: CalculationMethodView? = null
    private var calculationMethodText: CharSequence = ""
    /**
     * total is not formatted into totalDisplay here; setting total(12.5) alone leaves totalDisplay
     * empty, so callers must set both to keep them consistent.
     */
    private var total: Double = 0.00
    private var totalDisplay: CharSequence = ""
    private var totalLabel: String = ""

    fun title(title: CharSequence): Builder = apply { this.title = title }

    fun packages(packages: List<InvoiceSummaryItemView>): Builder = apply { this.packages = packages }

    fun discountSummary(discountSummary: InvoiceSummaryGroupView?): Builder =
      apply { this.discountSummary = discountSummary }

    fun taxes(taxes: List<InvoiceSummaryItemView>): Builder = apply { this.taxes = taxes }

    fun chargeSummary(chargeSummary: InvoiceSummaryGroupView?): Builder =
      apply { this.chargeSummary = chargeSummary }

    fun sessionsSummaries(sessionsSummaries: List<InvoiceSummaryGroupView>): Builder =
      apply { this.sessionsSummaries = sessionsSummaries }

    fun itemsSummaries(itemsSummaries: List<InvoiceSummaryGroupView>): Builder =
      apply { this.itemsSummaries = itemsSummaries }

    fun calculationMethod(calculationMethod: CalculationMethodView?): Builder =
      apply { this.calculationMethod = calculationMethod }

    fun calculationMethodText(calculationMethodText: CharSequence): Builder =
      apply { this.calculationMethodText = calculationMethodText }

    fun total(total: Double): Builder = apply { this.total = total }

    fun totalDisplay(totalDisplay: CharSequence): Builder = apply { this.totalDisplay = totalDisplay }

    fun totalLabel(totalLabel: String): Builder = apply { this.totalLabel = totalLabel }

    /**
     * No field is checked, so build never fails; it can be called again after further setter
     * calls, and each call yields a new view while views already built keep their values.
     */
    override fun build(): InvoiceSummaryView = InvoiceSummaryView(
      title = title,
      packages = packages,
      discountSummary = discountSummary,
      taxes = taxes,
      chargeSummary = chargeSummary,
      sessionsSummaries = sessionsSummaries,
      itemsSummaries = itemsSummaries,
      calculationMethod = calculationMethod,
      calculationMethodText = calculationMethodText,
      total = total,
      totalDisplay = totalDisplay,
      totalLabel = totalLabel,
    )
  }
}
