/*
 * Builds a ClassesRemoteDataSource by hand on top of the Kodein container. The remote API object,
 * the date-time parser, the currency mapper and one more dependency come from bindings through
 * instance(); every other mapper is constructed here. The whole tree is rebuilt on each call, so
 * each caller in the overview module gets its own data source with its own mapper objects.
 */
package eu.soldebex.android.app.overview.di

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.classes.ClassesDataSource
import eu.soldebex.core.domain.datetime.DateTimeParser
import com.soldebex.domain.entities.Currency
import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumRemoteModelMapper
import eu.soldebex.data.classes.ClassDetailsRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.classes.ClassesRemoteDataSource
import eu.soldebex.data.classes.UserModelRemoteModelMapper
import eu.soldebex.data.classes.comments.mappers.ChildrenStatusCommentModelRemoteMapper
import eu.soldebex.data.classes.comments.mappers.StaffStatusCommentModelRemoteMapper
import eu.soldebex.data.classes.comments.mappers.StatusCommentModelRemoteMapper
import eu.soldebex.data.classes.comments.mappers.StatusFilterModelRemoteMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.entities.CurrencyRemote
import eu.soldebex.data.institutions.mappers.InstitutionModelRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingsRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper
import org.kodein.di.DKodein
import org.kodein.di.generic.instance

/**
 * The classes data source of the dashboard, class settings and status screens, built where it is
 * used so no app-wide ClassesDataSource binding is needed.
 */
internal fun DKodein.classesDataSource(): ClassesDataSource {
    // One parser is shared by the status, child, status-comment and class-details mappers below.
    val dateTimeParser = instance<DateTimeParser>()
    // A single class mapper is passed to the role, user, child and class-details mappers, so all
    // of them map classes with the same object.
    val classMapper = ClassRemoteModelMapper()
    // The children and staff comment mappers both wrap this one status-comment mapper. Its second
    // argument is taken from whatever binding matches the parameter type of that constructor.
    val statusCommentMapper = StatusCommentModelRemoteMapper(dateTimeParser, instance())
    // The arguments must stay in the order of ClassesRemoteDataSource's constructor, and the first
    // instance() is resolved by that parameter's type. StatusRemoteModelMapper is built twice:
    // once for statuses and once inside the class-details mapper.
    return ClassesRemoteDataSource(
        instance(),
        classMapper,
        StatusRemoteModelMapper(dateTimeParser),
        UserModelRemoteModelMapper(
            RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper),
            classMapper,
            ChildModelRemoteModelMapper(classMapper, dateTimeParser),
            InstitutionModelRemoteModelMapper(
                InstituteSettingsRemoteModelMapper(InstituteSettingRemoteModelMapper()),
                CurriculumRemoteModelMapper(CurriculumProgramRemoteModelMapper()),
                instance<UniModelMapper<CurrencyRemote, Currency>>()
            )
        ),
        StatusFilterModelRemoteMapper(),
        ChildrenStatusCommentModelRemoteMapper(statusCommentMapper),
        StaffStatusCommentModelRemoteMapper(statusCommentMapper),
        MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
        ClassDetailsRemoteModelMapper(classMapper, StatusRemoteModelMapper(dateTimeParser), dateTimeParser)
    )
}
