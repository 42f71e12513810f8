/*
 * Builds the app-wide Kodein module that other modules and screens resolve their dependencies
 * from. Most entries are lazy singletons: one Retrofit instance feeds every server Api interface,
 * and the permission, session and date objects are built from those Apis. The SessionManager and
 * DateTimeManager singletons are each created once and exposed under several interface types, so
 * every holder of any of those types shares the same state. Mappers and use cases are providers,
 * so each injection gets a fresh object. The state buses are existing Kotlin objects bound under a
 * publisher and an observable type, so whatever one screen publishes reaches the subscribers held
 * by another.
 */
package eu.soldebex.android.app

import android.app.Application
import com.google.gson.Gson
import com.soldebex.domain.accountsettings.IUserStateObservable
import com.soldebex.domain.accountsettings.IUserStatePublisher
import com.soldebex.domain.accountsettings.UserStateManager
import com.soldebex.domain.activity.ActivityStateManager
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.activity.IActivityStatePublisher
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.billing.charges.BillingManager
import com.soldebex.domain.billing.charges.IBillingObservable
import com.soldebex.domain.billing.charges.IBillingPublisher
import com.soldebex.domain.calendar.CalendarManager
import com.soldebex.domain.calendar.ICalendarObservable
import com.soldebex.domain.calendar.ICalendarPublisher
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.children.IEditChildViewPublisher
import com.soldebex.domain.children.contacts.ContactStateManager
import com.soldebex.domain.children.contacts.IContactStateObservable
import com.soldebex.domain.children.contacts.IContactStatePublisher
import com.soldebex.domain.children.development.filter.ChildDevelopmentFilterStateManager
import com.soldebex.domain.children.development.filter.IChildDevelopmentFilterStateObservable
import com.soldebex.domain.children.development.filter.IChildDevelopmentFilterStatePublisher
import com.soldebex.domain.children.development.programs.COELLinksStateManager
import com.soldebex.domain.children.development.programs.ICOELLinksStateObserver
import com.soldebex.domain.children.development.programs.ICOELLinksStatePublisher
import com.soldebex.domain.classes.ClassesStateManager
import com.soldebex.domain.classes.IClassesObservable
import com.soldebex.domain.classes.IClassesPublisher
import com.soldebex.domain.classes.IInstitutionOverViewObservable
import com.soldebex.domain.classes.IInstitutionOverViewPublisher
import com.soldebex.domain.classes.InstitutionOverViewStateManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.employee.statemanager.IAddStaffStateObservable
import com.soldebex.domain.employee.statemanager.IAddStaffStatePublisher
import com.soldebex.domain.entities.ApetitoMealNutritionValuesModel
import com.soldebex.domain.entities.AttendingChildren
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.City
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.entities.CommentModel
import com.soldebex.domain.entities.Country
import com.soldebex.domain.entities.Group
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.Nationality
import com.soldebex.domain.entities.NewsFeedCommentActionsModel
import com.soldebex.domain.entities.Relation
import com.soldebex.domain.entities.Role
import com.soldebex.domain.entities.Timezone
import com.soldebex.domain.entities.UpdateRequiredResult
import com.soldebex.domain.entities.User
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.groups.IGroupStatusObservable
import com.soldebex.domain.groups.IGroupStatusPublisher
import com.soldebex.domain.holiday.HolidayStateManager
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.holiday.IHolidayStatePublisher
import com.soldebex.domain.inspirations.IInspirationsStateObservable
import com.soldebex.domain.inspirations.IInspirationsStatePublisher
import com.soldebex.domain.inspirations.InspirationStateManager
import com.soldebex.domain.main.IInstitutionSelectedObservable
import com.soldebex.domain.main.MainActivityStateObservable
import com.soldebex.domain.main.MainActivityStatePublisher
import com.soldebex.domain.messaging.IMessagesStateObesrvable
import com.soldebex.domain.messaging.IMessagesStatePublisher
import com.soldebex.domain.messaging.MessagesManager
import com.soldebex.domain.notifications.INotificationStateObservable
import com.soldebex.domain.notifications.INotificationStatePublisher
import com.soldebex.domain.notifications.NotificationStateManager
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.permissions.PermissionsDataSource
import com.soldebex.domain.settings.CheckSettingsEnabled
import com.soldebex.domain.settings.CheckSettingsEnabledParams
import com.soldebex.domain.status.ILeaveStateObservable
import com.soldebex.domain.status.ILeaveStatePublisher
import com.soldebex.domain.status.IStatusUpdatedObservable
import com.soldebex.domain.status.IStatusUpdatedPublisher
import com.soldebex.domain.status.LeaveStateManager
import com.soldebex.domain.status.StatusUpdatedStateManager
import com.soldebex.domain.status.meal.AdvancedMealStateManager
import com.soldebex.domain.status.meal.IAdvancedMealStateObserver
import com.soldebex.domain.status.meal.IAdvancedMealStatePublisher
import com.soldebex.domain.version.AppVersionDataSource
import eu.soldebex.android.app.children.model.mapper.ClassViewModelMapper
import eu.soldebex.android.app.children.model.mapper.GroupViewModelMapper
import eu.soldebex.android.app.children.model.mapper.MediaViewModelMapper
import eu.soldebex.android.app.children.registration.info.RegInfoInstitutionModelViewMapper
import eu.soldebex.android.app.classes.details.comments.notifier.CommentsManager
import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsObservable
import eu.soldebex.android.app.classes.details.comments.notifier.ICommentsPublisher
import eu.soldebex.android.app.common.download.FilesDownloadManager
import eu.soldebex.android.app.common.download.IFilesDownloadManager
import eu.soldebex.android.app.common.download.IMediaDownloadManager
import eu.soldebex.android.app.common.download.MediaDownloadManager
import eu.soldebex.android.app.common.presentation.drawable.DrawableProvider
import eu.soldebex.android.app.common.presentation.language.StringProvider
import eu.soldebex.android.app.employee.add.state.AddStaffStateManager
import eu.soldebex.android.app.employee.profile.state.EditEmployeeViewManager
import eu.soldebex.android.app.employee.profile.state.IEditEmployeeViewPublisher
import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.android.app.entities.ApetitoMealNutritionValuesModelView
import eu.soldebex.android.app.entities.AttendingChildrenView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.CityView
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.entities.CommentModelView
import eu.soldebex.android.app.entities.ContactRelationView
import eu.soldebex.android.app.entities.CountryView
import eu.soldebex.android.app.entities.GroupView
import eu.soldebex.android.app.entities.MediaModelView
import eu.soldebex.android.app.entities.NationalityView
import eu.soldebex.android.app.entities.NewsFeedCommentActionsModelView
import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.entities.TimezoneView
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.android.app.entities.UserViewModel
import eu.soldebex.android.app.entities.mappers.ApetitoMealNutritionValuesViewMapper
import eu.soldebex.android.app.entities.mappers.AttendingChildrenViewModelMapper
import eu.soldebex.android.app.entities.mappers.ChildViewModelMapper
import eu.soldebex.android.app.entities.mappers.CityViewModelMapper
import eu.soldebex.android.app.entities.mappers.CommentViewModelMapper
import eu.soldebex.android.app.entities.mappers.CompanyViewModelMapper
import eu.soldebex.android.app.entities.mappers.CountryViewModelMapper
import eu.soldebex.android.app.entities.mappers.InstitutionViewModelMapper
import eu.soldebex.android.app.entities.mappers.NationalityViewModelMapper
import eu.soldebex.android.app.entities.mappers.NewsFeedCommentActionsViewModelMapper
import eu.soldebex.android.app.entities.mappers.RelationViewModelMapper
import eu.soldebex.android.app.entities.mappers.RoleViewModelMapper
import eu.soldebex.android.app.entities.mappers.TimezoneViewModelMapper
import eu.soldebex.android.app.entities.mappers.UserViewModelMapper
import eu.soldebex.android.app.permissions.CheckPermissionsGranted
import eu.soldebex.android.app.permissions.PermissionsManager
import eu.soldebex.android.app.permissions.presentation.PermissionViewModelMapper
import eu.soldebex.android.app.realtime.AblyRealTimeManager
import eu.soldebex.android.app.realtime.IRealTimeManager
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier.ExportFilterManager
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier.IExportFilterObservable
import eu.soldebex.android.app.status.sleepwakeup.presentation.export.notifier.IExportFilterPublisher
import eu.soldebex.android.app.surveys.history.UserModelViewMapper
import eu.soldebex.android.app.user.SessionManager
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.datetime.FromServerDateTimeParser
import eu.soldebex.core.domain.datetime.IDateTimeManager
import eu.soldebex.core.domain.io.IFileHelper
import eu.soldebex.core.domain.prefs.Prefs
import eu.soldebex.core.domain.presentation.drawables.IDrawableProvider
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.accountsettings.AccountSettingsApi
import eu.soldebex.data.accountsettings.changePassword.ChangePasswordApi
import eu.soldebex.data.accountsettings.language.LanguageApi
import eu.soldebex.data.activities.ActivitiesApi
import eu.soldebex.data.activity.ActivitiesApi as ActivityActivitiesApi
import eu.soldebex.data.apetito.ApetitoApi
import eu.soldebex.data.auth.AuthApi
import eu.soldebex.data.billing.invoices.InvoicesApi
import eu.soldebex.data.billing.payments.PaymentsApi
import eu.soldebex.data.billing.plans.remote.PlansApi
import eu.soldebex.data.boarding.BoardingApi
import eu.soldebex.data.calendar.CalendarApi
import eu.soldebex.data.charts.ChartsApi
import eu.soldebex.data.children.ChildrenApi
import eu.soldebex.data.children.contacts.ChildContactsApi
import eu.soldebex.data.children.development.programs.ProgramsApi
import eu.soldebex.data.children.development.settings.ChildDevelopmentSettingsApi
import eu.soldebex.data.children.observation.ObservationApi
import eu.soldebex.data.classes.ClassesApi
import eu.soldebex.data.common.network.ApiClient
import eu.soldebex.data.common.prefs.PrefsManager
import eu.soldebex.data.countries.CountriesApi
import eu.soldebex.data.documents.DocumentsApi
import eu.soldebex.data.employee.EmployeeApi
import eu.soldebex.data.events.EventsApi
import eu.soldebex.data.events.revamped.EventsApi as RevampedEventsApi
import eu.soldebex.data.gallery.GalleryApi
import eu.soldebex.data.groups.GroupsApi
import eu.soldebex.data.holiday.ClosingDaysApi
import eu.soldebex.data.holiday.HolidaysApi
import eu.soldebex.data.inspirations.InspirationsApi
import eu.soldebex.data.institutions.options.InstituteOptionsApi
import eu.soldebex.data.institutions.settings.InstituteSettingsApi
import eu.soldebex.data.lists.InstitutionListsApi
import eu.soldebex.data.messaging.MessagingApi
import eu.soldebex.data.nationality.NationalityApi
import eu.soldebex.data.newsfeed.NewsFeedApi
import eu.soldebex.data.notifications.NotificationsApi
import eu.soldebex.data.overview.StatusesApi
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.permissions.PermissionsApi
import eu.soldebex.data.permissions.PermissionsGroupRemoteModelMapper
import eu.soldebex.data.permissions.PermissionsRemoteDataSource
import eu.soldebex.data.productBoard.ProductBoardApi
import eu.soldebex.data.recipients.RecipientsApi
import eu.soldebex.data.roles.RolesApi
import eu.soldebex.data.search.SearchApi
import eu.soldebex.data.staff.StaffApi
import eu.soldebex.data.status.StatusApi
import eu.soldebex.data.status.meal.MealsApi
import eu.soldebex.data.surveys.SurveysApi
import eu.soldebex.data.upload.UploadApi
import eu.soldebex.data.version.AppVersionLocalDataSource
import eu.soldebex.data.version.AppVersionRemoteDataSource
import eu.soldebex.data.version.VersionApi
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.direct
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

/**
 * The bindings every part of the app relies on: stored settings, schedulers, the network and
 * each server Api, the session, permissions, dates, live updates, texts and the state buses that
 * screens use to tell each other about changes.
 */
val coreModule = Kodein.Module(name = "coreModule") {
    // Resolves Application from the container, so any Kodein that imports this module must also
    // bind Application, or the first request for Prefs fails.
    bind<Prefs>() with singleton { PrefsManager(instance<Application>()) }
    // One shared Gson for the whole container; singleton bindings are built on first request and
    // then reused.
    bind<Gson>() with singleton { Gson() }
    // Background work runs on the RxJava io scheduler, which grows its thread pool as needed and
    // suits blocking network and disk calls.
    bind<ThreadExecutor>() with singleton {
        object : ThreadExecutor { override val scheduler: Scheduler = Schedulers.io() }
    }
    // Results are delivered on the Android main thread, where views may be touched; the two
    // executors are bound under different types, so each is injected by its role.
    bind<PostThreadExecutor>() with singleton {
        object : PostThreadExecutor { override val scheduler: Scheduler = AndroidSchedulers.mainThread() }
    }
    // The `instance(...)` form registers an already existing object, so the container never
    // constructs StringProvider or DrawableProvider and every request gets that same object.
    bind<IStringProvider>() with instance(StringProvider)
    bind<IDrawableProvider>() with instance(DrawableProvider)

    // `instance()` here is resolved from the parameter type of ApiClient.create, so the container
    // must bind that type. Every Api below is created from this single Retrofit, so they share its
    // configuration.
    bind<Retrofit>() with singleton { ApiClient.create(instance()) }
    // Retrofit.create returns a generated implementation of the interface. As a singleton, each
    // Api proxy is built on first request and reused; the same pattern repeats for every Api down
    // to VersionApi.
    bind<AccountSettingsApi>() with singleton { instance<Retrofit>().create(AccountSettingsApi::class.java) }
    bind<ChangePasswordApi>() with singleton { instance<Retrofit>().create(ChangePasswordApi::class.java) }
    bind<LanguageApi>() with singleton { instance<Retrofit>().create(LanguageApi::class.java) }
    bind<ActivitiesApi>() with singleton { instance<Retrofit>().create(ActivitiesApi::class.java) }
    // Two different ActivitiesApi interfaces exist, so one is imported under an alias. Kodein keys
    // bindings by the full type, so both can be bound without clashing.
    bind<ActivityActivitiesApi>() with singleton { instance<Retrofit>().create(ActivityActivitiesApi::class.java) }
    bind<ApetitoApi>() with singleton { instance<Retrofit>().create(ApetitoApi::class.java) }
    bind<AuthApi>() with singleton { instance<Retrofit>().create(AuthApi::class.java) }
    bind<InvoicesApi>() with singleton { instance<Retrofit>().create(InvoicesApi::class.java) }
    bind<PaymentsApi>() with singleton { instance<Retrofit>().create(PaymentsApi::class.java) }
    bind<PlansApi>() with singleton { instance<Retrofit>().create(PlansApi::class.java) }
    bind<BoardingApi>() with singleton { instance<Retrofit>().create(BoardingApi::class.java) }
    bind<CalendarApi>() with singleton { instance<Retrofit>().create(CalendarApi::class.java) }
    bind<ChartsApi>() with singleton { instance<Retrofit>().create(ChartsApi::class.java) }
    bind<ChildrenApi>() with singleton { instance<Retrofit>().create(ChildrenApi::class.java) }
    bind<ChildContactsApi>() with singleton { instance<Retrofit>().create(ChildContactsApi::class.java) }
    bind<ProgramsApi>() with singleton { instance<Retrofit>().create(ProgramsApi::class.java) }
    bind<ChildDevelopmentSettingsApi>() with singleton { instance<Retrofit>().create(ChildDevelopmentSettingsApi::class.java) }
    bind<ObservationApi>() with singleton { instance<Retrofit>().create(ObservationApi::class.java) }
    bind<ClassesApi>() with singleton { instance<Retrofit>().create(ClassesApi::class.java) }
    bind<CountriesApi>() with singleton { instance<Retrofit>().create(CountriesApi::class.java) }
    bind<DocumentsApi>() with singleton { instance<Retrofit>().create(DocumentsApi::class.java) }
    bind<EmployeeApi>() with singleton { instance<Retrofit>().create(EmployeeApi::class.java) }
    bind<EventsApi>() with singleton { instance<Retrofit>().create(EventsApi::class.java) }
    // The aliased EventsApi is a separate interface from the one bound above, so it gets its own
    // binding and its own proxy.
    bind<RevampedEventsApi>() with singleton { instance<Retrofit>().create(RevampedEventsApi::class.java) }
    bind<GalleryApi>() with singleton { instance<Retrofit>().create(GalleryApi::class.java) }
    bind<GroupsApi>() with singleton { instance<Retrofit>().create(GroupsApi::class.java) }
    bind<ClosingDaysApi>() with singleton { instance<Retrofit>().create(ClosingDaysApi::class.java) }
    bind<HolidaysApi>() with singleton { instance<Retrofit>().create(HolidaysApi::class.java) }
    bind<InspirationsApi>() with singleton { instance<Retrofit>().create(InspirationsApi::class.java) }
    bind<InstituteOptionsApi>() with singleton { instance<Retrofit>().create(InstituteOptionsApi::class.java) }
    bind<InstituteSettingsApi>() with singleton { instance<Retrofit>().create(InstituteSettingsApi::class.java) }
    bind<InstitutionListsApi>() with singleton { instance<Retrofit>().create(InstitutionListsApi::class.java) }
    bind<MessagingApi>() with singleton { instance<Retrofit>().create(MessagingApi::class.java) }
    bind<NationalityApi>() with singleton { instance<Retrofit>().create(NationalityApi::class.java) }
    bind<NewsFeedApi>() with singleton { instance<Retrofit>().create(NewsFeedApi::class.java) }
    bind<NotificationsApi>() with singleton { instance<Retrofit>().create(NotificationsApi::class.java) }
    bind<StatusesApi>() with singleton { instance<Retrofit>().create(StatusesApi::class.java) }
    bind<PermissionsApi>() with singleton { instance<Retrofit>().create(PermissionsApi::class.java) }
    bind<ProductBoardApi>() with singleton { instance<Retrofit>().create(ProductBoardApi::class.java) }
    bind<RecipientsApi>() with singleton { instance<Retrofit>().create(RecipientsApi::class.java) }
    bind<RolesApi>() with singleton { instance<Retrofit>().create(RolesApi::class.java) }
    bind<SearchApi>() with singleton { instance<Retrofit>().create(SearchApi::class.java) }
    bind<StaffApi>() with singleton { instance<Retrofit>().create(StaffApi::class.java) }
    bind<StatusApi>() with singleton { instance<Retrofit>().create(StatusApi::class.java) }
    bind<MealsApi>() with singleton { instance<Retrofit>().create(MealsApi::class.java) }
    bind<SurveysApi>() with singleton { instance<Retrofit>().create(SurveysApi::class.java) }
    bind<UploadApi>() with singleton { instance<Retrofit>().create(UploadApi::class.java) }
    bind<VersionApi>() with singleton { instance<Retrofit>().create(VersionApi::class.java) }

    // The four constructor arguments are resolved by their parameter types from this container
    // when the session is first requested.
    bind<SessionManager>() with singleton { SessionManager(instance(), instance(), instance(), instance()) }
    // ISessionManager resolves to the SessionManager singleton rather than a new object. Code
    // asking for either type therefore sees the same session state.
    bind<ISessionManager>() with singleton { instance<SessionManager>() }
    // The same session object is also handed out as IInstitutionSelectedObservable, so listeners
    // for institution changes subscribe to the object that holds the session.
    bind<IInstitutionSelectedObservable>() with singleton { instance<SessionManager>() }

    bind<PermissionsDataSource>() with singleton {
        // Builds two separate PermissionRemoteModelMapper instances, one wrapped by the group
        // mapper and one passed on its own. Since the binding is a singleton, both are created
        // only once.
        PermissionsRemoteDataSource(instance(), PermissionsGroupRemoteModelMapper(PermissionRemoteModelMapper()), PermissionRemoteModelMapper())
    }
    // PermissionsManager lives for the whole container, so anything it caches is shared by every
    // screen that asks for IPermissionsManager.
    bind<IPermissionsManager>() with singleton { PermissionsManager(instance(), instance(), instance()) }
    // Provider binding: each request builds a new CheckPermissionsGranted with freshly resolved
    // arguments instead of reusing one.
    bind<CheckPermissionsGranted>() with provider { CheckPermissionsGranted(instance(), instance(), instance()) }
    // Kodein's generic bindings keep the full type argument, so this binding only matches
    // `SingleUseCase<Map<String, Boolean>>`. Because it delegates to the provider above, each
    // request still gets a new CheckPermissionsGranted.
    bind<SingleUseCase<Map<String, Boolean>>>() with provider { instance<CheckPermissionsGranted>() }

    // The session is looked up on use, in the app's container: its own chain (auth data source, user
    // mapper, the children's dates) needs this parser.
    bind<DateTimeManager>() with singleton {
        // The cast throws if the Application object is not KodeinAware. It runs when
        // DateTimeManager is first built. The lambda resolves its value only when DateTimeManager
        // calls it, so building this singleton does not itself resolve the session.
        val app = instance<Application>() as KodeinAware
        DateTimeManager({ app.direct.instance() }, instance())
    }
    // DateTimeParser, FromServerDateTimeParser and IDateTimeManager all resolve to the single
    // DateTimeManager, so parsing through any of them uses the same object and settings.
    bind<DateTimeParser>() with singleton { instance<DateTimeManager>() }
    bind<FromServerDateTimeParser>() with singleton { instance<DateTimeManager>() }
    bind<IDateTimeManager>() with singleton { instance<DateTimeManager>() }
    // The formatter's dependency is resolved by its parameter type; as a singleton, one formatter
    // serves the whole container.
    bind<DateFormatter>() with singleton { AppDateFormatter(instance()) }

    // The Ably-based real-time manager takes no injected arguments here. As a singleton, there is
    // one live-update manager for the whole container.
    bind<IRealTimeManager>() with singleton { AblyRealTimeManager() }
    // Both FileHelper and the download managers are given the Application rather than an Activity,
    // so they can live as long as the container.
    bind<IFileHelper>() with singleton { FileHelper(instance<Application>()) }
    // Each download manager also gets one injected dependency, resolved by its parameter type; the
    // media and file managers are separate singletons.
    bind<IMediaDownloadManager>() with singleton { MediaDownloadManager(instance<Application>(), instance()) }
    bind<IFilesDownloadManager>() with singleton { FilesDownloadManager(instance<Application>(), instance()) }

    /*
     * View mappers several features share.
     */
    bind<ModelMapper<MediaModelView, MediaModel>>() with provider { MediaViewModelMapper() }
    // Kodein matches type arguments exactly and in order. These bindings list the domain type
    // first, unlike the media mapper above, so a request must use the same order to find them.
    bind<ModelMapper<Country, CountryView>>() with provider { CountryViewModelMapper() }
    bind<ModelMapper<City, CityView>>() with provider { CityViewModelMapper() }
    bind<ModelMapper<Nationality, NationalityView>>() with provider { NationalityViewModelMapper() }
    bind<ModelMapper<Timezone, TimezoneView>>() with provider { TimezoneViewModelMapper() }
    bind<ModelMapper<Relation, ContactRelationView>>() with provider { RelationViewModelMapper() }
    bind<ModelMapper<ClassModel, ClassView>>() with provider { ClassViewModelMapper() }
    bind<ModelMapper<Group, GroupView>>() with provider { GroupViewModelMapper() }
    // The role mapper gets a new PermissionViewModelMapper on each request, plus one injected
    // dependency resolved by parameter type.
    bind<ModelMapper<Role, RoleView>>() with provider { RoleViewModelMapper(PermissionViewModelMapper(), instance()) }
    bind<ModelMapper<UserModel, UserModelView>>() with provider { UserModelViewMapper() }
    // The user mapper builds its own company and institution mappers on each request, so no mapper
    // state is shared between holders.
    bind<ModelMapper<User, UserViewModel>>() with provider {
        UserViewModelMapper(CompanyViewModelMapper(), InstitutionViewModelMapper())
    }
    // Because this is a provider, the injected argument is resolved again each time a comment
    // mapper is requested.
    bind<ModelMapper<CommentModel, CommentModelView>>() with provider { CommentViewModelMapper(instance()) }
    // UniModelMapper is a different key from ModelMapper, so this mapper can only be requested as
    // a UniModelMapper with these exact type arguments.
    bind<UniModelMapper<NewsFeedCommentActionsModel, NewsFeedCommentActionsModelView>>() with provider {
        NewsFeedCommentActionsViewModelMapper(instance())
    }
    // A plain mapper with no arguments; every request builds a new one.
    bind<ModelMapper<AttendingChildren, AttendingChildrenView>>() with provider { AttendingChildrenViewModelMapper() }
    // The nutrition values mapper is also bound as a UniModelMapper, so a ModelMapper request for
    // these types finds no binding.
    bind<UniModelMapper<ApetitoMealNutritionValuesModel, ApetitoMealNutritionValuesModelView>>() with provider {
        ApetitoMealNutritionValuesViewMapper()
    }
    bind<ModelMapper<ChildModel, ChildModelView>>() with provider {
        // Four arguments come from this container by parameter type, while
        // RegInfoInstitutionModelViewMapper is created fresh for each child mapper.
        ChildViewModelMapper(instance(), instance(), RegInfoInstitutionModelViewMapper(), instance(), instance())
    }

    /*
     * The app's version comes from this device, whether it must be updated from the server.
     */
    bind<AppVersionDataSource>() with singleton {
        // Each source receives one dependency resolved by its constructor parameter type. Both
        // sources are built once, when the version source is first requested.
        val local = AppVersionLocalDataSource(instance())
        val remote = AppVersionRemoteDataSource(instance())
        // An anonymous adapter merges the two sources into one AppVersionDataSource. The version
        // string is read from the local source, and the update check goes to the remote one. The
        // check takes the version as an argument, so a caller checking this device's version
        // passes in what getAppVersion emitted.
        object : AppVersionDataSource {
            override fun getAppVersion(): Single<String> = local.getAppVersion()
            override fun isUpdateRequired(appVersion: String): Single<UpdateRequiredResult> = remote.isUpdateRequired(appVersion)
        }
    }

    // Tagged binding: only a request that gives the tag "checkInstituteSettingsEnabledUseCase" and
    // this exact generic type finds it. Each such request builds a new CheckSettingsEnabled.
    bind<BaseSingleUseCase<Map<String, Boolean>, CheckSettingsEnabledParams>>("checkInstituteSettingsEnabledUseCase") with provider {
        CheckSettingsEnabled(instance(), instance(), instance())
    }

    // Each state bus is one object bound under two interfaces, publisher and observable. A publish
    // call through one type reaches subscribers that hold the other, and the pattern repeats for
    // every pair below.
    bind<IAddStaffStateObservable>() with instance(AddStaffStateManager)
    bind<IAddStaffStatePublisher>() with instance(AddStaffStateManager)
    // CommentsManager is an existing object, so the container never creates or disposes it; it
    // lives for the whole process.
    bind<ICommentsObservable>() with instance(CommentsManager)
    bind<ICommentsPublisher>() with instance(CommentsManager)
    bind<IEditeEmployeeViewObservable>() with instance(EditEmployeeViewManager)
    bind<IEditEmployeeViewPublisher>() with instance(EditEmployeeViewManager)
    bind<IExportFilterObservable>() with instance(ExportFilterManager)
    bind<IExportFilterPublisher>() with instance(ExportFilterManager)
    // Screens sharing group status changes must request these interface types, not the manager
    // itself, since only the interfaces are bound.
    bind<IGroupStatusObservable>() with instance(GroupStatusStateManager)
    bind<IGroupStatusPublisher>() with instance(GroupStatusStateManager)
    bind<IEditChildObservable>() with instance(EditChildStateManager)
    bind<IEditChildViewPublisher>() with instance(EditChildStateManager)
    // The main activity's state goes through the same pairing, so other screens can notify it
    // without holding a reference to it.
    bind<MainActivityStateObservable>() with instance(MainActivityStateManager)
    bind<MainActivityStatePublisher>() with instance(MainActivityStateManager)
    bind<IActivityStatePublisher>() with instance(ActivityStateManager)
    bind<IActivityStateObservable>() with instance(ActivityStateManager)
    bind<IInspirationsStateObservable>() with instance(InspirationStateManager)
    bind<IInspirationsStatePublisher>() with instance(InspirationStateManager)
    bind<IHolidayStatePublisher>() with instance(HolidayStateManager)
    bind<IHolidayStateObservable>() with instance(HolidayStateManager)
    // The user state bus is shared the same way; any publisher and observer get the identical
    // UserStateManager object.
    bind<IUserStatePublisher>() with instance(UserStateManager)
    bind<IUserStateObservable>() with instance(UserStateManager)
    bind<ICOELLinksStatePublisher>() with instance(COELLinksStateManager)
    // The observing side of this pair is typed ICOELLinksStateObserver, so that is the name to
    // request.
    bind<ICOELLinksStateObserver>() with instance(COELLinksStateManager)
    bind<IChildDevelopmentFilterStatePublisher>() with instance(ChildDevelopmentFilterStateManager)
    bind<IChildDevelopmentFilterStateObservable>() with instance(ChildDevelopmentFilterStateManager)
    bind<IContactStatePublisher>() with instance(ContactStateManager)
    bind<IContactStateObservable>() with instance(ContactStateManager)
    bind<INotificationStatePublisher>() with instance(NotificationStateManager)
    bind<INotificationStateObservable>() with instance(NotificationStateManager)
    // The messages observable interface is spelled IMessagesStateObesrvable, and a request must
    // use that exact type.
    bind<IMessagesStateObesrvable>() with instance(MessagesManager)
    bind<IMessagesStatePublisher>() with instance(MessagesManager)
    bind<IBillingObservable>() with instance(BillingManager)
    bind<IBillingPublisher>() with instance(BillingManager)
    // Classes state and institution overview state are separate buses, each with its own manager
    // object.
    bind<IClassesPublisher>() with instance(ClassesStateManager)
    bind<IClassesObservable>() with instance(ClassesStateManager)
    bind<IInstitutionOverViewPublisher>() with instance(InstitutionOverViewStateManager)
    bind<IInstitutionOverViewObservable>() with instance(InstitutionOverViewStateManager)
    // Status updates, leave state and advanced meal state each get their own pair, so a subscriber
    // only sees events from the bus it asked for.
    bind<IStatusUpdatedPublisher>() with instance(StatusUpdatedStateManager)
    bind<IStatusUpdatedObservable>() with instance(StatusUpdatedStateManager)
    bind<ILeaveStatePublisher>() with instance(LeaveStateManager)
    bind<ILeaveStateObservable>() with instance(LeaveStateManager)
    bind<IAdvancedMealStatePublisher>() with instance(AdvancedMealStateManager)
    bind<IAdvancedMealStateObserver>() with instance(AdvancedMealStateManager)
    // The calendar bus is the last pair. As with the others, binding the same type twice in this
    // module would be rejected by Kodein unless overriding is allowed.
    bind<ICalendarObservable>() with instance(CalendarManager)
    bind<ICalendarPublisher>() with instance(CalendarManager)
}
