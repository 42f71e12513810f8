/*
 * When invoked with a nullable Boolean, asks RxFileSelector to select documents limited to the
 * given MIME types in the activity, and routes the picked URIs to the fragment through
 * DocumentsSelectedListener.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

@Suppress("UseDataClass")
internal class SelectDocumentsOnGranted(
    private val activity: FragmentActivity,
    private val mimeTypes: List<String>,
    private val fragment: AddEditAssessmentFragment
) : (Boolean?) -> Unit {
    override fun invoke(isGranted: Boolean?) {
        RxFileSelector.selectDocuments(
            activity,
            true,
            mimeTypes,
            DocumentsSelectedListener(fragment)
        )
    }
}
