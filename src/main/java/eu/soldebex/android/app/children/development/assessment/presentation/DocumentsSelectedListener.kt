/*
 * Forwards the URI list, unchanged, to the fragment's onDocumentsSelected;
 * SelectDocumentsOnGranted passes this listener to RxFileSelector.selectDocuments.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.net.Uri

@Suppress("UseDataClass")
internal class DocumentsSelectedListener(
    private val fragment: AddEditAssessmentFragment
) : (List<Uri>) -> Unit {
    override fun invoke(documentUris: List<Uri>) {
        fragment.onDocumentsSelected(documentUris)
    }
}
