/*
 * Maps a popup menu item id to an action on the post details fragment. Delete asks for
 * confirmation first, while edit and unhide pass the shown item to the view model.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import eu.soldebex.android.app.R

internal class PostDetailsMenuItemClickHandler(
    private val fragment: NewsFeedObservationPostDetailsFragment
) : (Int) -> Unit {

    override fun invoke(menuItemId: Int) {
        // Any other id matches no branch and is ignored.
        when (menuItemId) {
            R.id.action_delete -> fragment.showDeletePostConfirmation()
            R.id.action_edit -> fragment.viewModelNewsFeed.editPostClicked(fragment.newsFeedItemView)
            R.id.action_unhide -> fragment.viewModelNewsFeed.onUnhideObservationClicked(fragment.newsFeedItemView)
        }
    }
}
