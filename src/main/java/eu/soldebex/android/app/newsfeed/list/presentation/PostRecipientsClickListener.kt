/*
 * On click, forwards the recipients of the post's newsfeed to the adapter's onRecipientsClicked
 * callback. Nothing happens when that list is empty, so the callback never receives an empty list.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.view.View

import eu.soldebex.android.app.entities.NewsFeedPostItemModelView

internal class PostRecipientsClickListener(
        private val newsFeedItemView: NewsFeedPostItemModelView,
        private val adapter: NewsFeedAdapter
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (newsFeedItemView.newsfeed.recipients.isNotEmpty()) {
            adapter.onRecipientsClicked.invoke(newsFeedItemView.newsfeed.recipients)
        }
    }
}
