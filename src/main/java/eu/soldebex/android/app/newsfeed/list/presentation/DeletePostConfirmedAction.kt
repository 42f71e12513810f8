/*
 * On a confirmed answer, closes the dialog and asks the fragment's view model to delete the post,
 * passing the adapter's current data and the position captured at construction.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import eu.soldebex.android.app.common.presentation.dialogs.ConfirmActionDialog
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView

internal class DeletePostConfirmedAction(
    private val dialog: ConfirmActionDialog,
    private val fragment: NewsFeedFragment,
    private val baseItemModelView: NewsFeedBaseItemModelView,
    private val position: Int
) : (Boolean) -> Unit {

    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            dialog.dismiss()
            // The adapter data is read at confirmation time while position was fixed earlier, so
            // the list must not have shifted in between for position to point at this post.
            fragment.viewModel.deleteNewsFeedPost(baseItemModelView, fragment.newsFeedAdapter.data, position)
        }
    }
}
