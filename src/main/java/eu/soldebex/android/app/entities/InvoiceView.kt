/*
 * Holds one invoice's identity, period, dates and status for display, assembled through a chained
 * Builder whose build passes the current values into an immutable InvoiceView.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder

data class InvoiceView(
  val id: String,
  val dueDate: Long,
  val dueDateDisplay: CharSequence,
  val startDate: Long,
  val startDateDisplay: CharSequence,
  val endDate: Long,
  val endDateDisplay: CharSequence,
  val month: Int?,
  val invoicePeriod: CharSequence,
  val status: String,
) {
  class Builder : IBuilder<InvoiceView> {

    private var id: String = ""
    /**
     * Each date is kept as a raw Long beside a separate display text, and the Builder formats
     * neither from the other, so an unset date stays 0L even when its display text is set.
     */
    private var dueDate: Long = 0L
    private var dueDateDisplay: CharSequence = ""
    private var startDate: Long = 0L
    private var startDateDisplay: CharSequence = ""
    private var endDate: Long = 0L
    private var endDateDisplay: CharSequence = ""
    /**
     * month stays null unless set, and the setter also accepts null.
     */
    private var month: Int? = null
    private var invoicePeriod: CharSequence = ""
    private var status: String = ""

    fun id(id: String): Builder = apply { this.id = id }

    fun dueDate(dueDate: Long): Builder = apply { this.dueDate = dueDate }

    fun dueDateDisplay(dueDateDisplay: CharSequence): Builder =
      apply { this.dueDateDisplay = dueDateDisplay }

    fun startDate(startDate: Long): Builder = apply { this.startDate = startDate }

    fun startDateDisplay(startDateDisplay: CharSequence): Builder =
      apply { this.startDateDisplay = startDateDisplay }

    fun endDate(endDate: Long): Builder = apply { this.endDate = endDate }

    fun endDateDisplay(endDateDisplay: CharSequence): Builder =
      apply { this.endDateDisplay = endDateDisplay }

    fun month(month: Int?): Builder = apply { this.month = month }

    fun invoicePeriod(invoicePeriod: CharSequence): Builder = apply { this.invoicePeriod = invoicePeriod }

    fun status(status: String): Builder = apply { this.status = status }

    /**
     * Nothing is validated, so a Builder with no calls still builds, with empty id and status text
     * and all dates at 0L.
     */
    override fun build(): InvoiceView = InvoiceView(
      id = id,
      dueDate = dueDate,
      dueDateDisplay = dueDateDisplay,
      startDate = startDate,
      startDateDisplay = startDateDisplay,
      endDate = endDate,
      endDateDisplay = endDateDisplay,
      month = month,
      invoicePeriod = invoicePeriod,
      status = status,
    )
  }
}
