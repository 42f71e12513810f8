/*
 * Implements ListsFlow by starting system chooser activities from the given activity.
 */
package eu.soldebex.android.app.lists.presentation

import android.content.Intent
import android.net.Uri

import com.soldebex.domain.entities.InstitutionListsDocumentModel

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity

class ListsFlowController(private val activity: BaseActivity) : ListsFlow {

    override fun viewPDF(url: String, title: String) {
        // The URL is handed to whichever app handles ACTION_VIEW, and nothing is downloaded here.
        // The title heads the chooser.
        activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_VIEW, Uri.parse(url)), title))
    }

    override fun sharePDFFile(document: InstitutionListsDocumentModel) {
        // Shares the document's URL as plain text, with the file name as subject, rather than
        // attaching the file.
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, document.fileName)
            .putExtra(Intent.EXTRA_TEXT, document.url)
        activity.startActivity(Intent.createChooser(intent, document.fileName))
    }
}
