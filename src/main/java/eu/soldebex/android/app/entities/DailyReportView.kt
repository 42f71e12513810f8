/*
 * Holds one child's daily report: the child's id, the day as epoch milliseconds, a preformatted
 * date string and the report items. The immutable data class is created directly or through the
 * chained Builder, and TestBuilder returns a fixed sample instance.
 */
package eu.soldebex.android.app.entities

import eu.soldebex.core.domain.entities.IBuilder
import org.joda.time.DateTime

data class DailyReportView(
    val childId: String = "",
    val date: Long = -1,
    val dateDisplay: String = "",
    val items: List<ReportItemView> = listOf()) {

  /**
   * Builder class for building a new instance of a [DailyReportView]
   */
  class Builder : IBuilder<DailyReportView> {
    private var childId: String = ""
    /**
     * Stays -1 unless date() is called, the same as the data class default.
     */
    private var date: Long = -1
    private var dateDisplay: String = ""
    private var items: List<ReportItemView> = listOf()

    fun childId(childId: String): Builder {
      this.childId = childId
      return this
    }

    fun date(date: Long): Builder {
      this.date = date
      return this
    }

    fun dateDisplay(dateDisplay: String): Builder {
      this.dateDisplay = dateDisplay
      return this
    }

    fun items(items: List<ReportItemView>): Builder {
      this.items = items
      return this
    }

    override fun build(): DailyReportView = DailyReportView(
        childId = childId,
        date = date,
        dateDisplay = dateDisplay,
        items = items
    )
  }

  class TestBuilder {
    companion object {
      /**
       * Builds a sample for child "1" dated at the start of today in the default time zone, given
       * as epoch milliseconds. It has a fixed display string and the sample items from
       * ReportItemView.TestBuilder.
       */
      fun buildDailyReport(): DailyReportView {
        return Builder()
            .childId("1")
            .date(DateTime.now().withTimeAtStartOfDay().millis)
            .dateDisplay("12/12/2017")
            .items(ReportItemView.TestBuilder.buildList())
            .build()
      }
    }
  }
}
