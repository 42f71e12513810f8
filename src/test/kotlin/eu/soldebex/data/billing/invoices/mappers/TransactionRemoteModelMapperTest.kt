/*
 * Checks how the transaction mapper turns Gson-parsed server JSON into a domain Transaction. Each
 * test builds a small JSON object, passes it through map, and asserts the type, the sign of the
 * amounts or the date. The date parser is faked to know just one date.
 */
package eu.soldebex.data.billing.invoices.mappers

import com.google.gson.Gson
import com.soldebex.domain.entities.Transaction
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.TransactionRemote
import eu.soldebex.data.fake
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/**
 * TransactionRemoteModelMapper's branches: the type read from the server's text, the amounts turned
 * negative for invoices and refunds only, and a date the parser can't read.
 */
class TransactionRemoteModelMapperTest {

    // Reads only "01/06/2026" in the pattern "dd/MM/yyyy", as 1000 ms.
    private val dates = fake<DateTimeParser>("convertFromServer" to { args ->
        if (args == listOf("01/06/2026", "dd/MM/yyyy")) 1_000L else null
    })

    /**
     * The other three collaborators are fakes with no answers, so any call the mapper makes to
     * them fails the test.
     */
    private val mapper = TransactionRemoteModelMapper(dates, fake(), fake(), fake())

    private fun map(json: String): Transaction = mapper.mapFrom(Gson().fromJson(json, TransactionRemote::class.java))

    @Test
    fun `an invoice's amounts are reported negative`() {
        // payment_invoice_amount is included to show the second amount is turned negative as well.
        val invoice = map("""{"type": "invoice", "amount": 25.0, "payment_invoice_amount": 10.0}""")

        assertEquals(Transaction.Type.INVOICE, invoice.transType)
        assertEquals(-25.0, invoice.amount, 0.0)
        assertEquals(-10.0, invoice.invoicePaymentAmount, 0.0)
    }

    @Test
    fun `a refund the server already sent negative is not flipped back`() {
        // -25 must stay -25, so the mapper makes the amount negative rather than simply negating
        // it.
        assertEquals(-25.0, map("""{"type": "refund", "amount": -25.0}""").amount, 0.0)
    }

    @Test
    fun `payments keep their sign`() {
        val payment = map("""{"type": "payment", "amount": 25.0}""")

        assertEquals(Transaction.Type.PAYMENT, payment.transType)
        assertEquals(25.0, payment.amount, 0.0)
    }

    @Test
    fun `an unknown type is OTHER and a missing one stays null, both unsigned`() {
        // "Invoice" differs from "invoice" only in case and must map to OTHER, so the type match
        // is case-sensitive.
        val other = map("""{"type": "Invoice", "amount": 25.0}""")
        val untyped = map("""{"amount": 25.0}""")

        assertEquals(Transaction.Type.OTHER, other.transType)
        assertEquals(25.0, other.amount, 0.0)
        assertNull(untyped.transType)
        assertEquals(25.0, untyped.amount, 0.0)
    }

    @Test
    fun `the date is read as day, month, year and an unreadable one gives -1`() {
        // This is the one string and pattern pair the fake parser reads, as 1000.
        assertEquals(1_000L, map("""{"date": "01/06/2026"}""").date)
        // An ISO-style date makes the fake parser return null, and the mapper must report that as
        // -1.
        assertEquals(-1L, map("""{"date": "2026-06-01"}""").date)
    }
}
