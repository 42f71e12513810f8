/*
 * Converts a news post between its view form and its domain form field by field, delegating
 * recipients, media, inspirations and curriculum entries to four injected mappers. The mapper is
 * declared view to domain, so mapFrom builds the domain post and mapTo builds the view. Each
 * nested mapper is called in whichever direction its own type pair requires.
 */
package eu.soldebex.android.app.domain.newsfeed

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.NewsPostModel
import com.soldebex.domain.entities.Recipient

import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.entities.InspirationModelView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.PostItemModelView
import eu.soldebex.android.app.entities.RecipientView

class NewsFeedPostViewModelMapper(
        var recipientItemViewModelMapper : ModelMapper<Recipient, RecipientView>,
        var mediaModelViewModelMapper : ModelMapper<MediaModelView, MediaModel>,
        var inspirationList : ModelMapper<InspirationModel, InspirationModelView>,
        private var observationDayViewModelMapper : ModelMapper<ChildJourneyModel, ChildJourneyModelView>) : ModelMapper<PostItemModelView,NewsPostModel>{
    /**
     * Arguments are positional, so their order must match NewsPostModel's constructor.
     * originalBody sits near the end here but second in mapTo, and swapping neighbouring fields of
     * the same type would still compile.
     */
    override fun mapFrom(from: PostItemModelView): NewsPostModel {
        // Recipients, inspirations and curriculum use mapToWith because their mappers run domain
        // to view. Media use mapFromWith because that mapper is declared view to domain.
        return NewsPostModel(from.body,
                from.dateTime,
                from.dateTimeText,
                mapToWith(from.recipients, recipientItemViewModelMapper),
                mapFromWith(from.media, mediaModelViewModelMapper),
                from.totalLikes,
                from.totalComments,
                from.seenByCount,
                from.isEdited,
                from.editedBy,
                from.zoomMeeting,
                mapToWith(from.inspirationList, inspirationList),
                from.isZoomMeeting,
                from.hasLogs,
                from.originalBody,
                from.isCommentsEnabled,
                mapToWith(from.curriculumView,observationDayViewModelMapper))


    }

    /**
     * The reverse direction flips every nested call: recipients, inspirations and curriculum go
     * through mapFromWith, and media go through mapToWith.
     */
    override fun mapTo(to: NewsPostModel): PostItemModelView {
        return PostItemModelView(to.body,
                to.originalBody,
                to.dateTime,
                to.dateTimeText,
                mapFromWith(to.recipients, recipientItemViewModelMapper),
                mapToWith(to.media, mediaModelViewModelMapper),
                to.totalLikes,
                to.totalComments,
                to.seenByCount,
                to.isEdited,
                to.editedBy,
                to.zoomMeeting,
                mapFromWith(to.inspirationsList, inspirationList),
                to.isZoomMeeting,
                to.hasLogs,
                to.isCommentsEnabled,
                mapFromWith(to.curriculumModel,observationDayViewModelMapper ))

    }

}
