/*
 * Declares the Kodein bindings for calendar activities. The data source is one singleton built on
 * remote mappers, and the view mapper is a provider, so a new one is made per request. The create,
 * edit and details view models are factory bindings that take the asking fragment. Each builds its
 * use cases anew from instance() arguments and passes them to a ViewModelProvider.Factory. The
 * private viewModel extension then returns the fragment's stored instance, so asking twice for one
 * fragment gives the same view model.
 */
package eu.soldebex.android.app.activity.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.activity.ActivityDataSource
import com.soldebex.domain.activity.CreateActivities
import com.soldebex.domain.activity.DeleteActivity
import com.soldebex.domain.activity.EditActivity
import com.soldebex.domain.activity.LoadActivityDetails
import eu.soldebex.android.app.activity.create.presentation.ActivityDetailsViewModelMapper
import eu.soldebex.android.app.activity.create.presentation.CreateActivityViewModel
import eu.soldebex.android.app.activity.create.presentation.CreateActivityViewModelFactory
import eu.soldebex.android.app.activity.details.presentaion.ActivityDetailsViewModel
import eu.soldebex.android.app.activity.details.presentaion.ActivityDetailsViewModelFactory
import eu.soldebex.android.app.activity.edit.presentation.EditActivityViewModel
import eu.soldebex.android.app.activity.edit.presentation.EditActivityViewModelFactory
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.mappers.RecipientViewModelMapper
import eu.soldebex.data.activity.ActivityRemoteDataSource
import eu.soldebex.data.activity.mappers.ActivityDetailsRemoteModelMapper
import eu.soldebex.data.activity.mappers.CreateActivityRequestModelMapper
import eu.soldebex.data.recipients.RecipientRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

/**
 * Calendar activities: the data source and the create, edit and details screens' view models.
 */
val activityModule = Kodein.Module(name = "activityModule") {
    // One remote data source is shared by every use case resolved from this container.
    bind<ActivityDataSource>() with singleton {
        ActivityRemoteDataSource(instance(), ActivityDetailsRemoteModelMapper(RecipientRemoteModelMapper()), CreateActivityRequestModelMapper())
    }
    // provider, not singleton: each injection gets its own mapper instance.
    bind<ActivityDetailsViewModelMapper>() with provider {
        ActivityDetailsViewModelMapper(RecipientViewModelMapper(RecipientViewModelMapper.Type.NORMAL, instance()), instance(), instance())
    }

    // The fragment argument decides which ViewModelStoreOwner holds the view model; server time
    // comes from the binding tagged "callGetServerTime".
    bind<CreateActivityViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(CreateActivityViewModelFactory(
            instance(), instance(), instance(), instance(),
            CreateActivities(instance(), instance(), instance(), instance()),
            instance("callGetServerTime"),
            instance<ActivityDetailsViewModelMapper>(),
            instance()
        ))
    }
    // Edit needs LoadActivityDetails as well, to fill the form before saving.
    bind<EditActivityViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(EditActivityViewModelFactory(
            instance(), instance(), instance(), instance(),
            EditActivity(instance(), instance(), instance(), instance()),
            instance("callGetServerTime"),
            instance<ActivityDetailsViewModelMapper>(),
            instance(),
            LoadActivityDetails(instance(), instance(), instance())
        ))
    }
    // The details screen gets fresh load and delete use cases; each instance() is resolved from
    // the type of the parameter it is passed to.
    bind<ActivityDetailsViewModel>() with factory { fragment: BaseFragment ->
        fragment.viewModel(ActivityDetailsViewModelFactory(
            instance(), instance(), instance(), instance(),
            LoadActivityDetails(instance(), instance(), instance()),
            DeleteActivity(instance(), instance(), instance(), instance()),
            instance<ActivityDetailsViewModelMapper>(),
            instance()
        ))
    }
}

/**
 * The view model of this owner, made by [factory] only when the owner has none yet.
 */
private inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(factory: ViewModelProvider.Factory): T =
    ViewModelProvider(this, factory).get(T::class.java)
