/*
 * Builds export URLs through the two link use cases, with a fixed base and a session whose
 * institute id is i9, and compares the whole string, so every separator counts.
 */
package com.soldebex.domain.status

import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.Trampoline
import com.soldebex.domain.holiday.ConstructExportHolidayRepliesLink
import com.soldebex.domain.holiday.ExportHolidayRepliesParams
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The export links for sleep reports and holiday replies: where each optional filter goes and how
 * the query string is joined.
 */
class ExportLinksTest {

    /**
     * Ends in a slash; the expected links append the institutions path straight after it.
     */
    private val base = "https://api.test/"
    private val session = FakeSessionManager(institute = InstitutionModel(id = "i9"))

    private fun sleepLink(params: ExportSleepReportParams) =
        ConstructExportSleepReportLink(Trampoline, Trampoline, session, base).getSingle(params).blockingGet()

    private fun holidayLink(params: ExportHolidayRepliesParams) =
        ConstructExportHolidayRepliesLink(Trampoline, Trampoline, session, base).getSingle(params).blockingGet()

    @Test
    fun sleepReportPutsChildrenLastWithoutSeparator() {
        val url = sleepLink(ExportSleepReportParams(from = "1", to = "2", classroom = "c", children = "5"))

        // The filters keep the order from, to, classroom, children; each is followed by "&" except
        // children, which ends the string.
        assertEquals("https://api.test/institutions/i9/sleep-statuses/export?from=1&to=2&classroom=c&children=5", url)
    }

    @Test
    fun sleepReportWithoutChildrenKeepsTheTrailingSeparator() {
        // With only from given, the absent filters add nothing, and the "&" after from stays at
        // the end.
        assertEquals("https://api.test/institutions/i9/sleep-statuses/export?from=1&", sleepLink(ExportSleepReportParams(from = "1")))
    }

    @Test
    fun holidayRepliesJoinBothDates() {
        val url = holidayLink(ExportHolidayRepliesParams(holidayID = "h1", startDate = "s", endDate = "e"))

        assertEquals("https://api.test/institutions/i9/holidays/h1/export/excel?start_date=s&end_date=e", url)
    }

    @Test
    fun holidayRepliesWithOnlyAnEndDate() {
        // The end date alone gets no leading "&": the separator sits between the two dates only
        // when both are present.
        val url = holidayLink(ExportHolidayRepliesParams(holidayID = "h1", endDate = "e"))

        assertEquals("https://api.test/institutions/i9/holidays/h1/export/excel?end_date=e", url)
    }
}
