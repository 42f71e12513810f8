package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.Currency
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.inspirations.AddInspirationComment
import com.soldebex.domain.inspirations.AddInspirationCommentParams
import com.soldebex.domain.inspirations.CreateInspiration
import com.soldebex.domain.inspirations.CreateInspirationParams
import com.soldebex.domain.inspirations.InspirationsDataSource

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.inspirations.flow.InspirationsLibraryFlow
import eu.soldebex.android.app.inspirations.flow.InspirationsLibraryFlowController

import eu.soldebex.data.children.development.programs.mappers.AgeBandRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOCategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOStrengthRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.EYOSubcategoryRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.ProgramLinkRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.classes.UserModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MediaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.entities.CurrencyRemote
import eu.soldebex.data.inspirations.InspirationsRemoteDataSource
import eu.soldebex.data.inspirations.mappers.AddInspirationCommentRequestRemoteModelMapper
import eu.soldebex.data.inspirations.mappers.CreateInspirationsRequestRemoteModelMapper
import eu.soldebex.data.inspirations.mappers.InspirationRemoteModelMapper
import eu.soldebex.data.inspirations.mappers.InspirationsToolRemoteModelMapper
import eu.soldebex.data.institutions.mappers.InstitutionModelRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingsRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.AuthorRoleRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.CommentRemoteModelMapper
import eu.soldebex.data.newsfeed.mappers.LinkPreviewRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Every retrieval of InspirationsDataSource must pass this tag, because an untagged request does
 * not match the binding below.
 */
internal const val INSPIRATIONS_DATA_SOURCE = "inspirationsDataSource"

/**
 * The inspirations data source, the use cases more than one screen or worker needs, and the
 * flow; InspirationsViewModelsBinder binds the view models on top of these.
 */
val inspirationsModule = Kodein.Module(name = "inspirationsModule") {
    // A singleton builds the data source on first retrieval and then returns that one instance for
    // the life of the container.
    bind<InspirationsDataSource>(tag = INSPIRATIONS_DATA_SOURCE) with singleton {
        // Reused by the comment, request and inspiration mappers as well as by the data source
        // itself.
        val mediaMapper = MediaRemoteModelMapper()
        // Shared by the role, user, child and author mappers.
        val classMapper = ClassRemoteModelMapper()
        // Passed to both the program link mapper and the age band mapper.
        val strengthMapper = EYOStrengthRemoteModelMapper()
        // The nesting runs from category to subcategory to age band to program link.
        val eyoCategoryMapper = EYOCategoryRemoteModelMapper(
            EYOSubcategoryRemoteModelMapper(AgeBandRemoteModelMapper(ProgramLinkRemoteModelMapper(strengthMapper), strengthMapper))
        )
        // Given both to the data source and to the inspiration mapper.
        val toolsMapper = InspirationsToolRemoteModelMapper()
        // The currency mapper is looked up by its full generic type, UniModelMapper of
        // CurrencyRemote to Currency. A binding with other type arguments would not match.
        val institutionMapper = InstitutionModelRemoteModelMapper(
            InstituteSettingsRemoteModelMapper(InstituteSettingRemoteModelMapper()),
            CurriculumRemoteModelMapper(CurriculumProgramRemoteModelMapper()),
            instance<UniModelMapper<CurrencyRemote, Currency>>()
        )
        // Used twice: inside the inspiration mapper and passed to the data source on its own.
        val commentMapper = CommentRemoteModelMapper(
            UserModelRemoteModelMapper(
                RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper),
                classMapper,
                ChildModelRemoteModelMapper(classMapper, instance()),
                institutionMapper
            ),
            mediaMapper
        )
        // Arguments are positional. The leading instance() and the last one inside the inspiration
        // mapper are resolved by their parameter types.
        InspirationsRemoteDataSource(
            instance(),
            mediaMapper,
            eyoCategoryMapper,
            toolsMapper,
            CreateInspirationsRequestRemoteModelMapper(mediaMapper),
            MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
            InspirationRemoteModelMapper(
                mediaMapper, eyoCategoryMapper, AuthorRemoteModelMapper(classMapper, AuthorRoleRemoteModelMapper()),
                toolsMapper, LinkPreviewRemoteModelMapper(), commentMapper, instance()
            ),
            commentMapper,
            AddInspirationCommentRequestRemoteModelMapper(mediaMapper)
        )
    }
    // Provider bindings create a new instance on each retrieval. bind() without a type takes the
    // type the provider returns.
    bind() from provider(LoadRelatedInspirationsProvider)
    bind() from provider(LoadInspirationCommentsProvider)
    // Consumers must request this exact generic type together with the tag. Each retrieval builds
    // a new CreateInspiration on the shared data source.
    bind<BaseSingleUseCase<BaseResult, CreateInspirationParams>>(tag = "createInspiration") with provider {
        CreateInspiration(instance(), instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE), instance())
    }
    // Follows the same pattern as createInspiration: the tag and both type arguments must match
    // the request made in the details view model binding.
    bind<BaseSingleUseCase<NewsFeedCommentActionsModel, AddInspirationCommentParams>>(tag = "addInspirationComment") with provider {
        AddInspirationComment(instance(), instance(), instance(INSPIRATIONS_DATA_SOURCE), instance())
    }
    // This is a factory, so each retrieval must pass an activity and gets a new controller for it.
    bind<InspirationsLibraryFlow>() with factory { activity: BaseActivity -> InspirationsLibraryFlowController(activity) }
}
