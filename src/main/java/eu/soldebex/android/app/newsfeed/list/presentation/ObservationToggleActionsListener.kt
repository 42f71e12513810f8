/*
 * Keeps the expand-actions icon and the attachment actions layout in opposite visibility. When
 * expanded is true the icon shows and the layout hides, and false does the reverse.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.view.View
import android.widget.ImageView

import eu.soldebex.android.app.common.presentation.extensions.visible

internal class ObservationToggleActionsListener(
        private val expandActionsImageView: ImageView,
        private val attachmentActionsLayout: View
) : (Boolean) -> Unit {

    override fun invoke(expanded: Boolean) {
        expandActionsImageView.visible(expanded)
        attachmentActionsLayout.visible(!expanded)
    }
}
