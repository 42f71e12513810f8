/*
 * Shows an actions popup for one news feed item when invoked, anchored on menuButtons. The first
 * lambda runs before display and hides or shows edit, delete, unhide and logs entries based on the
 * item's kind and the adapter's permissions and toggles. The second lambda forwards the chosen
 * entry to the matching adapter callback. The item and position are fixed at construction, so each
 * list row needs its own instance.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.view.View
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.extensions.showMenuPopupWithIcon
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView

/**
 * Implementing Function1<View, Unit> lets an instance stand in for a click lambda; the view passed
 * to invoke is ignored and menuButtons is the anchor.
 */
private class MenuPopupAction(
    private val menuButtons: View,
    private val item: NewsFeedBaseItemModelView,
    private val adapter: NewsFeedAdapter,
    private val position: Int
) : Function1<@JvmSuppressWildcards View, Unit> {

    override fun invoke(view: View) {
        menuButtons.showMenuPopupWithIcon(
            R.menu.actions_menu,
            { popupMenu ->
                when (item) {
                    is NewsFeedPostItemModelView -> {
                        // Editing a post needs edit permission or authorship, and the status code
                        // must be "published"; a creator whose post has any other status code sees
                        // no edit entry.
                        popupMenu.menu.findItem(R.id.action_edit)?.isVisible =
                            (adapter.getCanEditPost() || item.isCreator) && item.postStatus.code == "published"
                        popupMenu.menu.findItem(R.id.action_delete)?.isVisible =
                            (adapter.getCanDeletePost() || item.isCreator) && item.postStatus.code == "published"
                        // Logs appear only when the feed entry has logs and the user has edit
                        // permission or is the creator.
                        popupMenu.menu.findItem(R.id.action_logs)?.isVisible = item.newsfeed.hasLogs && (adapter.getCanEditPost() || item.isCreator)
                    }
                    is NewsFeedObservationItemModelView -> {
                        // The first matching branch wins: without observation edit permission the
                        // type is never checked, assessment types follow their feature toggles,
                        // and any other type stays editable.
                        popupMenu.menu.findItem(R.id.action_edit)?.isVisible = when {
                            adapter.canEditObservationPost.not() -> false
                            item.observationView.type == "assessment" ->
                                adapter.getAssessmentsEnabled()
                            item.observationView.type == "two-years-assessment" ->
                                adapter.getTwoYearsAssessmentsEnabled()
                            else ->
                                true
                        }
                        popupMenu.menu.findItem(R.id.action_delete)?.isVisible =
                            adapter.canDeleteObservationPost
                        // Unhide needs edit permission, the journey not hidden from the parent,
                        // and the observation hidden from the parent.
                        popupMenu.menu.findItem(R.id.action_unhide)?.isVisible =
                            (adapter.canEditObservationPost && adapter.isJourneyHiddenFromParent().not()) && item.observationView.isHiddentFromParent
                    }
                    else -> Unit
                }
            },
            { itemId ->
                when (itemId.itemId) {
                    // Edit and delete get both the item and the row position captured at
                    // construction.
                    R.id.action_edit -> adapter.onEditPostClicked.invoke(
                        item,
                        position
                    )
                    R.id.action_delete -> adapter.onDeletePostClicked.invoke(
                        item,
                        position
                    )
                    R.id.action_unhide -> adapter.getOnUnhideObservationClicked().invoke(item as NewsFeedObservationItemModelView)
                    // The log callback gets only the item id.
                    R.id.action_logs -> adapter.onLogClicked.invoke(item.id)
                }
            }
        )
    }
}
