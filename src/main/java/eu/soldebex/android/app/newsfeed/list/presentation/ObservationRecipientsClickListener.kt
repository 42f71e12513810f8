/*
 * On click, forwards an observation's recipients to the adapter's onRecipientsClicked callback.
 * Nothing happens when the list is empty, so the callback never receives an empty list.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import android.view.View

import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView

internal class ObservationRecipientsClickListener(
        private val item: NewsFeedObservationItemModelView,
        private val adapter: NewsFeedAdapter
) : (View) -> Unit {

    override fun invoke(it: View) {
        if (item.recipients.isNotEmpty()) {
            adapter.onRecipientsClicked.invoke(item.recipients)
        }
    }
}
