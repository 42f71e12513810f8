/*
 * Registers, in a Kodein module, how the upload and news feed objects are built. Data sources are
 * singletons: the first lookup builds them and later lookups share that object. Use cases are
 * providers, built fresh on each lookup, and are told apart by tag because several share a generic
 * type. Each argument written as instance() is resolved by its declared type from the container
 * that includes this module, so those bindings must exist there. The news feed source is built by
 * hand as one mapper graph, with shared mappers created once and passed to every mapper that uses
 * them.
 */
package eu.soldebex.android.app.upload.di

import android.app.Application

import com.soldebex.domain.base.ObservableUseCase
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.CompletableUseCase
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.AddPostResult
import com.soldebex.domain.entities.Currency
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.UploadJob
import com.soldebex.domain.jobs.CreateUploadJob
import com.soldebex.domain.jobs.CreateUploadJobParams
import com.soldebex.domain.jobs.DeleteUploadJob
import com.soldebex.domain.jobs.DeleteUploadJobParams
import com.soldebex.domain.jobs.GetUploadJob
import com.soldebex.domain.jobs.GetUploadJobParams
import com.soldebex.domain.jobs.JobsDataSource
import com.soldebex.domain.newsfeed.AddEditNewsFeedPost
import com.soldebex.domain.newsfeed.AddNewsFeedPostComment
import com.soldebex.domain.newsfeed.INewsFeedPublisher
import com.soldebex.domain.newsfeed.NewsFeedDataSource
import com.soldebex.domain.newsfeed.NewsFeedStateManager
import com.soldebex.domain.newsfeed.params.AddEditNewsFeedPostParams
import com.soldebex.domain.newsfeed.params.AddNewsFeedPostCommentParams
import com.soldebex.domain.upload.FileValidatorImpl
import com.soldebex.domain.upload.PhotoValidator
import com.soldebex.domain.upload.UploadDataSource
import com.soldebex.domain.upload.UploadDocument
import com.soldebex.domain.upload.UploadInfo
import com.soldebex.domain.upload.UploadPhoto
import com.soldebex.domain.upload.UploadVideo
import com.soldebex.domain.upload.VideoValidatorImpl
import com.soldebex.domain.upload.compression.VideoCompressor

import eu.soldebex.android.app.upload.UploadVideoThumbnail
import eu.soldebex.android.app.upload.compression.PassThroughVideoCompressor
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
import eu.soldebex.data.classes.UserModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.entities.CurrencyRemote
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
import eu.soldebex.data.jobs.JobsLocalDataSource
import eu.soldebex.data.jobs.JobsRealmDao
import eu.soldebex.data.jobs.mappers.AttachmentRealmModelMapper
import eu.soldebex.data.jobs.mappers.UploadJobRealmModelMapper
import eu.soldebex.data.newsfeed.NewsFeedLocalDataSource
import eu.soldebex.data.newsfeed.NewsFeedRemoteDataSource
import eu.soldebex.data.newsfeed.NewsFeedRepository
import eu.soldebex.data.newsfeed.mappers.AuthorRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRoleRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.CommentRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.DraftCountsRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.DraftPostItemRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.LinkPreviewRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsFeedClosingDayRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsFeedCommentsPagedListMapper
import eu.soldebex.data.newsfeed.mappers.NewsFeedInstitutionRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsFeedPostItemRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsPostRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.NewsfeedPostStatusInfoMapper
import eu.soldebex.data.newsfeed.mappers.UsersListRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper
import eu.soldebex.data.upload.UploadPhotoResponseModelMapper
import eu.soldebex.data.upload.UploadRemoteDataSource
import eu.soldebex.data.upload.UploadVideoResponseModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Background uploads: the upload jobs kept on the device and the server's upload endpoints. The
 * upload use cases keep the files of their last run in fields, so each request gets a new one.
 * The news feed upload worker also sends the post itself, so the news feed data source and its
 * state bus are bound here.
 */
val uploadModule = Kodein.Module(name = "uploadModule") {
    // Upload jobs are kept in Realm through a DAO whose job mapper also maps each attachment. The
    // chain is built on the first lookup, and every later JobsDataSource lookup gets that same
    // object.
    bind<JobsDataSource>() with singleton {
        JobsLocalDataSource(JobsRealmDao(UploadJobRealmModelMapper(AttachmentRealmModelMapper())))
    }
    // The remote upload source gets its first argument from the container and maps photo and video
    // upload responses with its own mapper instances. One object serves every UploadDataSource
    // lookup, including the one made for the video thumbnail use case.
    bind<UploadDataSource>() with singleton {
        UploadRemoteDataSource(instance(), UploadPhotoResponseModelMapper(), UploadVideoResponseModelMapper())
    }
    // Every VideoCompressor lookup gets the pass-through compressor, which emits the input file
    // itself without writing a new one.
    bind<VideoCompressor>() with singleton { PassThroughVideoCompressor() }

    // The tag keeps this binding apart from other SingleUseCase bindings. FilesUploader looks it
    // up with this exact tag and generic type, and because it is a provider each lookup returns a
    // new CreateUploadJob.
    bind<SingleUseCase<UploadJob, CreateUploadJobParams>>(tag = "createUploadJobUseCase") with provider {
        CreateUploadJob(instance(), instance(), instance())
    }
    // Lookups must name both the tag and SingleUseCase<UploadJob, GetUploadJobParams>; asking for
    // GetUploadJob by its class would not match this binding.
    bind<SingleUseCase<UploadJob, GetUploadJobParams>>(tag = "getUploadJobUseCase") with provider {
        GetUploadJob(instance(), instance(), instance())
    }
    bind<CompletableUseCase<DeleteUploadJobParams>>(tag = "deleteUploadJobUseCase") with provider {
        DeleteUploadJob(instance(), instance(), instance())
    }
    // The photo, video and document use cases share the type ObservableUseCase<UploadInfo>, so the
    // tag alone picks one. Each lookup also builds a new validator from two container instances.
    bind<ObservableUseCase<UploadInfo>>(tag = "uploadPhotoUseCase") with provider {
        UploadPhoto(instance(), instance(), instance(), PhotoValidator(instance(), instance()), instance())
    }
    // The video use case also gets its own thumbnail use case, which takes a frame of the video,
    // uploads it as a JPEG and emits its name. The thumbnail's context is looked up as the
    // Application binding rather than by its declared Context type.
    bind<ObservableUseCase<UploadInfo>>(tag = "uploadVideoUseCase") with provider {
        UploadVideo(
            instance(), instance(), instance(),
            VideoValidatorImpl(instance(), instance()),
            UploadVideoThumbnail(instance<Application>(), instance(), instance(), instance()),
            instance(),
            instance()
        )
    }
    // Same shape as the photo binding, with FileValidatorImpl in place of the photo validator.
    bind<ObservableUseCase<UploadInfo>>(tag = "uploadDocumentUseCase") with provider {
        UploadDocument(instance(), instance(), instance(), FileValidatorImpl(instance(), instance()), instance())
    }

    // The NewsFeedStateManager object itself is bound, so every INewsFeedPublisher lookup returns
    // that one object and nothing is constructed.
    bind<INewsFeedPublisher>() with instance(NewsFeedStateManager)
    // Built once on the first lookup. Mappers used in several places are made once as locals and
    // passed to each user, so each local must be declared before any mapper that takes it.
    bind<NewsFeedDataSource>() with singleton {
        // One parser is resolved here and handed to every date-reading mapper below.
        val dateTimeParser = instance<DateTimeParser>()
        val mediaMapper = MediaRemoteModelMapper()
        val classMapper = ClassRemoteModelMapper()
        val linkPreviewMapper = LinkPreviewRemoteModelMapper()
        val recipientMapper = RecipientRemoteModelMapper()
        val zoomMapper = ZoomMeetingRemoteModelMapper()
        // The child, author and user mappers all take the same class mapper instance.
        val childMapper = ChildModelRemoteModelMapper(classMapper, dateTimeParser)
        val authorMapper = AuthorRemoteModelMapper(classMapper, AuthorRoleRemoteModelMapper())
        // The user mapper nests role, child and institution mappers. The institution's currency
        // mapper is whatever the container binds for UniModelMapper<CurrencyRemote, Currency>,
        // looked up by that full generic type.
        val userMapper = UserModelRemoteModelMapper(
            RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper),
            classMapper,
            childMapper,
            InstitutionModelRemoteModelMapper(
                InstituteSettingsRemoteModelMapper(InstituteSettingRemoteModelMapper()),
                CurriculumRemoteModelMapper(CurriculumProgramRemoteModelMapper()),
                instance<UniModelMapper<CurrencyRemote, Currency>>()
            )
        )
        // The comment mapper is reused by the inspiration, post item and paged comments mappers
        // and by the remote source.
        val commentMapper = CommentRemoteModelMapper(userMapper, mediaMapper)
        val strengthMapper = EYOStrengthRemoteModelMapper()
        // The strength mapper feeds both the link mapper and the age band mapper, and the link
        // mapper serves both the EYO and the COEL chains.
        val linkMapper = ProgramLinkRemoteModelMapper(strengthMapper)
        val eyoCategoryMapper = EYOCategoryRemoteModelMapper(
            EYOSubcategoryRemoteModelMapper(AgeBandRemoteModelMapper(linkMapper, strengthMapper))
        )
        // A child journey combines the EYO and COEL category, media, creator, poster and class
        // child mappers. This one instance is used by the news post, post item and draft mappers.
        val childJourneyMapper = ChildJourneyRemoteModelMapper(
            eyoCategoryMapper,
            COELCategoryRemoteModelMapper(COELSubcategoryRemoteModelMapper(COELGroupRemoteModelMapper(linkMapper))),
            mediaMapper,
            ObservationCreatorRemoteModelMapper(),
            ObservationPostedByRemoteModelMapper(),
            ClassChildRemoteModelMapper(StatusRemoteModelMapper(dateTimeParser), classMapper, dateTimeParser)
        )
        // The coming-child mapper goes both into the group mapper and straight into the day
        // mapper. The leave status mapper below likewise serves both the attending and day
        // mappers.
        val comingChildMapper = HolidayComingChildRemoteModelMapper(dateTimeParser)
        val leaveStatusMapper = LeaveStatusModelMapper()
        // The post item mapper gathers the author, user, post, event, comment, holiday feedback,
        // closing day, institution, child journey, recipient, status info, link preview and
        // activity mappers. The remote source, the local source and the draft mapper all get this
        // same instance.
        val postItemMapper = NewsFeedPostItemRemoteModelMapper(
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
        // One meta mapper, with its pagination mapper, serves both the remote and the local
        // source.
        val metaMapper = MetaRemoteModelMapper(PaginationMetaRemoteModelMapper())
        // Every NewsFeedDataSource lookup gets this repository over a remote and a local source.
        // The local source reads with the same post item and meta mappers as the remote one.
        NewsFeedRepository(
            NewsFeedRemoteDataSource(
                instance(),
                UsersListRemoteModelMapper(userMapper),
                commentMapper,
                postItemMapper,
                NewsFeedCommentsPagedListMapper(commentMapper),
                metaMapper,
                mediaMapper,
                dateTimeParser,
                instance(),
                DraftPostItemRemoteModelMapper(postItemMapper, childJourneyMapper),
                DraftCountsRemoteModelMapper(),
                userMapper
            ),
            NewsFeedLocalDataSource(instance(), postItemMapper, metaMapper)
        )
    }
    // The post add/edit use case is new on each lookup and is found by this tag together with
    // BaseSingleUseCase<AddPostResult, AddEditNewsFeedPostParams>. Its four arguments are resolved
    // by type from the container.
    bind<BaseSingleUseCase<AddPostResult, AddEditNewsFeedPostParams>>(tag = "addEditNewsFeedPost") with provider {
        AddEditNewsFeedPost(instance(), instance(), instance(), instance())
    }
    // Comment posting works the same way, and its five constructor arguments are all resolved by
    // type on each lookup.
    bind<BaseSingleUseCase<NewsFeedCommentActionsModel, AddNewsFeedPostCommentParams>>(tag = "addNewsFeedPostComment") with provider {
        AddNewsFeedPostComment(instance(), instance(), instance(), instance(), instance())
    }
}
