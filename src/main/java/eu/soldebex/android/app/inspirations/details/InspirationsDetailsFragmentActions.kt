/*
 * These extensions start a capture or picker from InspirationsDetailsFragment and hand the result
 * to its view model. Each returns without action when the fragment has no activity.
 */
package eu.soldebex.android.app.inspirations.details

import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.log.logError

// Once permission is granted, the picked or captured file becomes a comment attachment.

internal fun InspirationsDetailsFragment.openCamera() {
    val activity = activity ?: return
    // Capture errors are only logged and never reach the view model.
    RxFileSelector.captureImage(activity, { viewModel.onMediaCaptured(it) }, { activity.logError("Error capturing images", it) })
}

internal fun InspirationsDetailsFragment.openVideoCamera() {
    val activity = activity ?: return
    RxFileSelector.captureVideo(activity) { viewModel.onMediaCaptured(it) }
}

internal fun InspirationsDetailsFragment.openImagesPicker() {
    val activity = activity ?: return
    // Only the first returned uri is used, and an empty result does nothing.
    RxFileSelector.selectMedia(activity, false) { uris -> uris.firstOrNull()?.let { viewModel.onMediaSelected(it) } }
}

internal fun InspirationsDetailsFragment.openDocumentPicker(mimeTypes: List<String>) {
    val activity = activity ?: return
    RxFileSelector.selectDocuments(activity, false, mimeTypes) { uris -> uris.firstOrNull()?.let { viewModel.onDocumentsSelected(it) } }
}
