/*
 * Forwards the URI list, unchanged, to the fragment's onMediaSelected; SelectMediaOnGranted passes
 * this listener to RxFileSelector.selectMedia.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import android.net.Uri

@Suppress("UseDataClass")
internal class MediaSelectedListener(
    private val fragment: AddEditAssessmentFragment
) : (List<Uri>) -> Unit {
    override fun invoke(mediaUris: List<Uri>) {
        fragment.onMediaSelected(mediaUris)
    }
}
