/*
 * On a dialog result, unhides the observation held in the pair's second element through the view
 * model, without reading the confirm flag or the pair's String.
 */
package eu.soldebex.android.app.newsfeed.comments.presentation

import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView

private class UnhideConfirmedAction(
    private val fragment: NewsFeedObservationPostDetailsFragment,
    private val unhidePair: Pair<String, NewsFeedObservationItemModelView>
) : (Boolean?) -> Unit {
    override fun invoke(confirm: Boolean?) = fragment.viewModelNewsFeed.unhideObservation(unhidePair.second)
}
