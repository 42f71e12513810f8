/*
 * Navigation out of the lists feature: viewing a PDF by URL and sharing a document.
 */
package eu.soldebex.android.app.lists.presentation

import com.soldebex.domain.entities.InstitutionListsDocumentModel

interface ListsFlow {
    fun viewPDF(url: String, title: String)
    fun sharePDFFile(document: InstitutionListsDocumentModel)
}
