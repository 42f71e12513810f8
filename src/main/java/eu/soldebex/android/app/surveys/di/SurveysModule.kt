/*
 * Declares the Kodein bindings for the survey feature. Data sources and use cases are built by
 * hand inside the binding closures, with their remaining dependencies resolved by type through
 * instance(). Screen view models are bound as factories keyed by a Fragment and fetched through
 * the viewModel helper, so each fragment gets its own ViewModelProvider-scoped instance. The
 * survey state and filter managers are single objects bound under both their publisher and
 * observer interfaces, which is how an event raised by one screen reaches another.
 */
package eu.soldebex.android.app.surveys.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.surveys.CheckSurveyWithCheckInParams
import com.soldebex.domain.surveys.CheckSurveysWithCheckIn
import com.soldebex.domain.surveys.LoadSurveyAnswersQuestions
import com.soldebex.domain.surveys.LoadSurveyAnswersQuestionsAndSummary
import com.soldebex.domain.surveys.LoadSurveyDetails
import com.soldebex.domain.surveys.LoadSurveyDetailsTabs
import com.soldebex.domain.surveys.LoadSurveyHistory
import com.soldebex.domain.surveys.LoadSurveyIndividualInstanceDetails
import com.soldebex.domain.surveys.LoadSurveyInstancesMeta
import com.soldebex.domain.surveys.LoadSurveyResponseDetails
import com.soldebex.domain.surveys.LoadSurveysList
import com.soldebex.domain.surveys.SkipSurvey
import com.soldebex.domain.surveys.SubmitSurveyAnswers
import com.soldebex.domain.surveys.SurveysDataSource
import com.soldebex.domain.surveys.UpdateSurveyAnswers
import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver
import com.soldebex.domain.surveys.manager.ISurveyManagerStatePublisher
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.android.app.surveys.actionsMenu.SurveyActionsMenuViewModel
import eu.soldebex.android.app.surveys.details.SurveyDetailsViewModel
import eu.soldebex.android.app.surveys.details.SurveyDetailsViewModelFactory
import eu.soldebex.android.app.surveys.details.individual.presentation.SurveyIndividualViewModel
import eu.soldebex.android.app.surveys.details.individual.presentation.SurveyIndividualViewModelFactory
import eu.soldebex.android.app.surveys.filter.SurveyFilterViewModel
import eu.soldebex.android.app.surveys.flow.SurveysFlow
import eu.soldebex.android.app.surveys.flow.SurveysFlowController
import eu.soldebex.android.app.surveys.history.SurveyHistoryViewModel
import eu.soldebex.android.app.surveys.history.UserModelViewMapper
import eu.soldebex.android.app.surveys.list.container.SurveyListContainerViewModel
import eu.soldebex.android.app.surveys.list.presentation.SurveyListViewModel
import eu.soldebex.android.app.surveys.list.presentation.SurveyListViewModelFactory
import eu.soldebex.android.app.surveys.manager.SurveyStateManager
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterObservable
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterPublisher
import eu.soldebex.android.app.surveys.notifier.SurveyFilterManager
import eu.soldebex.android.app.surveys.recipients.SelectedRecipientViewMapper
import eu.soldebex.android.app.surveys.recipients.SurveyRecipientsViewModel
import eu.soldebex.android.app.surveys.response.SurveyResponseViewModel
import eu.soldebex.android.app.surveys.response.SurveyResponseViewModelFactory
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyViewModel
import eu.soldebex.android.app.surveys.submit.presentation.SubmitSurveyViewModelFactory
import eu.soldebex.android.app.surveys.submit.presentation.mapper.SurveyItemOptionViewMapper
import eu.soldebex.android.app.surveys.submit.presentation.mapper.SurveyQuestionsRequestModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.classes.UserModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.ChildModelRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.MetaRemoteModelMapper
import eu.soldebex.data.common.source.remote.mappers.PaginationMetaRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumProgramRemoteModelMapper
import eu.soldebex.data.children.development.programs.mappers.CurriculumRemoteModelMapper
import eu.soldebex.data.institutions.mappers.InstitutionModelRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingRemoteModelMapper
import eu.soldebex.data.institutions.settings.mappers.InstituteSettingsRemoteModelMapper
import eu.soldebex.data.permissions.PermissionRemoteModelMapper
import eu.soldebex.data.roles.RoleRemoteModelMapper
import eu.soldebex.data.surveys.SurveyQuestionMapper
import eu.soldebex.data.surveys.SurveysRemoteDataSource
import eu.soldebex.data.surveys.mappers.SurveyDetailsResponseRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyIndividualClassSummaryRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyIndividualRecipientReplyRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyIndividualStaffRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyInstanceIndividualRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyInstanceMetaInfoRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyQuestionOptionsRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyQuestionRequestRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyRecipientRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyReplyRemoteMapper
import eu.soldebex.data.surveys.mappers.SurveyResponseRemoteItemMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * The survey screens (list, filter, recipients, details, replies, history and the submit dialog),
 * the surveys data source the rest of the app asks for, and the buses linking the survey screens.
 * The recipients search use case comes from the recipients module.
 */
val surveysModule = Kodein.Module(name = "surveysModule") {
    // singleton: the remote data source and its whole mapper graph are built once per Kodein
    // container, on the first request.
    bind<SurveysDataSource>() with singleton {
        // optionsMapper and recipientMapper are each shared by several of the mappers below
        // instead of being built per use.
        val optionsMapper = SurveyQuestionOptionsRemoteMapper()
        val recipientMapper = SurveyRecipientRemoteMapper()
        // The same classMapper feeds the role, user and child mappers.
        val classMapper = ClassRemoteModelMapper()
        // The trailing instance() is resolved from the constructor parameter's type.
        val institutionMapper = InstitutionModelRemoteModelMapper(
            InstituteSettingsRemoteModelMapper(InstituteSettingRemoteModelMapper()),
            CurriculumRemoteModelMapper(CurriculumProgramRemoteModelMapper()),
            instance()
        )
        // Arguments are positional, so their order must match the SurveysRemoteDataSource
        // constructor; SurveyIndividualClassSummaryRemoteMapper is built twice, as two separate
        // objects.
        SurveysRemoteDataSource(
            instance(),
            SurveyDetailsResponseRemoteMapper(recipientMapper, optionsMapper),
            SurveyQuestionRequestRemoteMapper(),
            SurveyResponseRemoteItemMapper(instance()),
            MetaRemoteModelMapper(PaginationMetaRemoteModelMapper()),
            SurveyReplyRemoteMapper(instance(), recipientMapper, optionsMapper),
            SurveyInstanceMetaInfoRemoteMapper(instance()),
            SurveyInstanceIndividualRemoteMapper(
                SurveyIndividualStaffRemoteMapper(SurveyIndividualRecipientReplyRemoteMapper(instance()), SurveyIndividualClassSummaryRemoteMapper()),
                SurveyIndividualClassSummaryRemoteMapper(),
                optionsMapper
            ),
            UserModelRemoteModelMapper(
                RoleRemoteModelMapper(PermissionRemoteModelMapper(), classMapper),
                classMapper,
                ChildModelRemoteModelMapper(classMapper, instance()),
                institutionMapper
            )
        )
    }
    // Tagged binding: consumers must ask for this exact generic type with the tag
    // "CheckSurveysWithCheckIn"; provider builds a new use case on every request.
    bind<BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>>("CheckSurveysWithCheckIn") with provider {
        CheckSurveysWithCheckIn(instance(), instance(), instance(), instance())
    }
    // Publisher and observer both resolve to the single SurveyStateManager object, so a reply
    // published through one interface reaches subscribers of the other, such as the reload in
    // SurveyIndividualViewModel.
    bind<ISurveyManagerStatePublisher>() with instance(SurveyStateManager)
    bind<ISurveyManagerStateObserver>() with instance(SurveyStateManager)
    // Likewise one SurveyFilterManager object serves both filter interfaces.
    bind<ISurveyFilterPublisher>() with instance(SurveyFilterManager)
    bind<ISurveyFilterObservable>() with instance(SurveyFilterManager)

    // Keyed by the activity: every lookup creates a new SurveysFlowController bound to the
    // activity passed in.
    bind<SurveysFlow>() with factory { activity: BaseActivity -> SurveysFlowController(activity) }

    // Each call builds a new Factory and resolves its instance() arguments, but ViewModelProvider
    // only uses it when the fragment has no SurveyListContainerViewModel stored yet; later calls
    // for the same fragment get the stored one.
    bind<SurveyListContainerViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyListContainerViewModel.Factory(instance(), instance(), instance(), instance(), instance()))
    }
    // LoadSurveysList is constructed here, and the recipient mapper uses the NORMAL type, unlike
    // the SEARCH type used for recipients.
    bind<SurveyListViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyListViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadSurveysList(instance(), instance(), instance(), instance()),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()),
            instance(), instance()
        ))
    }
    bind<SurveyFilterViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyFilterViewModel.Factory(instance(), instance(), instance(), instance(), instance(), instance(), instance()))
    }
    // The explicit type argument selects the SingleUseCase<List<Recipient>> binding; Kodein throws
    // at lookup time if no binding of that exact type exists.
    bind<SurveyRecipientsViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyRecipientsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            instance<SingleUseCase<List<Recipient>>>(),
            RecipientViewModelMapper(RecipientViewModelMapper.Type.SEARCH, instance()),
            SelectedRecipientViewMapper(),
            instance()
        ))
    }
    // All four dependencies resolve by the Factory's parameter types.
    bind<SurveyActionsMenuViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyActionsMenuViewModel.Factory(instance(), instance(), instance(), instance()))
    }
    // LoadSurveyHistory and UserModelViewMapper are built per Factory, so a fresh pair is used
    // only when a view model is actually created.
    bind<SurveyHistoryViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyHistoryViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadSurveyHistory(instance(), instance(), instance(), instance()),
            UserModelViewMapper()
        ))
    }
    // LoadSurveyDetailsTabs is built here; the other instance() arguments resolve by the factory's
    // parameter types.
    bind<SurveyDetailsViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadSurveyDetailsTabs(instance(), instance(), instance()),
            instance()
        ))
    }
    // Five use cases are built per Factory; the two trailing instance() arguments resolve by type,
    // and a publisher or observer request resolves to the shared SurveyStateManager.
    bind<SurveyIndividualViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyIndividualViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadSurveyInstancesMeta(instance(), instance(), instance(), instance()),
            LoadSurveyDetails(instance(), instance(), instance(), instance()),
            LoadSurveyIndividualInstanceDetails(instance(), instance(), instance(), instance()),
            LoadSurveyAnswersQuestions(instance(), instance()),
            LoadSurveyAnswersQuestionsAndSummary(instance(), instance()),
            instance(), instance()
        ))
    }
    // LoadSurveyResponseDetails is built here; as with every binding here, nothing built in this
    // block is used unless a new view model is created.
    bind<SurveyResponseViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SurveyResponseViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadSurveyResponseDetails(instance(), instance(), instance(), instance()),
            instance()
        ))
    }
    // The submit dialog's view model gets its mappers and the submit, update and skip use cases as
    // fresh objects; the remaining arguments resolve by type.
    bind<SubmitSurveyViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SubmitSurveyViewModelFactory(
            instance(), instance(), instance(), instance(),
            SurveyItemOptionViewMapper(),
            SurveyQuestionsRequestModelMapper(),
            SubmitSurveyAnswers(instance(), instance(), instance(), instance()),
            UpdateSurveyAnswers(instance(), instance(), instance(), instance()),
            SkipSurvey(instance(), instance(), instance(), instance()),
            instance(),
            SurveyQuestionMapper(),
            instance()
        ))
    }
}

/**
 * Returns the view model of type T stored in the owner's ViewModelStore, creating it with factory
 * only if absent; the reified T supplies the class, so each binding's declared type picks which
 * view model is fetched. With a fragment as owner, one instance survives configuration changes
 * until the fragment's store is cleared.
 */
private inline fun <reified T : ViewModel> viewModel(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): T =
    ViewModelProvider(owner, factory).get(T::class.java)
