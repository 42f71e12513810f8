/*
 * Builds the news feed dependency graph in Kodein. One singleton assembles the mapper tree from
 * remote feed items to domain models, sharing child mappers such as media, class and date parsing
 * across branches, and further singletons map domain items to view items. Factory bindings, keyed
 * by a fragment or activity, put together fresh use cases and a ViewModelProvider.Factory for each
 * screen, then fetch the ViewModel through the fragment's store. The instance() calls pick their
 * binding from the expected parameter type, or from a tag or explicit type argument where one is
 * given.
 */
package eu.soldebex.android.app.newsfeed.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.development.programs.DeleteObservation
import com.soldebex.domain.children.observation.UnhideObservation
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Currency
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.NewsFeedObservationItemModel
import com.soldebex.domain.entities.NewsFeedPostItemModel
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.newsfeed.AddNewsFeedPostComment
import com.soldebex.domain.newsfeed.CheckForNewInstitutionNewsFeed
import com.soldebex.domain.newsfeed.CheckForNewUserNewsFeed
import com.soldebex.domain.newsfeed.DeleteInstitutionDrafts
import com.soldebex.domain.newsfeed.DeleteNewsFeedPost
import com.soldebex.domain.newsfeed.DeleteNewsFeedPostComment
import com.soldebex.domain.newsfeed.EditNewsFeedPostComment
import com.soldebex.domain.newsfeed.INewsFeedObservable
import com.soldebex.domain.newsfeed.LikeNewsFeedPost
import com.soldebex.domain.newsfeed.LikeNewsFeedPostComment
import com.soldebex.domain.newsfeed.LoadInstitutionDraftCounts
import com.soldebex.domain.newsfeed.LoadInstitutionDrafts
import com.soldebex.domain.newsfeed.LoadInstitutionNewsFeed
import com.soldebex.domain.newsfeed.LoadInstitutionNewsFeedUpdates
import com.soldebex.domain.newsfeed.LoadInstitutionPendingPostsCount
import com.soldebex.domain.newsfeed.LoadNewInstitutionNewsFeed
import com.soldebex.domain.newsfeed.LoadNewUserNewsFeed
import com.soldebex.domain.newsfeed.LoadNewsFeedPostAuthors
import com.soldebex.domain.newsfeed.LoadNewsFeedPostComments
import com.soldebex.domain.newsfeed.LoadNewsFeedPostDetails
import com.soldebex.domain.newsfeed.LoadNewsFeedPostHistory
import com.soldebex.domain.newsfeed.LoadNewsFeedPostLikes
import com.soldebex.domain.newsfeed.LoadNewsFeedPostSeenBy
import com.soldebex.domain.newsfeed.LoadPendingPosts
import com.soldebex.domain.newsfeed.LoadUserNewsFeed
import com.soldebex.domain.newsfeed.LoadUserNewsFeedUpdates
import com.soldebex.domain.newsfeed.NewsFeedStateManager
import com.soldebex.domain.newsfeed.PendingPostInfoParam
import com.soldebex.domain.newsfeed.PublishPendingPost
import com.soldebex.domain.newsfeed.RejectPendingPost
import com.soldebex.domain.newsfeed.SaveInstitutionNewsFeed
import com.soldebex.domain.newsfeed.SaveUserNewsFeed
import com.soldebex.domain.user.ConstructLogInToZoomLink

import eu.soldebex.android.app.activities.mappers.ActivitiesViewModelMapper
import eu.soldebex.android.app.children.development.childjourney.ChildJourneyViewMapper
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.domain.newsfeed.DraftBaseItemViewModelMapper
import eu.soldebex.android.app.domain.newsfeed.NewsFeedBaseItemViewModelMapper
import eu.soldebex.android.app.domain.newsfeed.NewsFeedPostViewModelMapper
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView
import eu.soldebex.android.app.entities.NewsFeedObservationItemModelView
import eu.soldebex.android.app.entities.NewsFeedPostItemModelView
import eu.soldebex.android.app.entities.mappers.EventViewModelMapper
import eu.soldebex.android.app.entities.mappers.InstitutionViewModelMapper
import eu.soldebex.android.app.entities.mappers.NewsFeedClosingDayViewMapper
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.android.app.entities.mappers.UserStatusViewModelMapper
import eu.soldebex.android.app.overview.di.classesDataSource
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlow
import eu.soldebex.android.app.newsfeed.add.flow.AddEditPostFlowController
import eu.soldebex.android.app.newsfeed.add.presentation.AddEditPostViewModel
import eu.soldebex.android.app.newsfeed.comments.presentation.NewsFeedPostDetailsViewModel
import eu.soldebex.android.app.newsfeed.comments.presentation.PostDetailsViewModelFactory
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftListingViewModel
import eu.soldebex.android.app.newsfeed.draft.presentation.DraftListingViewModelFactory
import eu.soldebex.android.app.newsfeed.history.NewsFeedPostHistoryViewModel
import eu.soldebex.android.app.newsfeed.history.PostHistoryViewModelFactory
import eu.soldebex.android.app.newsfeed.likes.presentation.NewsFeedPostLikesViewModel
import eu.soldebex.android.app.newsfeed.likes.presentation.ViewLikesOnaPostViewModelFactory
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedViewModel
import eu.soldebex.android.app.newsfeed.list.presentation.NewsFeedViewModelFactory
import eu.soldebex.android.app.newsfeed.mappers.AuthorViewModelMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedActivityItemViewModelMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedClosingDayItemViewModelMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedEventItemViewModelMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedHolidayItemViewModelMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedItemFieldsMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedObservationItemViewModelMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedPostItemViewModelMapper
import eu.soldebex.android.app.newsfeed.mappers.NewsFeedStatusItemViewModelMapper
import eu.soldebex.android.app.newsfeed.reject.presentation.RejectPendingPostViewModel
import eu.soldebex.android.app.newsfeed.reject.presentation.RejectPendingPostViewModelFactory
import eu.soldebex.android.app.newsfeed.seenby.presentation.NewsFeedPostSeenByViewModel
import eu.soldebex.android.app.newsfeed.seenby.presentation.NewsFeedPostSeenByViewModelFactory
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.activities.mappers.ActivitiesItemRemoteModelMapper
import eu.soldebex.data.children.activities.HolidayFeedbackRemoteModelMapper
import eu.soldebex.data.children.details.ClassChildRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.AgeBandRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELGroupRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.COELSubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.ChildJourneyRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOStrengthRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOSubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.ProgramLinkRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationCreatorRemoteModelMapper
import eu.soldebex.data.children.observation.mappers.ObservationPostedByRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.classes.ClassesRemoteDataSource
import eu.soldebex.data.classes.comments.mappers.ChildrenStatusCommentModelRemoteMapper
import eu.soldebex.data.classes.comments.mappers.StaffStatusCommentModelRemoteMapper
import eu.soldebex.data.classes.comments.mappers.StatusCommentModelRemoteMapper
import eu.soldebex.data.classes.comments.mappers.StatusFilterModelRemoteMapper
import eu.soldebex.data.classes.UserModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.BaseResponseNewsFeedRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.entities.BaseResponse
import eu.soldebex.data.entities.CurrencyRemote
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.events.mappers.AttendingChildrenRemoteModelMapper
import eu.soldebex.data.events.mappers.RemoteEventModelMapper
import eu.soldebex.data.events.mappers.ZoomMeetingRemoteModelMapper
import eu.soldebex.data.holiday.mappers.AttendingRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayComingChildRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayComingGroupRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayDayRemoteModelMapper
import eu.soldebex.data.holiday.mappers.HolidayRemainderRemoteModelMapper
import eu.soldebex.data.holiday.mappers.LeaveStatusModelMapper
import eu.soldebex.data.holiday.mappers.RemoteDayModelMapper
import eu.soldebex.data.inspirations.mappers.InspirationRemoteModelMapper
import eu.soldebex.data.inspirations.mappers.InspirationsToolRemoteModelMapper
import eu.soldebex.data.institutions.mappers.InstitutionModelRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingsRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRoleRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.CommentRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.LinkPreviewRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsFeedClosingDayRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsFeedInstitutionRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsFeedPostItemRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsPostRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsfeedPostStatusInfoMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The news feed: its list (the first tab of the home screen), post details with comments, likes,
 * seen-by, edit history, drafts, rejecting pending posts and adding or editing posts, with the
 * feed item view mappers other features share. NewsFeedDataSource and INewsFeedPublisher are bound
 * by uploadModule.
 */
val newsFeedModule = Kodein.Module(name = "newsFeedModule") {
    // Binds the NewsFeedStateManager object itself, so every INewsFeedObservable retrieval yields
    // that one object.
    bind<INewsFeedObservable>() with instance(NewsFeedStateManager)

    // Built once per Kodein container and reused by every consumer, including the feed view model
    // factory below, which wraps it again for paged responses.
    bind<ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>>() with singleton {
        // One DateTimeParser from the container is shared by every mapper in this tree that takes
        // one.
        val dateTimeParser = instance<DateTimeParser>()
        // These leaf mappers are created once here and passed to several branches. For example,
        // mediaMapper reaches comments, posts, inspirations, child journeys and activities.
        val mediaMapper = MediaRemoteModelMapper()
        val classMapper = ClassRemoteModelMapper()
        val linkPreviewMapper = LinkPreviewRemoteModelMapper()
        val recipientMapper = RecipientRemoteModelMapper()
        val zoomMapper = ZoomMeetingRemoteModelMapper()
        // childMapper is reused by the user mapper and the activities mapper, so both branches map
        // children the same way.
        val childMapper = ChildModelRemoteModelMapper(classMapper, dateTimeParser)
        val authorMapper = AuthorRemoteModelMapper(classMapper, AuthorRoleRemoteModelMapper())
        // The third argument is the currency mapper bound elsewhere in the container, matched by
        // the parameter type of userRemoteModelMapper.
        val userMapper = userRemoteModelMapper(classMapper, childMapper, instance())
        // Comments need the user mapper, so userMapper has to be declared before this line.
        val commentMapper = CommentRemoteModelMapper(userMapper, mediaMapper)
        // strengthMapper is given to both the program link mapper and the age band mapper.
        val strengthMapper = EYOStrengthRemoteModelMapper()
        val linkMapper = ProgramLinkRemoteModelMapper(strengthMapper)
        // The EYO chain nests category, subcategory and age band. It is built once and used by the
        // child journey mapper and by the inspiration mapper.
        val eyoCategoryMapper = EYOCategoryRemoteModelMapper(
            EYOSubcategoryRemoteModelMapper(AgeBandRemoteModelMapper(linkMapper, strengthMapper))
        )
        // The COEL chain nests category, subcategory and group down to the shared link mapper. The
        // finished journey mapper reaches both the post mapper and NewsPostRemoteModelMapper.
        val childJourneyMapper = ChildJourneyRemoteModelMapper(
            eyoCategoryMapper,
            COELCategoryRemoteModelMapper(COELSubcategoryRemoteModelMapper(COELGroupRemoteModelMapper(linkMapper))),
            mediaMapper,
            ObservationCreatorRemoteModelMapper(),
            ObservationPostedByRemoteModelMapper(),
            ClassChildRemoteModelMapper(StatusRemoteModelMapper(dateTimeParser), classMapper, dateTimeParser)
        )
        // comingChildMapper and leaveStatusMapper are each passed to two parts of the day mapper
        // below: the first directly and inside the group mapper, the second directly and inside
        // the attending mapper.
        val comingChildMapper = HolidayComingChildRemoteModelMapper(dateTimeParser)
        val leaveStatusMapper = LeaveStatusModelMapper()
        // The block's result is the bound mapper. Its arguments are passed by position, so they
        // must follow the NewsFeedPostItemRemoteModelMapper constructor's order.
        NewsFeedPostItemRemoteModelMapper(
            authorMapper,
            userMapper,
            NewsPostRemoteModelMapper(
                recipientMapper, mediaMapper, zoomMapper,
                InspirationRemoteModelMapper(
                    mediaMapper, eyoCategoryMapper, authorMapper, InspirationsToolRemoteModelMapper(),
                    linkPreviewMapper, commentMapper, dateTimeParser
                ),
                dateTimeParser, instance(), childJourneyMapper
            ),
            RemoteEventModelMapper(recipientMapper, AttendingChildrenRemoteModelMapper(), zoomMapper, dateTimeParser, instance()),
            commentMapper,
            HolidayFeedbackRemoteModelMapper(
                recipientMapper,
                HolidayDayRemoteModelMapper(dateTimeParser),
                RemoteDayModelMapper(
                    HolidayComingGroupRemoteModelMapper(comingChildMapper), comingChildMapper,
                    AttendingRemoteModelMapper(leaveStatusMapper), dateTimeParser, leaveStatusMapper
                ),
                HolidayRemainderRemoteModelMapper(),
                dateTimeParser
            ),
            NewsFeedClosingDayRemoteModelMapper(),
            NewsFeedInstitutionRemoteModelMapper(),
            childJourneyMapper,
            recipientMapper,
            NewsfeedPostStatusInfoMapper(dateTimeParser, instance()),
            linkPreviewMapper,
            ActivitiesItemRemoteModelMapper(mediaMapper, linkPreviewMapper, authorMapper, recipientMapper, childMapper, dateTimeParser)
        )
    }

    // Feed item view mappers.
    bind<NewsFeedItemFieldsMapper>() with singleton {
        // A singleton, so every retrieval of NewsFeedItemFieldsMapper gets the same instance.
        NewsFeedItemFieldsMapper(instance(), AuthorViewModelMapper(instance()), instance())
    }
    bind<ModelMapper<NewsFeedPostItemModel, NewsFeedPostItemModelView>>() with singleton {
        // Each view mapper builds its own RecipientViewModelMapper of type NORMAL. The explicit
        // type argument makes Kodein look up the ChildJourneyViewMapper binding itself, rather
        // than one for the parameter's declared type.
        NewsFeedPostItemViewModelMapper(
            instance(),
            NewsFeedPostViewModelMapper(
                RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
                instance(), instance(), instance<ChildJourneyViewMapper>()
            )
        )
    }
    bind<ModelMapper<NewsFeedObservationItemModel, NewsFeedObservationItemModelView>>() with singleton {
        // Maps observation items with its own recipient mapper and a fresh
        // InstitutionViewModelMapper, using the same child journey lookup as the post mapper.
        NewsFeedObservationItemViewModelMapper(
            instance(),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            instance<ChildJourneyViewMapper>(),
            InstitutionViewModelMapper()
        )
    }
    bind<ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView>>() with singleton {
        // Gets the event, holiday, status, closing day and activity mappers built here; its third
        // and sixth arguments come from the container. The holiday mapper is fetched by the tag
        // "holidayViewMapper", so that tagged binding must exist.
        NewsFeedBaseItemViewModelMapper(
            NewsFeedEventItemViewModelMapper(
                instance(),
                EventViewModelMapper(RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()), instance(), instance())
            ),
            NewsFeedHolidayItemViewModelMapper(instance(), instance<ModelMapper<HolidayFeedbackModel, HolidayView>>("holidayViewMapper")),
            instance(),
            NewsFeedStatusItemViewModelMapper(instance(), UserStatusViewModelMapper(instance())),
            NewsFeedClosingDayItemViewModelMapper(instance(), NewsFeedClosingDayViewMapper(), InstitutionViewModelMapper()),
            instance(),
            NewsFeedActivityItemViewModelMapper(instance(), instance<ActivitiesViewModelMapper>())
        )
    }

    // A Kodein factory keyed by the fragment. Every retrieval builds new use cases and a new
    // ViewModelProvider.Factory, but the factory is only used when the fragment's ViewModelStore
    // holds no NewsFeedViewModel yet; otherwise the stored one is returned.
    bind<NewsFeedViewModel>() with factory { fragment: BaseFragment ->
        val postItemRemoteMapper = instance<ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>>()
        // Needed for the cast of the paged response mapper to the UniModelMapper type the view
        // model factory takes.
        @Suppress("UNCHECKED_CAST")
        val factory = NewsFeedViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadInstitutionNewsFeed(instance(), instance(), instance(), instance()),
            LoadUserNewsFeed(instance(), instance(), instance(), instance()),
            LikeNewsFeedPost(instance(), instance(), instance(), instance()),
            DeleteNewsFeedPost(instance(), instance(), instance()),
            AddNewsFeedPostComment(instance(), instance(), instance(), instance(), instance()),
            EditNewsFeedPostComment(instance(), instance(), instance()),
            DeleteNewsFeedPostComment(instance(), instance(), instance()),
            LikeNewsFeedPostComment(instance(), instance(), instance(), instance()),
            DeleteObservation(instance(), instance(), instance("programsDataSource"), instance()),
            instance("checkInstituteSettingsEnabledUseCase"),
            instance(),
            instance(),
            instance(),
            instance<ChildJourneyViewMapper>(),
            instance(),
            instance(), instance(), instance(), instance(),
            LoadInstitutionPendingPostsCount(instance(), instance(), instance(), instance()),
            LoadPendingPosts(instance(), instance(), instance(), instance()),
            PublishPendingPost(instance(), instance(), instance(), instance()).nonNull(),
            UnhideObservation(instance(), instance(), instance(), instance()),
            CheckForNewInstitutionNewsFeed(instance(), instance(), instance(), instance()),
            CheckForNewUserNewsFeed(instance(), instance(), instance(), instance()),
            LoadNewInstitutionNewsFeed(instance(), instance(), instance(), instance()),
            LoadNewUserNewsFeed(instance(), instance(), instance(), instance()),
            SaveInstitutionNewsFeed(instance(), instance(), instance(), instance()),
            SaveUserNewsFeed(instance(), instance(), instance(), instance()),
            instance(),
            postItemRemoteMapper,
            BaseResponseNewsFeedRemoteModelMapper(postItemRemoteMapper)
                as UniModelMapper<PagedList<NewsFeedBaseItemModel>, BaseResponse<MutableList<NewsFeedItemModelRemote>>>,
            LoadInstitutionNewsFeedUpdates(instance(), instance(), instance(), instance()),
            LoadUserNewsFeedUpdates(instance(), instance(), instance(), instance()),
            instance()
        )
        // Keyed by the fragment and the class, so the same fragment gets back its existing view
        // model.
        viewModel<NewsFeedViewModel>(fragment, factory)
    }

    // Builds its own like, delete, comment and observation use cases instead of sharing the feed
    // screen's, so each view model holds separate instances.
    bind<NewsFeedPostDetailsViewModel>() with factory { fragment: BaseFragment ->
        val factory = PostDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadNewsFeedPostDetails(instance(), instance(), instance(), instance()),
            LoadNewsFeedPostComments(instance(), instance(), instance(), instance()),
            LikeNewsFeedPost(instance(), instance(), instance(), instance()),
            DeleteNewsFeedPost(instance(), instance(), instance()),
            AddNewsFeedPostComment(instance(), instance(), instance(), instance(), instance()),
            EditNewsFeedPostComment(instance(), instance(), instance()),
            DeleteNewsFeedPostComment(instance(), instance(), instance()),
            LikeNewsFeedPostComment(instance(), instance(), instance(), instance()),
            instance(), instance(), instance(),
            instance<UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>>(),
            instance(), instance(),
            instance<ChildJourneyViewMapper>(),
            DeleteObservation(instance(), instance(), instance("programsDataSource"), instance()),
            instance(), instance(),
            UnhideObservation(instance(), instance(), instance(), instance()),
            PublishPendingPost(instance(), instance(), instance(), instance()).nonNull()
        )
        viewModel<NewsFeedPostDetailsViewModel>(fragment, factory)
    }

    // Takes any Fragment, unlike the feed and details bindings, which need a BaseFragment.
    bind<NewsFeedPostLikesViewModel>() with factory { fragment: Fragment ->
        val factory = ViewLikesOnaPostViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadNewsFeedPostLikes(instance(), instance(), instance(), instance()),
            instance()
        )
        viewModel<NewsFeedPostLikesViewModel>(fragment, factory)
    }
    // Same shape as the likes binding: one load use case plus container instances, with the view
    // model scoped to the given fragment.
    bind<NewsFeedPostSeenByViewModel>() with factory { fragment: Fragment ->
        val factory = NewsFeedPostSeenByViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadNewsFeedPostSeenBy(instance(), instance(), instance(), instance()),
            instance()
        )
        viewModel<NewsFeedPostSeenByViewModel>(fragment, factory)
    }
    // Same shape again, with LoadNewsFeedPostHistory as the only use case built here.
    bind<NewsFeedPostHistoryViewModel>() with factory { fragment: Fragment ->
        val factory = PostHistoryViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadNewsFeedPostHistory(instance(), instance(), instance(), instance()),
            instance()
        )
        viewModel<NewsFeedPostHistoryViewModel>(fragment, factory)
    }
    // Builds RejectPendingPost in the same way; the view model is stored in the given fragment.
    bind<RejectPendingPostViewModel>() with factory { fragment: Fragment ->
        val factory = RejectPendingPostViewModelFactory(
            instance(), instance(), instance(), instance(),
            RejectPendingPost(instance(), instance(), instance(), instance()),
            instance()
        )
        viewModel<RejectPendingPostViewModel>(fragment, factory)
    }
    // One lookup of ChildJourneyViewMapper feeds both the draft item mapper and the factory.
    bind<DraftListingViewModel>() with factory { fragment: BaseFragment ->
        val journeyMapper = instance<ChildJourneyViewMapper>()
        val factory = DraftListingViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadInstitutionDrafts(instance(), instance(), instance(), instance()),
            LoadInstitutionDraftCounts(instance(), instance(), instance(), instance()),
            DraftBaseItemViewModelMapper(instance(), journeyMapper),
            DeleteInstitutionDrafts(instance(), instance(), instance(), instance()),
            journeyMapper,
            instance(), instance(), instance()
        )
        viewModel<DraftListingViewModel>(fragment, factory)
    }

    bind<AddEditPostViewModel>() with factory { fragment: BaseFragment ->
        val classesDataSource = classesDataSource()
        // The tagged lookups ("addEditNewsFeedPost", the three upload use cases and
        // "loadUserIntegrations") happen when this binding runs. A missing tag makes Kodein throw
        // a NotFoundException at that point.
        val factory = AddEditPostViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadNewsFeedPostAuthors(instance(), instance(), instance(), classesDataSource),
            instance("addEditNewsFeedPost"),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            instance("uploadPhotoUseCase"), instance("uploadVideoUseCase"), instance("uploadDocumentUseCase"),
            instance("loadUserIntegrations"),
            ConstructLogInToZoomLink(instance(), instance(), instance()),
            instance(), instance(), instance(), instance(),
            LoadInstitutionDraftCounts(instance(), instance(), instance(), instance()),
            LoadNewsFeedPostDetails(instance(), instance(), instance(), instance()),
            instance()
        )
        viewModel<AddEditPostViewModel>(fragment, factory)
    }
    // Each retrieval wraps the given activity in a new AddEditPostFlowController; nothing is
    // cached.
    bind<AddEditPostFlow>() with factory { activity: BaseActivity -> AddEditPostFlowController(activity) }
}

/**
 * PublishPendingPost declares its result and params nullable; the view models take the non-null
 * form, which is the same use case once erased.
 */
@Suppress("UNCHECKED_CAST")
private fun PublishPendingPost.nonNull() = this as BaseSingleUseCase<BaseResult, PendingPostInfoParam>

/**
 * classMapper serves the role mapper and the user mapper directly, and childMapper is passed
 * through unchanged. The institution branch nests the settings and curriculum mappers with the
 * given currency mapper.
 */
private fun userRemoteModelMapper(
    classMapper: ClassRemoteModelMapper,
    childMapper: ChildModelRemoteModelMapper,
    currencyMapper: UniModelMapper<CurrencyRemote, Currency>
) = UserModelRemoteModelMapper(
    RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper),
    classMapper,
    childMapper,
    InstitutionModelRemoteModelMapper(
        InstituteSettingsRemoteModelMapper(InstituteSettingRemoteModelMapper()),
        CurriculumRemoteModelMapper(CurriculumProgramRemoteModelMapper()),
        currencyMapper
    )
)

/**
 * The reified T supplies the class key. ViewModelProvider returns the owner's stored instance for
 * that class, or creates one through the factory and stores it.
 */
private inline fun <reified T : ViewModel> viewModel(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): T =
    ViewModelProvider(owner, factory).get(T::class.java)
