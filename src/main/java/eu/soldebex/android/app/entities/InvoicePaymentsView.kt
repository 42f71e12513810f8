/*
 * Holds one invoice's payment state for display. Each amount appears twice: as a Double for logic
 * and as a CharSequence ready to show. These sit alongside the lists of payments and outstanding
 * payments, the payer and a status. The nested Builder collects values through chained setters,
 * and build() passes them positionally to the constructor, so the argument order in build() must
 * match the constructor's parameter order.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoicePaymentsView(
  val id: String,
  val remainingAmount: Double,
  val remainingAmountDisplay: CharSequence,
  val totalPayments: Double,
  val totalPaymentsDisplay: CharSequence,
  val invoiceAmount: Double,
  val invoiceAmountDisplay: CharSequence,
  val isCancelled: Boolean,
  val payments: List<TransactionView>,
  val outStandingPayments: List<TransactionView>,
  val showOutStandingPayments: Boolean,
  val payer: InvoicePayerView?,
  val status: String = ""
) {

  /**
   * Each setter returns this same builder via apply, so calls chain in any order, and a repeated
   * setter call overwrites the earlier value.
   */
  class Builder : IBuilder<InvoicePaymentsView> {

    private var id = ""
    private var remainingAmount: Double = 0.0
    private var remainingAmountDisplay: CharSequence = ""
    private var totalPayments: Double = 0.0
    private var totalPaymentsDisplay: CharSequence = ""
    private var invoiceAmount: Double = 0.0
    private var invoiceAmountDisplay: CharSequence = ""
    private var isCancelled: Boolean = false
    private var payments = emptyList<TransactionView>()
    private var outStandingPayments = emptyList<TransactionView>()
    /**
     * Defaults to true here, although the constructor gives this parameter no default, so a
     * builder that never calls showOutStandingPayments() yields a view that shows outstanding
     * payments.
     */
    private var showOutStandingPayments: Boolean = true
    private var status: String = ""
    private var payer: InvoicePayerView? = null

    fun id(id: String) = apply { this.id = id }

    fun remainingAmount(remainingAmount: Double) = apply { this.remainingAmount = remainingAmount }

    fun remainingAmountDisplay(remainingAmountDisplay: CharSequence) = apply { this.remainingAmountDisplay = remainingAmountDisplay }

    fun totalPayments(totalPayments: Double) = apply { this.totalPayments = totalPayments }

    fun totalPaymentsDisplay(totalPaymentsDisplay: CharSequence) = apply { this.totalPaymentsDisplay = totalPaymentsDisplay }

    fun invoiceAmount(invoiceAmount: Double) = apply { this.invoiceAmount = invoiceAmount }

    fun invoiceAmountDisplay(invoiceAmountDisplay: CharSequence) = apply { this.invoiceAmountDisplay = invoiceAmountDisplay }

    fun isCancelled(isCancelled: Boolean) = apply { this.isCancelled = isCancelled }

    fun payments(payments: List<TransactionView>) = apply { this.payments = payments }

    fun outStandingPayments(outStandingPayments: List<TransactionView>) = apply { this.outStandingPayments = outStandingPayments }

    fun showOutStandingPayments(showOutStandingPayments: Boolean) = apply { this.showOutStandingPayments = showOutStandingPayments }

    fun payer(payer: InvoicePayerView?) = apply { this.payer = payer }

    fun status(status: String) = apply { this.status = status }

    /**
     * Nothing is validated or derived; remainingAmount is not computed from invoiceAmount and
     * totalPayments. A builder with no setters called yields id "", all amounts 0.0, empty lists,
     * a null payer and showOutStandingPayments true.
     */
    override fun build() = InvoicePaymentsView(
      id,
      remainingAmount,
      remainingAmountDisplay,
      totalPayments,
      totalPaymentsDisplay,
      invoiceAmount,
      invoiceAmountDisplay,
      isCancelled,
      payments,
      outStandingPayments,
      showOutStandingPayments,
      payer,
      status
    )
  }
}
