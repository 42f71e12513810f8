/*
 * Asks the view model to unhide the observation held in the pair's second element; the string
 * first element is unused and the confirmed value is not checked.
 */
package eu.soldebex.android.app.newsfeed.list.presentation

import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView

internal class UnhideConfirmedAction(
    private val fragment: NewsFeedFragment,
    private val unhidePair: Pair<String,NewsFeedObservationItemModelView>
) : (Boolean?) -> Unit {

    override fun invoke(confirmed: Boolean?) {
        fragment.viewModel.unhideObservation(unhidePair.second)
    }
}
