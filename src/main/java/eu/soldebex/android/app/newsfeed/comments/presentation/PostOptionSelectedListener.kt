/*
 * Routes a chosen post menu item id to the delete confirmation, the add/edit screen for this post,
 * or the logs view.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import eu.soldebex.android.app.R

class PostOptionSelectedListener(
    private val fragment: NewsFeedPostDetailsFragment
) : (Int) -> Unit {
    override fun invoke(menuItemId: Int) {
        // Any id other than delete, edit and logs does nothing.
        when (menuItemId) {
            R.id.action_delete -> fragment.showDeletePostConfirmation()
            // Edit passes the current post's id and the fragment's canAddObservation flag.
            R.id.action_edit -> {
                // The two parameters after the post id keep their default values
                fragment.newsFeedFlow.showAddEditPostScreen(
                    fragment.newsFeedItemView.id,
                    canAddObservation = fragment.canAddObservation
                )
            }

            R.id.action_logs -> fragment.showLogs()
        }
    }
}
