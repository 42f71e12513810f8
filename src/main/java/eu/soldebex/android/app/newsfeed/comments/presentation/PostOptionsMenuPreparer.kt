/*
 * Sets whether the edit, delete and logs items of a post popup menu are visible, using flags on
 * the fragment's current post.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import androidx.appcompat.widget.PopupMenu
import eu.soldebex.android.app.R

class PostOptionsMenuPreparer(
    private val fragment: NewsFeedPostDetailsFragment
) : (PopupMenu) -> Unit {
    override fun invoke(popupMenu: PopupMenu) {
        // When the menu has no item with this id, findItem returns null and ?.apply skips it.
        popupMenu.menu.findItem(R.id.action_edit)?.apply {
            isVisible = fragment.newsFeedItemView.canEdit
        }
        popupMenu.menu.findItem(R.id.action_delete)?.apply {
            isVisible = fragment.newsFeedItemView.canDelete
        }
        popupMenu.menu.findItem(R.id.action_logs)?.apply {
            // Logs show only when the post has logs and the user can edit or created it; for
            // example, hasLogs true, canEdit false and isCreator true makes it visible.
            isVisible = fragment.newsFeedItemView.newsfeed.hasLogs &&
                    (fragment.newsFeedItemView.canEdit || fragment.newsFeedItemView.isCreator)
        }
    }
}
