/*
 * Builds the callbacks ConversationFragment hands to permission requests, confirm dialogs and the
 * capture popup; each returns a lambda that calls back into the fragment or its view model.
 * Capture and pick callbacks go through RxFileSelector and deliver their results to the fragment's
 * onMediaCaptured, onMediaSelected and onDocumentsSelected.
 */
package eu.soldebex.android.app.messaging.conversation.presentation

import android.widget.ListPopupWindow

import androidx.fragment.app.FragmentActivity

import com.chad.library.adapter.base.loadmore.LoadMoreView

import eu.soldebex.android.app.common.presentation.widgets.LoadingMoreIndicatorView
import eu.soldebex.apps.android.rxfileselector.RxFileSelector
import eu.soldebex.core.domain.log.logError

// What the conversation screen does once a permission is granted or a popup choice is made.

internal fun ConversationFragment.backClickedAction(): () -> Unit = { activity?.onBackPressed() }

/**
 * A photo capture failure is only logged against the activity.
 */
internal fun ConversationFragment.capturePhotoPermissionAction(activity: FragmentActivity): (Boolean) -> Unit = {
    RxFileSelector.captureImage(activity, { onMediaCaptured(it) }, { activity.logError("Error capturing images", it) })
}

internal fun ConversationFragment.captureVideoPermissionAction(activity: FragmentActivity): (Boolean) -> Unit = {
    RxFileSelector.captureVideo(activity) { onMediaCaptured(it) }
}

internal fun ConversationFragment.mediaPermissionAction(activity: FragmentActivity): (Boolean) -> Unit = {
    RxFileSelector.selectMedia(activity, true) { onMediaSelected(it) }
}

internal fun ConversationFragment.filesPermissionAction(activity: FragmentActivity, mimeTypes: List<String>): (Boolean) -> Unit = {
    RxFileSelector.selectDocuments(activity, true, mimeTypes) { onDocumentsSelected(it) }
}

/**
 * Documents take exactly the file picker path, with the same MIME type filter.
 */
internal fun ConversationFragment.documentsPermissionAction(activity: FragmentActivity, mimeTypes: List<String>): (Boolean) -> Unit =
    filesPermissionAction(activity, mimeTypes)

internal fun removeAttachmentsConfirmed(viewModel: ConversationViewModel): (Boolean) -> Unit = { viewModel.confirmRemoveAttachments() }

/**
 * Cancelling needs no action, so the callback is empty.
 */
internal fun removeAttachmentsCancelled(): (Boolean) -> Unit = {}

/**
 * Position 0 of the capture options is photo, 1 is video.
 */
internal fun ConversationFragment.captureMediaOption(): (ListPopupWindow, String, Int) -> Unit = { _, _, position ->
    when (position) {
        // Positions other than 0 and 1 do nothing.
        0 -> onCapturePhotoClick()
        1 -> onCaptureVideoClick()
    }
}

/**
 * A new indicator is built on each call.
 */
internal fun conversationLoadMoreView(): LoadMoreView = LoadingMoreIndicatorView()
