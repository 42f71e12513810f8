/*
 * Declares the navigation steps the post editor can request: inspiration screens, the draft list,
 * returning to the news feed, and opening links.
 */
package eu.soldebex.android.app.newsfeed.add.flow

import com.soldebex.domain.entities.InspirationModel

interface AddEditPostFlow {

    fun openInspirationDetails(inspirationID: String)

    fun openDraftList(openedFrom: String? = null)

    fun openInspirationFragment(selectedInspirations: List<InspirationModel>)

    fun showNewsFeedScreen()

    fun openLink(link: String)
}
