/*
 * Maps feed items both ways between domain models and view models. Each item mapper builds the
 * type-specific view or model with its own content mappers, then passes it to
 * NewsFeedItemFieldsMapper. That mapper writes the shared fields onto the object and returns the
 * same instance. Several injected content mappers are declared from view to model, so for those
 * mapFrom and mapTo are swapped. Lists of nested items go through mapFromWith and mapToWith.
 */
package eu.soldebex.android.app.newsfeed.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.AuthorModel
import com.soldebex.domain.entities.ChildJourneyModel
import com.soldebex.domain.entities.ClassModel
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
import com.soldebex.domain.entities.NewsFeedStatusItemModel
import com.soldebex.domain.entities.NewsPostModel
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.entities.UserStatusModel

import eu.soldebex.android.app.children.development.childjourney.model.ChildJourneyModelView
import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.android.app.entities.AuthorModelView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.InstitutionViewModel
import eu.soldebex.android.app.entities.NewsFeedActivityItemModelView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedClosingDayItemModelView
import eu.soldebex.android.app.entities.NewsFeedClosingDayView
import eu.soldebex.android.app.entities.NewsFeedEventItemModelView
import eu.soldebex.android.app.entities.NewsFeedHolidayItemModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.NewsFeedStatusItemModelView
import eu.soldebex.android.app.entities.PostItemModelView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.android.app.entities.UserStatusItemModelView

/**
 * Maps a feed item's author; the assigned class goes through the class view mapper.
 */
class AuthorViewModelMapper(private val classViewMapper: ModelMapper<ClassModel, ClassView>) : ModelMapper<AuthorModel, AuthorModelView> {

    /**
     * The arguments are positional, so their order must match AuthorModelView's constructor. A
     * null assignedClass stays null.
     */
    override fun mapFrom(from: AuthorModel) = AuthorModelView(
        from.id, from.name, from.photo, from.subjectId, from.type, from.role, from.assignedClass?.let { classViewMapper.mapFrom(it) }
    )

    /**
     * The view's authorRoleModel goes back into the model's role position.
     */
    override fun mapTo(to: AuthorModelView) = AuthorModel(
        to.id, to.name, to.photo, to.subjectId, to.type, to.authorRoleModel, to.assignedClass?.let { classViewMapper.mapTo(it) }
    )
}

/**
 * Copies the fields every feed item shares between its model and its view; the item mappers below
 * add their own content. The view's type is the row type of NewsFeedBaseItemModel.mapNewsFeedPostType.
 */
class NewsFeedItemFieldsMapper(
    private val userMapper: ModelMapper<UserModel, UserModelView>,
    private val authorMapper: ModelMapper<AuthorModel, AuthorModelView>,
    private val commentMapper: ModelMapper<CommentModel, CommentModelView>
) {

    /**
     * Writes onto the given view and returns that same instance. The type parameter therefore
     * hands the caller back the concrete item type it passed in.
     */
    fun <V : NewsFeedBaseItemModelView> toView(from: NewsFeedBaseItemModel, view: V): V = view.apply {
        id = from.id
        type = NewsFeedBaseItemModel.mapNewsFeedPostType(from.type)
        canEdit = from.canEdit
        canDelete = from.canDelete
        isLiked = from.isLiked
        isCreator = from.isCreator
        seenByCount = from.seenByCount
        canLike = from.canLike
        canComment = from.canComment
        // Nested user and author objects go through the injected mappers rather than being copied.
        user = userMapper.mapFrom(from.user)
        author = authorMapper.mapFrom(from.author)
        entityName = from.entityName
        entityTitle = from.entityTitle
        actionText = from.actionText
        loadMore = from.loadMore
        // The comments are mapped into a new mutable list. toModel maps them back with mapToWith
        // and no such copy.
        latestComments = mapFromWith(from.latestComments, commentMapper).toMutableList()
        isWithDrawn = from.isWithDrawn
        // The model's attachableLinkPreview is named linkPreview on the view side, and toModel
        // copies it back the same way.
        linkPreview = from.attachableLinkPreview
        dateTimeText = from.dateTimeText
    }

    /**
     * Mirror of toView: the same shared fields are written onto the given model, which is then
     * returned.
     */
    fun <M : NewsFeedBaseItemModel> toModel(from: NewsFeedBaseItemModelView, model: M): M = model.apply {
        id = from.id
        type = NewsFeedBaseItemModel.mapNewsFeedPostType(from.type)
        canEdit = from.canEdit
        canDelete = from.canDelete
        isLiked = from.isLiked
        isCreator = from.isCreator
        seenByCount = from.seenByCount
        canLike = from.canLike
        canComment = from.canComment
        user = userMapper.mapTo(from.user)
        author = authorMapper.mapTo(from.author)
        entityName = from.entityName
        entityTitle = from.entityTitle
        actionText = from.actionText
        loadMore = from.loadMore
        latestComments = mapToWith(from.latestComments, commentMapper)
        isWithDrawn = from.isWithDrawn
        attachableLinkPreview = from.linkPreview
        dateTimeText = from.dateTimeText
    }
}

/**
 * The post's content mapper maps views to models, so it is used the other way round here.
 */
class NewsFeedPostItemViewModelMapper(
    private val fields: NewsFeedItemFieldsMapper,
    private val postMapper: ModelMapper<PostItemModelView, NewsPostModel>
) : ModelMapper<NewsFeedPostItemModel, NewsFeedPostItemModelView> {

    /**
     * The view is built with its own content first, then the shared fields are written onto it.
     * postMapper.mapTo turns the NewsPostModel into a PostItemModelView.
     */
    override fun mapFrom(from: NewsFeedPostItemModel) = fields.toView(from, NewsFeedPostItemModelView(
        newsfeed = postMapper.mapTo(from.newsFeed), postStatus = from.postStatus
    ))

    /**
     * Reverse of mapFrom: postMapper.mapFrom turns the view back into a NewsPostModel before the
     * shared fields are written onto the model.
     */
    override fun mapTo(to: NewsFeedPostItemModelView) = fields.toModel(to, NewsFeedPostItemModel(
        newsFeed = postMapper.mapFrom(to.newsfeed), postStatus = to.postStatus
    ))
}

/**
 * Event items: the event mapper runs model to view, so mapFrom and mapTo keep their usual
 * direction here.
 */
class NewsFeedEventItemViewModelMapper(
    private val fields: NewsFeedItemFieldsMapper,
    private val eventMapper: ModelMapper<Event, EventView>
) : ModelMapper<NewsFeedEventItemModel, NewsFeedEventItemModelView> {

    override fun mapFrom(from: NewsFeedEventItemModel) =
        fields.toView(from, NewsFeedEventItemModelView(event = eventMapper.mapFrom(from.event)))

    override fun mapTo(to: NewsFeedEventItemModelView) =
        fields.toModel(to, NewsFeedEventItemModel(event = eventMapper.mapTo(to.event)))
}

/**
 * Holiday items: the holiday content is mapped in its usual direction, and the shared fields are
 * added by the fields mapper.
 */
class NewsFeedHolidayItemViewModelMapper(
    private val fields: NewsFeedItemFieldsMapper,
    private val holidayMapper: ModelMapper<HolidayFeedbackModel, HolidayView>
) : ModelMapper<NewsFeedHolidayItemModel, NewsFeedHolidayItemModelView> {

    override fun mapFrom(from: NewsFeedHolidayItemModel) =
        fields.toView(from, NewsFeedHolidayItemModelView(holiday = holidayMapper.mapFrom(from.holiday)))

    override fun mapTo(to: NewsFeedHolidayItemModelView) =
        fields.toModel(to, NewsFeedHolidayItemModel(holiday = holidayMapper.mapTo(to.holiday)))
}

/**
 * The status mapper maps views to models, so it is used the other way round here.
 */
class NewsFeedStatusItemViewModelMapper(
    private val fields: NewsFeedItemFieldsMapper,
    private val statusMapper: ModelMapper<UserStatusItemModelView, UserStatusModel>
) : ModelMapper<NewsFeedStatusItemModel, NewsFeedStatusItemModelView> {

    /**
     * statusMapper.mapTo turns the domain status into the view status; mapFrom below turns it
     * back.
     */
    override fun mapFrom(from: NewsFeedStatusItemModel) =
        fields.toView(from, NewsFeedStatusItemModelView(status = statusMapper.mapTo(from.status)))

    override fun mapTo(to: NewsFeedStatusItemModelView) =
        fields.toModel(to, NewsFeedStatusItemModel(status = statusMapper.mapFrom(to.status)))
}

/**
 * The closing day mapper maps views to models, so it is used the other way round here.
 */
class NewsFeedClosingDayItemViewModelMapper(
    private val fields: NewsFeedItemFieldsMapper,
    private val closingDayMapper: ModelMapper<NewsFeedClosingDayView, NewsFeedClosingDay>,
    private val institutionMapper: ModelMapper<InstitutionModel, InstitutionViewModel>
) : ModelMapper<NewsFeedClosingDayItemModel, NewsFeedClosingDayItemModelView> {

    /**
     * The closing day is mapped with the reversed mapper, while the institution mapper runs in its
     * usual direction.
     */
    override fun mapFrom(from: NewsFeedClosingDayItemModel) = fields.toView(from, NewsFeedClosingDayItemModelView(
        closingDayView = closingDayMapper.mapTo(from.newsFeedClosingDay),
        institutionView = institutionMapper.mapFrom(from.institutionModel)
    ))

    override fun mapTo(to: NewsFeedClosingDayItemModelView) = fields.toModel(to, NewsFeedClosingDayItemModel(
        newsFeedClosingDay = closingDayMapper.mapFrom(to.closingDayView),
        institutionModel = institutionMapper.mapTo(to.institutionView)
    ))
}

/**
 * Observation items: recipients are mapped one by one as a list, the like and comment totals are
 * copied unchanged, and the observation goes through the child journey mapper.
 */
class NewsFeedObservationItemViewModelMapper(
    private val fields: NewsFeedItemFieldsMapper,
    private val recipientMapper: ModelMapper<Recipient, RecipientView>,
    private val childJourneyMapper: ModelMapper<ChildJourneyModel, ChildJourneyModelView>,
    private val institutionMapper: ModelMapper<InstitutionModel, InstitutionViewModel>
) : ModelMapper<NewsFeedObservationItemModel, NewsFeedObservationItemModelView> {

    /**
     * Builds the observation view with all five of its own fields before the shared fields are
     * written onto it.
     */
    override fun mapFrom(from: NewsFeedObservationItemModel) = fields.toView(from, NewsFeedObservationItemModelView(
        recipients = mapFromWith(from.recipients, recipientMapper),
        totalLikes = from.totalLikes,
        totalComments = from.totalComments,
        observationView = childJourneyMapper.mapFrom(from.observationModel),
        institutionView = institutionMapper.mapFrom(from.institutionModel)
    ))

    override fun mapTo(to: NewsFeedObservationItemModelView) = fields.toModel(to, NewsFeedObservationItemModel(
        recipients = mapToWith(to.recipients, recipientMapper),
        totalLikes = to.totalLikes,
        totalComments = to.totalComments,
        observationModel = childJourneyMapper.mapTo(to.observationView),
        institutionModel = institutionMapper.mapTo(to.institutionView)
    ))
}

/**
 * Activity items: the activity mapper runs model to view, and the shared fields are added by the
 * fields mapper.
 */
class NewsFeedActivityItemViewModelMapper(
    private val fields: NewsFeedItemFieldsMapper,
    private val activityMapper: ModelMapper<ActivitiesItemModel, ActivitiesModelView>
) : ModelMapper<NewsFeedActivityItemModel, NewsFeedActivityItemModelView> {

    override fun mapFrom(from: NewsFeedActivityItemModel) =
        fields.toView(from, NewsFeedActivityItemModelView(activity = activityMapper.mapFrom(from.activity)))

    override fun mapTo(to: NewsFeedActivityItemModelView) =
        fields.toModel(to, NewsFeedActivityItemModel(activity = activityMapper.mapTo(to.activity)))
}
