/*
 * When invoked with a nullable Boolean, asks RxFileSelector to select media in the activity, and
 * routes the chosen URIs to the fragment's onMediaSelected through MediaSelectedListener.
 */
package eu.soldebex.android.app.children.development.assessment.presentation

import androidx.fragment.app.FragmentActivity
import eu.soldebex.apps.android.rxfileselector.RxFileSelector

@Suppress("UseDataClass")
internal class SelectMediaOnGranted(
    private val activity: FragmentActivity,
    private val fragment: AddEditAssessmentFragment
) : (Boolean?) -> Unit {
    override fun invoke(isGranted: Boolean?) {
        RxFileSelector.selectMedia(
            activity,
            true,
            MediaSelectedListener(fragment)
        )
    }
}
