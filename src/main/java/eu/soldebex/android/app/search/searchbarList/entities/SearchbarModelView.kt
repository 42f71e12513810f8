/*
 * Mutable row model for the search bar list, where the type field picks the row kind from the TYPE
 * constants.
 */
package eu.soldebex.android.app.search.searchbarList.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.search.entities.PeopleModel

data class SearchbarModelView(
    var id: String = "",
    var image: String = "",
    var name: String = "",
    var desc: String = "",
    var keyword: String = "",
    var type: Int = 0,
    var profileType: PeopleModel.Type? = null,
    var isChildWithdrawn: Boolean = false,
    var childId: String? = ""
): MultiItemEntity {

    object TYPE {
        const val PROFILE = 0
        const val ROOM = 1
        const val NEWSFEED = 2
        const val SEARCH_FOR_TEXT = 3
        const val GROUP = 4
    }

    /**
     * The list adapter reads this value to choose the row layout, so rows are told apart by type
     * alone.
     */
    override fun getItemType(): Int {
        return type
    }
}
