/*
 * On click, hides the expand-actions icon and shows the attachment actions layout. The clicked
 * view is ignored, and the end state matches PostToggleActionsListener called with false.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.view.View
import android.widget.ImageView

import eu.soldebex.android.app.common.presentation.extensions.visible

internal class PostShowAttachmentActionsListener(
        private val expandActionsImageView: ImageView,
        private val attachmentActionsLayout: View
) : (View) -> Unit {

    override fun invoke(it: View) {
        expandActionsImageView.visible(false)
        attachmentActionsLayout.visible(true)
    }
}
