/*
 * Checks the URLs that the billing export use cases build. Each URL starts from the base URL and
 * the session's institution id. Each filter that is set is appended as "key=value&", under the
 * server's name for it and in a fixed order, and the format comes last. Because of Trampoline,
 * getSingle runs on the calling thread and blockingGet returns at once. One FakeSessionManager
 * serves every test. Its institution id "i9" is the id segment of each expected path. Null params
 * give only the path and a trailing "?".
 */
package com.soldebex.domain.billing

import com.soldebex.domain.billing.deposits.ConstructDepositsDownloadLink
import com.soldebex.domain.billing.deposits.DownloadDepositsParams
import com.soldebex.domain.billing.invoices.ConstructInvoicesDownloadLink
import com.soldebex.domain.billing.invoices.DownloadInvoicesParams
import com.soldebex.domain.billing.payers.ConstructPayersDownloadLink
import com.soldebex.domain.billing.payers.DownloadPayersParams
import com.soldebex.domain.billing.payments.ConstructPaymentsDownloadLink
import com.soldebex.domain.billing.payments.DownloadPaymentsParams
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.fakes.FakeSessionManager
import com.soldebex.domain.fakes.Trampoline
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The Construct*DownloadLink use cases: each set filter adds "key=value&" in a fixed order, and the
 * format code maps to its file extension.
 */
class DownloadLinksTest {

    /**
     * Every expected URL puts "v1/institutions/..." straight after this value, so the expected
     * strings rely on its trailing slash.
     */
    private val base = "https://api.test/"
    /**
     * "i9" is the only institution field these links are shown to use. It appears as
     * ".../institutions/i9/..." in every assertion.
     */
    private val session = FakeSessionManager(institute = InstitutionModel(id = "i9"))

    @Test
    fun invoicesLinkCarriesEveryFilterInOrder() {
        // Every invoice filter is set, so the expected string fixes the full order. It also shows
        // the server names: childStatuses is sent as child_status and classID as class_id.
        val params = DownloadInvoicesParams(MediaModel.FILE_TYPE_DOCUMENT_XLSX).apply {
            status = "paid"
            invoiceStartDate = "2024-01-01"
            invoiceEndDate = "2024-01-31"
            payerName = "Ann"
            childName = "Bo"
            childStatuses = "active"
            invoiceDateStartDate = "2024-02-01"
            invoiceDateEndDate = "2024-02-28"
            classID = "c1"
            order = "asc"
            orderBy = "date"
        }

        // The arguments are the two executors, then the session, then the base URL. getSingle
        // builds the URL from the params.
        val url = ConstructInvoicesDownloadLink(Trampoline, Trampoline, session, base).getSingle(params).blockingGet()

        // Every pair ends with "&", the format pair included. The XLSX type code is written as the
        // "xlsx" extension.
        assertEquals(
            "https://api.test/v1/institutions/i9/billing/invoices/download?status=paid&invoice_start_date=2024-01-01&" +
                "invoice_end_date=2024-01-31&payer_name=Ann&child_name=Bo&child_status=active&" +
                "invoice_date_start_date=2024-02-01&invoice_date_end_date=2024-02-28&class_id=c1&order=asc&order_by=date&" +
                "format=xlsx&",
            url
        )
    }

    @Test
    fun invoicesLinkWithoutParamsIsTheBareExportUrl() {
        // With null params there are no filters and no format pair, so the URL stops at the "?".
        val url = ConstructInvoicesDownloadLink(Trampoline, Trampoline, session, base).getSingle(null).blockingGet()

        assertEquals("https://api.test/v1/institutions/i9/billing/invoices/download?", url)
    }

    @Test
    fun payersLinkFallsBackToCsvForOtherFormats() {
        // With format code 0 the test expects "format=csv", and the other filters are unaffected.
        val params = DownloadPayersParams(format = 0).apply {
            payerName = "Ann"
            childName = "Bo"
            balance = "10"
            operator = "gt"
            order = "desc"
            orderBy = "balance"
        }

        val url = ConstructPayersDownloadLink(Trampoline, Trampoline, session, base).getSingle(params).blockingGet()

        // operator is sent as balance_operator and comes right after balance.
        assertEquals(
            "https://api.test/v1/institutions/i9/billing/payers/download?payer_name=Ann&child_name=Bo&balance=10&" +
                "balance_operator=gt&order=desc&order_by=balance&format=csv&",
            url
        )
    }

    @Test
    fun paymentsLinkUsesTheServerNamesOfItsFilters() {
        // Many payment filters are renamed. paymentDate start and end become start_date and
        // end_date. creationDate becomes creation_start_date and creation_end_date. classesIDs
        // becomes class_id, transferReference becomes transaction_ref, paymentTypes becomes type
        // and paymentStatuses becomes payment_status. The XLS code maps to "xls".
        val params = DownloadPaymentsParams(MediaModel.FILE_TYPE_DOCUMENT_XLS).apply {
            paymentDateStartDate = "d1"
            paymentDateEndDate = "d2"
            payerName = "Ann"
            childName = "Bo"
            childStatuses = "active"
            creationDateStartDate = "c1"
            creationDateEndDate = "c2"
            classesIDs = "k1"
            transferReference = "ref"
            paymentMethod = "card"
            paymentTypes = "t"
            paymentStatuses = "s"
            order = "asc"
            orderBy = "amount"
        }

        val url = ConstructPaymentsDownloadLink(Trampoline, Trampoline, session, base).getSingle(params).blockingGet()

        assertEquals(
            "https://api.test/v1/institutions/i9/billing/payments/download?start_date=d1&end_date=d2&payer_name=Ann&" +
                "child_name=Bo&child_status=active&creation_start_date=c1&creation_end_date=c2&class_id=k1&" +
                "transaction_ref=ref&payment_method=card&type=t&payment_status=s&order=asc&order_by=amount&format=xls&",
            url
        )
    }

    @Test
    fun namesWithASpaceAreEncodedInEveryExportLink() {
        // All four use cases get format 0 and only the two names set. A shared substring can then
        // be checked in each URL.
        val urls = listOf(
            ConstructDepositsDownloadLink(Trampoline, Trampoline, session, base)
                .getSingle(DownloadDepositsParams(0).apply { payerName = "Ann Lee"; childName = "Bo Lee" }).blockingGet(),
            ConstructInvoicesDownloadLink(Trampoline, Trampoline, session, base)
                .getSingle(DownloadInvoicesParams(0).apply { payerName = "Ann Lee"; childName = "Bo Lee" }).blockingGet(),
            ConstructPayersDownloadLink(Trampoline, Trampoline, session, base)
                .getSingle(DownloadPayersParams(0).apply { payerName = "Ann Lee"; childName = "Bo Lee" }).blockingGet(),
            ConstructPaymentsDownloadLink(Trampoline, Trampoline, session, base)
                .getSingle(DownloadPaymentsParams(0).apply { payerName = "Ann Lee"; childName = "Bo Lee"; transferReference = "Bank 12" }).blockingGet()
        )

        // A space is encoded as "+", so "Ann Lee" becomes "Ann+Lee". Both pairs must sit side by
        // side, which also checks that payer comes straight before child in every link.
        urls.forEach { assertTrue(it, "payer_name=Ann+Lee&child_name=Bo+Lee&" in it) }
        // urls[3] is the payments link, and its transfer reference is encoded the same way.
        assertTrue(urls[3], "transaction_ref=Bank+12&" in urls[3])
    }
}
