/*
 * Carries out the child invoice navigation contract for one activity. Most requests build the
 * target fragment and add it on top of the current screen through the activity's
 * navigationManager. The deposit dialog can either go through that manager or be shown directly on
 * a FragmentManager that the caller supplies. Report documents are opened outside the app through
 * a system chooser.
 */
package eu.soldebex.android.app.billing.invoices.list.flow

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.billing.credit_note.BillingDocumentsDetailsFragment
import eu.soldebex.android.app.billing.invoices.details.InvoiceDetailsFragment
import eu.soldebex.android.app.billing.invoices.list.presentation.AddDepositDialogFragment
import eu.soldebex.android.app.children.contact.profile.presentation.ContactProfileFragment
import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.InvoicePayerView

class ChildInvoiceFlowController(private val activity: BaseActivity) : ChildInvoicesFlow {

    override fun openEditContact(child: ChildModelView, contactId: String) {
        // The contact opens ready for editing, since it is opened to complete its details.
        val fragment = ContactProfileFragment.newInstance(child = child, contactId = contactId, inEdit = true)
        // The call is null-safe: if the activity has no navigationManager, nothing opens and no
        // error is raised.
        activity.navigationManager?.open(fragment = fragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openChildProfile(childID: String) {
        // Of all the screens opened here, this is the only one given a tag.
        activity.navigationManager?.open(fragment = ChildProfileFragment.newInstance(childID), openMethod = NavigationManager.OpenMethod.ADD, tag = "ChildProfileFragment")
    }


    override fun openAddNewDeposit(childID: String, childName: String, payersList: List<InvoicePayerView>) {
        activity.navigationManager?.open(fragment = AddDepositDialogFragment.newInstance(payersList = payersList, childID = childID, childName = childName), openMethod = NavigationManager.OpenMethod.ADD)
    }

    /**
     * This overload bypasses navigationManager and shows the dialog on the caller's
     * FragmentManager under the tag "addDepositDialog".
     */
    override fun openAddNewDeposit(childID: String, childName: String, payersList: List<InvoicePayerView>, fragmentManager: FragmentManager) {
        AddDepositDialogFragment.newInstance(payersList = payersList, childID = childID, childName = childName).show(fragmentManager, "addDepositDialog")
    }

    override fun showInvoiceDetails(childId: String, invoiceId: String, invoiceRef: String) {
        val targetFragment = InvoiceDetailsFragment.newInstance(childId, invoiceId, invoiceRef)
        activity.navigationManager?.open(fragment = targetFragment, openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun showBillingDocumentDetails(
        childId: String,
        documentID: String,
        documentRef: String,
        documentType: Int,
        childReportName: String,
        childReportUrl: String
    ) {
        // The arguments are passed by position, so their order has to match the parameter order of
        // newInstance.
        val targetFragment = BillingDocumentsDetailsFragment.newInstance(
            childId,
            documentID,
            documentRef,
            documentType,
            childReportName,
            childReportUrl
        )
        activity.navigationManager?.open(
            fragment = targetFragment,
            openMethod = NavigationManager.OpenMethod.ADD
        )
    }

    override fun openReportDocument(pdfLink: String) {
        // The view intent carries only the link as data and no MIME type, so the apps offered
        // depend on how the system resolves the URI alone.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(pdfLink)
        }
        // Wrapping the intent in a chooser makes the user pick a viewer each time instead of going
        // straight to a default app.
        val plainText = Intent.createChooser(intent, activity.getString(R.string.open_file))
        activity.startActivity(plainText)
    }
}
