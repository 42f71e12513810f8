/*
 * Builds a domain draft from its remote form through DraftBaseItemModel's builder. The embedded
 * post and observation are handed to the two injected mappers, and each field gets a fallback when
 * the remote value is missing.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.DraftBaseItemModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import eu.soldebex.data.entities.ChildJourneyRemote
import eu.soldebex.data.entities.DraftItemModelRemote
import eu.soldebex.data.entities.NewsFeedItemModelRemote

class DraftPostItemRemoteModelMapper(
    private val newsFeedPostItemRemoteModelMapper: ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>,
    private var childJourneyRemoteMapper: ModelMapper<ChildJourneyRemote, ChildJourneyModel>
) : ModelMapper<DraftItemModelRemote, DraftBaseItemModel> {

    /**
     * A missing draftId becomes -1, and a missing type or updatedAt becomes an empty string.
     */
    override fun mapFrom(from: DraftItemModelRemote): DraftBaseItemModel =
        DraftBaseItemModel.Builder()
            .draftId(from.draftId ?: -1)
            .type( from.type?: "" )
            .updatedAt(from.updatedAt ?: "")
            .postBaseItem(
                from.post?.let {
                    it.mapFromWith(newsFeedPostItemRemoteModelMapper)
                } ?: NewsFeedBaseItemModel()
            )
            .observationBaseItem(
                from.observation?.let {
                    it.mapFromWith(childJourneyRemoteMapper)
                } ?: ChildJourneyModel()
            )
            .build()

    override fun mapTo(to: DraftBaseItemModel): DraftItemModelRemote {
        TODO("Not yet implemented")
    }
}
