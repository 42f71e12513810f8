/*
 * Converts feed items between the remote model and a family of domain item types, in both
 * directions, picking the subtype from the item's type string. mapFrom builds the matching domain
 * subtype through its builder, turning missing remote values into false, zero, empty strings or
 * empty default objects. It hands each nested object to one of the injected mappers through
 * mapFromWith. mapTo casts the domain item back to its subtype, fills a few per-type local values,
 * and always builds one remote object with every nested field present. The observation branch of
 * mapFrom writes into the remote object it is given, and mapTo reads that date back out, so the
 * two directions rely on each other.
 */
package eu.soldebex.data.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.AttachableLinkPreviewData
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.NewsFeedActivityItemModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedClosingDay
import com.soldebex.domain.entities.NewsFeedClosingDayItemModel
import com.soldebex.domain.entities.NewsFeedEventItemModel
import com.soldebex.domain.entities.NewsFeedHolidayItemModel
import com.soldebex.domain.entities.NewsFeedObservationItemModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.NewsFeedPostItemStatus
import com.soldebex.domain.entities.NewsFeedStatusItemModel
import com.soldebex.domain.entities.NewsPostModel
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.UserModel

import eu.soldebex.core.domain.lang.mapRemoteBooleanToString
import eu.soldebex.core.domain.lang.mapRemoteStringToBoolean
import eu.soldebex.data.entities.ActivityDetailsRemoteModel
import eu.soldebex.data.entities.AuthorModelRemote
import eu.soldebex.data.entities.ChildJourneyRemote
import eu.soldebex.data.entities.CommentModelRemote
import eu.soldebex.data.entities.EventModelRemoteData
import eu.soldebex.data.entities.HolidayFeedbackRemote
import eu.soldebex.data.entities.LatestCommentsRemote
import eu.soldebex.data.entities.LinkPreviewRemote
import eu.soldebex.data.entities.NewsFeedClosingDayRemote
import eu.soldebex.data.entities.NewsFeedInstitutionModelRemote
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.entities.NewsFeedStatusModelRemote
import eu.soldebex.data.entities.NewsPostModelRemote
import eu.soldebex.data.entities.RecipientRemote
import eu.soldebex.data.entities.UserModelRemote

/**
 * Maps news feed items between their remote and domain models.
 */
class NewsFeedPostItemRemoteModelMapper constructor(
        private var authorRemoteModelMapper: ModelMapper<AuthorModelRemote, AuthorModel>,
        private var userRemoteModelMapper: ModelMapper<UserModelRemote, UserModel>,
        private var newsFeedItemRemoteNewsPostModelMapper: ModelMapper<NewsPostModelRemote, NewsPostModel>,
        private var eventRemoteModelMapper: ModelMapper<EventModelRemoteData, Event>,
        private var commentRemoteModelMapper: ModelMapper<CommentModelRemote, CommentModel>,
        private var holidayFeedbackRemoteModelMapper: ModelMapper<HolidayFeedbackRemote, HolidayFeedbackModel>,
        private var closingDayRemoteModelMapper: ModelMapper<NewsFeedClosingDayRemote, NewsFeedClosingDay>,
        private var institutionRemoteModelMapper: ModelMapper<NewsFeedInstitutionModelRemote, InstitutionModel>,
        private var childJourneyRemoteMapper: ModelMapper<ChildJourneyRemote, ChildJourneyModel>,
        private var recipientRemoteModelMapper: ModelMapper<RecipientRemote, Recipient>,
        private var newsFeedModelMapper: ModelMapper<NewsFeedStatusModelRemote, NewsFeedPostItemStatus>,
        private val attachmentLinkPreviewMapper: ModelMapper<LinkPreviewRemote, AttachableLinkPreviewData>,
        private val activityRemoteMapper: ModelMapper<ActivityDetailsRemoteModel, ActivitiesItemModel>
) : ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel> {

    /**
     * Create NewsFeed Object depends on item type
     */
    override fun mapFrom(from: NewsFeedItemModelRemote): NewsFeedBaseItemModel {
        // Dispatch is on the raw type string, and each branch returns its own subtype. The mapTo
        // side recognises "observation", "two-years-assessment" and "assessment" alike, so those
        // types keep their observation data when mapped back.
        when (from.type) {

            "status" -> {
                // Sets the pattern every typed branch repeats: each flag is null-checked and
                // converted with mapRemoteStringToBoolean, with false when absent, and counts
                // default to 0. Nested user and author objects fall back to fresh empty models, so
                // the domain item never holds null for them. Latest comments become an empty list
                // when the remote wrapper or its data is missing, and loadMore becomes false in
                // the same case. A status item carries only the institution ID, not an institution
                // object, a link preview or a withdrawn flag.
                return NewsFeedStatusItemModel.NewsFeedStatusBuilder()
                        .id(from.id ?: "")
                        .type(from.type ?: "")
                        .canEdit(if (from.canEdit != null) from.canEdit.mapRemoteStringToBoolean() else false)
                        .canDelete(if (from.canDelete != null) from.canDelete.mapRemoteStringToBoolean() else false)
                        .isLiked(if (from.isLiked != null) from.isLiked.mapRemoteStringToBoolean() else false)
                        .isCreator(if (from.isCreator != null) from.isCreator.mapRemoteStringToBoolean() else false)
                        .seenByCount(if (from.seenByCount != null) from.seenByCount.toInt() else 0)
                        .canLike(if (from.canLike != null) from.canLike.mapRemoteStringToBoolean() else false)
                        .canComment(if (from.canComment != null) from.canComment.mapRemoteStringToBoolean() else false)
                        .user(if (from.user != null) mapFromWith(from.user, userRemoteModelMapper)
                        else UserModel())
                        .author(if (from.author != null) mapFromWith(from.author, authorRemoteModelMapper)
                        else AuthorModel())
                        .entityName(from.entityName ?: "")
                        .entityTitle(from.entityTitle ?: "")
                        .actionText(from.actionText ?: "")
                        .loadMore(from.latestComment?.loadMore?.mapRemoteStringToBoolean()
                                ?: false)
                        .latestComments(if (from.latestComment?.data != null) mapFromWith(from
                                .latestComment.data, commentRemoteModelMapper)
                        else listOf())
                        .institutionID(from.institutionID ?: "")
                        .build()
            }

            "observation", "two-years-assessment", "assessment" -> {
                //copy the root date into the child observation
                from.observation?.dateTime = from.dateTime ?: ""
                // The date copy above must run before this builder, because the
                // childJourneyRemoteMapper call further down reads the observation it changed.
                // When from.observation is null the safe call skips the copy and the builder uses
                // an empty ChildJourneyModel instead. When from.dateTime is null the observation
                // date becomes an empty string. The link preview has no fallback, so it stays null
                // when the remote item has none. Institution, recipients and the two totals
                // default to an empty model, an empty list and 0.
                return NewsFeedObservationItemModel.NewsFeedObservationBuilder()
                        .id(from.id ?: "")
                        .type(from.type ?: "")
                        .canEdit(if (from.canEdit != null) from.canEdit.mapRemoteStringToBoolean() else false)
                        .canDelete(if (from.canDelete != null) from.canDelete.mapRemoteStringToBoolean() else false)
                        .isLiked(if (from.isLiked != null) from.isLiked.mapRemoteStringToBoolean() else false)
                        .isCreator(if (from.isCreator != null) from.isCreator.mapRemoteStringToBoolean() else false)
                        .seenByCount(if (from.seenByCount != null) from.seenByCount.toInt() else 0)
                        .canLike(if (from.canLike != null) from.canLike.mapRemoteStringToBoolean() else false)
                        .canComment(if (from.canComment != null) from.canComment.mapRemoteStringToBoolean() else false)
                        .user(if (from.user != null) mapFromWith(from.user, userRemoteModelMapper)
                        else UserModel())
                        .author(if (from.author != null) mapFromWith(from.author, authorRemoteModelMapper)
                        else AuthorModel())
                        .entityName(from.entityName
                                ?: "")
                        .entityTitle(from.entityTitle ?: "")
                        .actionText(from.actionText ?: "")
                        .loadMore(from.latestComment?.loadMore?.mapRemoteStringToBoolean()
                                ?: false)
                        .latestComments(if (from.latestComment?.data != null) mapFromWith(from
                                .latestComment.data, commentRemoteModelMapper)
                        else listOf())
                        .institution(from.institutionModelRemote
                                ?.let { mapFromWith(it, institutionRemoteModelMapper) }
                                ?: InstitutionModel())
                        .recipients(if (from.recipients != null) mapFromWith(from
                                .recipients, recipientRemoteModelMapper)
                        else listOf())
                        .totalLikes(if (from.totalLikes != null) from.totalLikes.toInt() else 0)
                        .totalComments(if (from.totalComments != null) from.totalComments.toInt() else 0)
                        .latestComments(if (from.latestComment?.data == null) listOf()
                        else mapFromWith(from.latestComment.data, commentRemoteModelMapper))
                        .observationModel(if (from.observation == null) ChildJourneyModel()
                        else mapFromWith(from.observation, childJourneyRemoteMapper))
                        .isWithDrawn(from.isWithDrawn ?: false)
                        .linkPreview(
                                from.attachedLinkPreview
                                        ?.let { mapFromWith(it, attachmentLinkPreviewMapper) }
                        )
                        .institutionID(from.institutionID ?: "")
                        .build()
            }

            "event" -> {
                // An event item adds only the nested event to the shared fields. A missing remote
                // event becomes an empty Event, so later code can read event fields without a null
                // check.
                return NewsFeedEventItemModel.NewsFeedEventBuilder()
                        .id(from.id ?: "")
                        .type(from.type ?: "")
                        .canEdit(if (from.canEdit != null) from.canEdit.mapRemoteStringToBoolean() else false)
                        .canDelete(if (from.canDelete != null) from.canDelete.mapRemoteStringToBoolean() else false)
                        .isLiked(if (from.isLiked != null) from.isLiked.mapRemoteStringToBoolean() else false)
                        .isCreator(if (from.isCreator != null) from.isCreator.mapRemoteStringToBoolean() else false)
                        .seenByCount(if (from.seenByCount != null) from.seenByCount.toInt() else 0)
                        .canLike(if (from.canLike != null) from.canLike.mapRemoteStringToBoolean() else false)
                        .canComment(if (from.canComment != null) from.canComment.mapRemoteStringToBoolean() else false)
                        .user(if (from.user != null) mapFromWith(from.user, userRemoteModelMapper)
                        else UserModel())
                        .author(if (from.author != null) mapFromWith(from.author, authorRemoteModelMapper)
                        else AuthorModel())
                        .entityName(from.entityName ?: "")
                        .entityTitle(from.entityTitle ?: "")
                        .actionText(from.actionText ?: "")
                        .loadMore(from.latestComment?.loadMore?.mapRemoteStringToBoolean()
                                ?: false)
                        .latestComments(if (from.latestComment?.data != null) mapFromWith(from
                                .latestComment.data, commentRemoteModelMapper)
                        else listOf())
                        .event(if (from.event != null) mapFromWith(from.event, eventRemoteModelMapper)
                        else Event())
                        .institutionID(from.institutionID ?: "")
                        .build()
            }

            "newsfeed" -> {
                // A post item carries its nested post, its withdrawn flag, an optional link
                // preview and a post status. A missing status becomes an empty
                // NewsFeedPostItemStatus. mapTo converts that status back, and for this type only
                // the remote status is not null.
                return NewsFeedPostItemModel.NewsFeedPostBuilder()
                        .id(from.id ?: "")
                        .type(from.type ?: "")
                        .canEdit(if (from.canEdit != null) from.canEdit.mapRemoteStringToBoolean() else false)
                        .canDelete(if (from.canDelete != null) from.canDelete.mapRemoteStringToBoolean() else false)
                        .isLiked(if (from.isLiked != null) from.isLiked.mapRemoteStringToBoolean() else false)
                        .isCreator(if (from.isCreator != null) from.isCreator.mapRemoteStringToBoolean() else false)
                        .seenByCount(if (from.seenByCount != null) from.seenByCount.toInt() else 0)
                        .canLike(if (from.canLike != null) from.canLike.mapRemoteStringToBoolean() else false)
                        .canComment(if (from.canComment != null) from.canComment.mapRemoteStringToBoolean() else false)
                        .user(if (from.user != null) mapFromWith(from.user, userRemoteModelMapper)
                        else UserModel())
                        .author(if (from.author != null) mapFromWith(from.author, authorRemoteModelMapper)
                        else AuthorModel())
                        .entityName(from.entityName ?: "")
                        .entityTitle(from.entityTitle ?: "")
                        .actionText(from.actionText ?: "")
                        .loadMore(from.latestComment?.loadMore?.mapRemoteStringToBoolean()
                                ?: false)
                        .latestComments(if (from.latestComment?.data != null) mapFromWith(from
                                .latestComment.data, commentRemoteModelMapper)
                        else listOf())
                        .newsFeedPost(from.newsfeed?.let { mapFromWith(it, newsFeedItemRemoteNewsPostModelMapper) }
                                ?: NewsPostModel())
                        .isWithDrawn(from.isWithDrawn ?: false)
                        .postStatus(from.postStatus?.let { mapFromWith(it, newsFeedModelMapper) }
                                ?: NewsFeedPostItemStatus())
                        .linkPreview(
                                from.attachedLinkPreview
                                        ?.let { mapFromWith(it, attachmentLinkPreviewMapper) }
                        )
                        .institutionID(from.institutionID ?: "")
                        .build()
            }

            "holiday" -> {
                // A holiday item adds the holiday feedback object, which becomes an empty
                // HolidayFeedbackModel when missing. mapTo later takes the recipients from this
                // feedback object, not from the item itself.
                return NewsFeedHolidayItemModel.NewsFeedHolidayBuilder()
                        .id(from.id ?: "")
                        .type(from.type ?: "")
                        .canEdit(if (from.canEdit != null) from.canEdit.mapRemoteStringToBoolean() else false)
                        .canDelete(if (from.canDelete != null) from.canDelete.mapRemoteStringToBoolean() else false)
                        .isLiked(if (from.isLiked != null) from.isLiked.mapRemoteStringToBoolean() else false)
                        .isCreator(if (from.isCreator != null) from.isCreator.mapRemoteStringToBoolean() else false)
                        .seenByCount(if (from.seenByCount != null) from.seenByCount.toInt() else 0)
                        .canLike(if (from.canLike != null) from.canLike.mapRemoteStringToBoolean() else false)
                        .canComment(if (from.canComment != null) from.canComment.mapRemoteStringToBoolean() else false)
                        .user(if (from.user != null) mapFromWith(from.user, userRemoteModelMapper)
                        else UserModel())
                        .author(if (from.author != null) mapFromWith(from.author, authorRemoteModelMapper)
                        else AuthorModel())
                        .entityName(from.entityName ?: "")
                        .entityTitle(from.entityTitle ?: "")
                        .actionText(from.actionText ?: "")
                        .loadMore(from.latestComment?.loadMore?.mapRemoteStringToBoolean()
                                ?: false)
                        .latestComments(if (from.latestComment?.data != null) mapFromWith(from
                                .latestComment.data, commentRemoteModelMapper)
                        else listOf())
                        .holiday(from.holiday?.let { mapFromWith(it, holidayFeedbackRemoteModelMapper) }
                                ?: HolidayFeedbackModel())
                        .institutionID(from.institutionID ?: "")
                        .build()
            }

            "closing_day" -> {
                // A closing-day item maps both the closing day and the institution, each with an
                // empty default. On the way back, mapTo only converts the closing day from this
                // subtype.
                return NewsFeedClosingDayItemModel.NewsFeedClosingDayBuilder()
                        .id(from.id ?: "")
                        .type(from.type ?: "")
                        .canEdit(if (from.canEdit != null) from.canEdit.mapRemoteStringToBoolean() else false)
                        .canDelete(if (from.canDelete != null) from.canDelete.mapRemoteStringToBoolean() else false)
                        .isLiked(if (from.isLiked != null) from.isLiked.mapRemoteStringToBoolean() else false)
                        .isCreator(if (from.isCreator != null) from.isCreator.mapRemoteStringToBoolean() else false)
                        .seenByCount(if (from.seenByCount != null) from.seenByCount.toInt() else 0)
                        .canLike(if (from.canLike != null) from.canLike.mapRemoteStringToBoolean() else false)
                        .canComment(if (from.canComment != null) from.canComment.mapRemoteStringToBoolean() else false)
                        .user(if (from.user != null) mapFromWith(from.user, userRemoteModelMapper)
                        else UserModel())
                        .author(if (from.author != null) mapFromWith(from.author, authorRemoteModelMapper)
                        else AuthorModel())
                        .entityName(from.entityName ?: "")
                        .entityTitle(from.entityTitle ?: "")
                        .actionText(from.actionText ?: "")
                        .loadMore(from.latestComment?.loadMore?.mapRemoteStringToBoolean()
                                ?: false)
                        .latestComments(if (from.latestComment?.data != null) mapFromWith(from
                                .latestComment.data, commentRemoteModelMapper)
                        else listOf())
                        .newsFeedClosingDay(from.closingDay?.let { mapFromWith(it, closingDayRemoteModelMapper) }
                                ?: NewsFeedClosingDay())
                        .institution(from.institutionModelRemote?.let { mapFromWith(it, institutionRemoteModelMapper) }
                                ?: InstitutionModel())
                        .institutionID(from.institutionID ?: "")
                        .build()
            }

            "el_activity" -> {
                // This branch uses a different builder and sets fewer fields. No permission flags,
                // counts, comment data or entity texts are passed, so the item keeps whatever
                // defaults NewsFeedActivityItemModel.Builder gives them. dateTimeText is passed
                // through without an empty-string fallback. The nested activity falls back to an
                // empty ActivitiesItemModel.
                return NewsFeedActivityItemModel.Builder()
                        .id(from.id ?: "")
                        .user(if (from.user != null) mapFromWith(from.user, userRemoteModelMapper)
                        else UserModel())
                        .author(if (from.author != null) mapFromWith(from.author, authorRemoteModelMapper)
                        else AuthorModel())
                        .isWithDrawn(from.isWithDrawn ?: false)
                        .linkPreview(
                                from.attachedLinkPreview
                                        ?.let { mapFromWith(it, attachmentLinkPreviewMapper) }
                        )
                        .type(from.type ?: "")
                        .newsFeedActivity(from.activity?.let { mapFromWith(it, activityRemoteMapper) }
                                ?: ActivitiesItemModel())
                        .dateTimeText(from.dateTimeText)
                        .institutionID(from.institutionID ?: "")
                        .build()
            }

            else -> {
                // Any other type string, including a null type, ends here. The result is a bare
                // base model and every remote value, id included, is dropped. When such an item
                // goes through mapTo, no branch of its when matches, so all per-type remote fields
                // are sent as empty objects.
                return NewsFeedBaseItemModel()
            }
        }
    }

    /**
     * Create remote item depending on type data
     */
    override fun mapTo(to: NewsFeedBaseItemModel): NewsFeedItemModelRemote {
        // These locals start as empty remote objects so that fields not used by the item's type
        // are still sent as empty instances rather than null. Only the branch matching the type
        // replaces them.
        var posts = NewsPostModelRemote()
        // Only the observation-family branch replaces this value. For every other type the remote
        // observation is sent as an empty ChildJourneyRemote.
        var observationUpdate = ChildJourneyRemote()
        var holidayFeedback = HolidayFeedbackRemote()
        var closingDay = NewsFeedClosingDayRemote()
        // No branch below reassigns this local, so the remote institution is always the empty
        // instance created here.
        var institutionModel = NewsFeedInstitutionModelRemote()
        // Unlike the other nested values, the status starts as null. Only the newsfeed branch
        // gives it a value, so every other type sends a null post status.
        var postStatus: NewsFeedStatusModelRemote? = null
        var activityDetails = ActivityDetailsRemoteModel()
        // The recipients list stays empty for closing-day items and for types no branch matches.
        // The other branches fill it from different places, depending on the type.
        var recipients = listOf<RecipientRemote>()
        // The totals stay empty strings unless the observation-family or newsfeed branch fills
        // them. For every other type the remote totals are "" rather than "0".
        var totalLikes = ""
        var totalComments = ""
        // This ends up as the remote root dateTime. It stays an empty string for every type except
        // the observation family.
        var observationDateTime = ""
        var event = EventModelRemoteData()

        // Each branch casts to by its type string, so the runtime class must match that string or
        // a ClassCastException is thrown. mapFrom keeps this pairing, because every builder gets
        // its type from the same remote type value that chose the subtype.
        when (to.type) {
            "observation", "two-years-assessment", "assessment" -> {
                // Inside with, local variables shadow the receiver's members of the same name.
                // That is why recipients, totalLikes and totalComments are read through this
                // below. Without the prefix, the right-hand side would read the local again and
                // not the model's value.
                with(to as NewsFeedObservationItemModel) {
                    // The observation model is converted back with the same
                    // childJourneyRemoteMapper that mapFrom used, so both directions stay
                    // consistent.
                    observationUpdate = mapToWith(observationModel, childJourneyRemoteMapper)
                    recipients = mapToWith(this.recipients, recipientRemoteModelMapper)
                    // An Int total is written as its decimal text; for example, 12 likes become
                    // "12". mapFrom reverses this with toInt.
                    totalLikes = this.totalLikes.toString()
                    totalComments = this.totalComments.toString()
                    // This takes the date that mapFrom copied from the root into the observation
                    // and returns it to the root dateTime. The observation date therefore survives
                    // a round trip through both methods.
                    observationDateTime = observationModel.dateTime
                }
            }

            "event" -> {
                with((to as NewsFeedEventItemModel)) {
                    // The this prefix is needed because the local named event shadows the model's
                    // event inside with. Without it, the local would be mapped onto itself.
                    event = mapToWith(this.event, eventRemoteModelMapper)
                    // For events, recipients come from the nested event and not from the feed
                    // item.
                    recipients = mapToWith(this.event.recipients, recipientRemoteModelMapper)
                }
            }

            "newsfeed" -> {
                with((to as NewsFeedPostItemModel)) {
                    // No local is named newsFeed, so this reads the receiver's post model
                    // directly.
                    posts = mapToWith(newsFeed, newsFeedItemRemoteNewsPostModelMapper)
                    recipients = mapToWith(newsFeed.recipients, recipientRemoteModelMapper)
                    // Here the totals come from the nested post model, not from item-level fields
                    // as in the observation branch.
                    totalLikes = newsFeed.totalLikes.toString()
                    totalComments = newsFeed.totalComments.toString()
                    // The this prefix selects the item's domain status rather than the nullable
                    // local of the same name. This assignment is the only place that local stops
                    // being null.
                    postStatus = mapToWith(this.postStatus, newsFeedModelMapper)
                }
            }

            "holiday" -> {
                with((to as NewsFeedHolidayItemModel)) {
                    // Both the feedback object and the recipients come from the item's holiday
                    // model. A holiday read with no remote feedback therefore goes back as the
                    // empty feedback built by mapFrom.
                    holidayFeedback = mapToWith(holiday, holidayFeedbackRemoteModelMapper)
                    recipients = mapToWith(holiday.recipients, recipientRemoteModelMapper)
                }
            }

            "closing_day" -> {
                with((to as NewsFeedClosingDayItemModel)) {
                    // Only the closing day is converted. Recipients and totals keep their empty
                    // starting values, and the institution stays the empty instance.
                    closingDay = mapToWith(newsFeedClosingDay, closingDayRemoteModelMapper)
                }
            }

            "el_activity" -> {
                with((to as NewsFeedActivityItemModel)) {
                    // The activity is converted back with activityRemoteMapper, the same mapper
                    // mapFrom used. Its recipientsList supplies the remote recipients on the next
                    // line.
                    activityDetails = mapToWith(activity, activityRemoteMapper)
                    recipients = mapToWith(activity.recipientsList, recipientRemoteModelMapper)
                }
            }
        }
        // Shared fields come straight from the base model, with flags turned back through
        // mapRemoteBooleanToString and seenByCount turned into text. The unnamed "" argument fills
        // whichever constructor parameter sits at that position, so it stays correct only while
        // the parameter order of NewsFeedItemModelRemote keeps that parameter there. Latest
        // comments are mapped and wrapped in a new LatestCommentsRemote.
        return NewsFeedItemModelRemote(
                id = to.id,
                type = to.type,
                canEdit = to.canEdit.mapRemoteBooleanToString(),
                canDelete = to.canDelete.mapRemoteBooleanToString(),
                isLiked = to.isLiked.mapRemoteBooleanToString(),
                isCreator = to.isCreator.mapRemoteBooleanToString(),
                seenByCount = to.seenByCount.toString(),
                canLike = to.canLike.mapRemoteBooleanToString(),
                canComment = to.canComment.mapRemoteBooleanToString(),
                user = UserModelRemote(),
                author = mapToWith(to.author, authorRemoteModelMapper),
                entityName = to.entityName,
                entityTitle = to.entityTitle,
                actionText = to.actionText,
                recipients = recipients,
                totalLikes = totalLikes,
                totalComments = totalComments,
                newsfeed = posts,
                "",
                holiday = holidayFeedback,
                event = event,
                latestComment = LatestCommentsRemote(mapToWith(to.latestComments, commentRemoteModelMapper)),
                closingDay = closingDay,
                institutionModelRemote = institutionModel,
                activity = activityDetails,
                observation = observationUpdate,
                postStatus = postStatus,
                isWithDrawn = to.isWithDrawn,
                attachedLinkPreview = to.attachableLinkPreview?.let {
                    // A null link preview skips the mapper and stays null in the remote item. A
                    // present preview goes through attachmentLinkPreviewMapper, matching the
                    // optional handling in mapFrom.
                    mapToWith(
                            it,
                            attachmentLinkPreviewMapper
                    )
                },
                dateTimeText = to.dateTimeText,
                institutionID = to.institutionID,
                dateTime = observationDateTime
        )
    }
}
