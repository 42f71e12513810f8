/*
 * Turns a domain draft into its view form. The draft's type string picks a view type, and the
 * embedded post and observation items are each converted by an injected mapper, or replaced by an
 * empty view when absent.
 */
package eu.soldebex.android.app.domain.newsfeed

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel

import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.entities.DraftBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView

class DraftBaseItemViewModelMapper(
        private val newsFeedBaseItemViewModelMapper: ModelMapper<NewsFeedBaseItemModel,
                NewsFeedBaseItemModelView>,
        private val childJourneyViewMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>) :
        ModelMapper<DraftBaseItemModel, DraftBaseItemModelView> {

    /**
     * Any type other than "newsfeed" or "observation" gives view type 0. Both nested views are
     * always built, so a post draft still carries an empty observation view, and the reverse.
     */
    override fun mapFrom(from: DraftBaseItemModel): DraftBaseItemModelView {
        // View types: 1 = post draft, 6 = observation draft, 0 = plain base item
        val viewType =
            if (from.type == "newsfeed") 1
            else if (from.type == "observation") 6
            else 0
        return DraftBaseItemModelView(
            from.draftId,
            viewType,
            from.updatedAt,
            newsFeedBaseItemModelView(from.postBaseItem),
            childJourneyModelView(from.observationBaseItem)
        )
    }

    /**
     * A null post becomes a default-constructed view rather than null, so the draft view never
     * holds a null post item; childJourneyModelView applies the same rule to observations.
     */
    private fun newsFeedBaseItemModelView(postBaseItem: NewsFeedBaseItemModel?) = if (postBaseItem != null)
        mapFromWith(postBaseItem, newsFeedBaseItemViewModelMapper)
    else NewsFeedBaseItemModelView()

    private fun childJourneyModelView(observationBaseItem: ChildJourneyModel?) = if (observationBaseItem != null)
        mapFromWith(observationBaseItem, childJourneyViewMapper)
    else ChildJourneyModelView()

    override fun mapTo(to: DraftBaseItemModelView): DraftBaseItemModel {
        TODO("Not yet implemented")
    }
}
