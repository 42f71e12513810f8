/*
 * Defines the navigation requests that child invoice screens make, identified only by ids and
 * display values. An implementation decides how each screen or dialog is opened.
 */
package eu.soldebex.android.app.billing.invoices.list.flow

import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InvoicePayerView

interface ChildInvoicesFlow {

    fun openEditContact(child: ChildModelView, contactId: String)

    fun openAddNewDeposit(childID: String, childName: String, payersList: List<InvoicePayerView>)
    /**
     * This overload takes the FragmentManager that should host the deposit dialog.
     */
    fun openAddNewDeposit(childID: String, childName: String, payersList: List<InvoicePayerView>,fragmentManager: FragmentManager)

    fun openChildProfile(childID: String)

    fun showInvoiceDetails(childId: String, invoiceId: String, invoiceRef: String)

    /**
     * Every parameter has a default. Overrides inherit these defaults, so callers may pass only
     * the values they have.
     */
    fun showBillingDocumentDetails(
        childId: String = "",
        documentID: String = "",
        documentRef: String = "",
        documentType: Int = 0,
        childReportName: String = "",
        childReportUrl: String = "",
    );

    fun openReportDocument(pdfLink: String)
}
