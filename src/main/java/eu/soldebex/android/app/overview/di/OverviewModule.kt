/*
 * Registers the dashboard's view models with Kodein as factories keyed on their owner. Each call
 * asks ViewModelProvider for the model held by the given fragment or activity, so the model is
 * built only the first time for that owner and later calls return the same instance. The provider
 * factory and its use cases, several of which wrap a fresh classesDataSource(), are still
 * constructed on every call even when the existing model is returned. The flow controller binding
 * only wraps the given activity.
 */
package eu.soldebex.android.app.overview.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.classes.LoadClassStatuses
import com.soldebex.domain.classes.LoadInstitutionInfo
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.groups.LoadGroupStatuses
import com.soldebex.domain.overview.LoadDashboardStatus
import com.soldebex.domain.overview.LoadInsitiuteStatusData
import com.soldebex.domain.status.LoadDashboardClasses
import com.soldebex.domain.user.CallRefreshUser
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.android.app.overview.classes.flow.InstituteClassesListFlowController
import eu.soldebex.android.app.overview.classes.presentation.ClassesModelFactory
import eu.soldebex.android.app.overview.classes.presentation.ClassesViewModel
import eu.soldebex.android.app.overview.presentation.OverviewViewModel
import eu.soldebex.android.app.overview.presentation.OverviewViewModelFactory
import eu.soldebex.android.app.overview.status.presentation.StatusDetailsViewModel
import eu.soldebex.android.app.overview.status.presentation.StatusDetailsViewModelFactory
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusTabMapper
import eu.soldebex.android.app.overview.statuses_tabs_widget.StatusesTabsWidgetViewModel
import eu.soldebex.data.overview.StatusDataRemoteDataSource
import eu.soldebex.data.overview.StatusDataRemoteModelMapper
import eu.soldebex.data.overview.StatusRemoteDataSource
import eu.soldebex.data.status.mapper.StatusRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance

/**
 * The institute dashboard: its overview, status-detail and status-tabs view models live in the
 * fragment, the class list in the activity.
 */
val overviewModule = Kodein.Module(name = "overviewModule") {
    // Eleven arguments in the order OverviewViewModel takes them. CallRefreshUser is requested by
    // its concrete type in fifth place, where the model expects refreshUser.
    bind<OverviewViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, OverviewViewModelFactory(
            instance(), instance(), instance(), instance(),
            instance<CallRefreshUser>(),
            instance(), instance(), instance(), instance(),
            LoadInstitutionInfo(instance(), instance(), instance(), classesDataSource()),
            instance()
        )).get(OverviewViewModel::class.java)
    }
    // Held by the fragment it is called with. Its status-data use case reads from a new
    // StatusDataRemoteDataSource.
    bind<StatusDetailsViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, StatusDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadInsitiuteStatusData(instance(), instance(), StatusDataRemoteDataSource(instance(), StatusDataRemoteModelMapper()))
        )).get(StatusDetailsViewModel::class.java)
    }
    // Keyed on the fragment that hosts a StatusesTabsWidget, so each such fragment keeps its own
    // tab state. The three loaders serve the institute, class and group scopes in turn.
    bind<StatusesTabsWidgetViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, StatusesTabsWidgetViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadDashboardStatus(instance(), instance(), StatusRemoteDataSource(instance(), StatusRemoteModelMapper(instance())), instance()),
            LoadClassStatuses(instance(), instance(), classesDataSource()),
            LoadGroupStatuses(instance(), instance(), instance(), instance()),
            StatusTabMapper()
        )).get(StatusesTabsWidgetViewModel::class.java)
    }
    // Scoped to the activity rather than a fragment, so all callers passing the same activity
    // share one ClassesViewModel.
    bind<ClassesViewModel>() with factory { activity: BaseActivity ->
        ViewModelProvider(activity, ClassesModelFactory(
            instance(), instance(), instance(), instance(),
            LoadDashboardClasses(instance(), instance(), classesDataSource(), instance()),
            instance<ModelMapper<ClassModel, ClassView>>(),
            instance(), instance(), instance(), instance(), instance()
        )).get(ClassesViewModel::class.java)
    }
    // Not a view model: a new controller is built on each call and holds the activity it navigates
    // from.
    bind<InstituteClassesListFlowController>() with factory { activity: BaseActivity -> InstituteClassesListFlowController(activity) }
}
