/*
 * Kodein bindings for the search screens. The SearchManager object is bound both as publisher and
 * as observable, so published searches reach the same instance that observers subscribe to. The
 * SearchDataSource is a singleton whose result mapper combines news feed, user, class and child
 * institution mappers. Each view model binding is a factory keyed by its owner and resolved
 * through ViewModelProvider. The two helpers at the end take either a ready
 * ViewModelProvider.Factory or a plain constructor lambda.
 */
package eu.soldebex.android.app.search.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.profile.LoadChildSensitiveData
import com.soldebex.domain.entities.NewsFeedBaseItemModel
import com.soldebex.domain.search.SearchDataSource
import com.soldebex.domain.search.usecases.LoadSearchHistoryUseCase
import com.soldebex.domain.search.usecases.LoadSearchResultTabs
import com.soldebex.domain.search.usecases.LoadSearchResultUseCase
import com.soldebex.domain.search.usecases.LoadShortcutsUseCase
import com.soldebex.domain.search.usecases.SaveSearchHistoryUseCase
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.fragments.BaseFragment
import eu.soldebex.android.app.entities.NewsFeedBaseItemModelView
import eu.soldebex.android.app.search.base.BaseSearchViewModel
import eu.soldebex.android.app.search.filter.SearchFilterViewModel
import eu.soldebex.android.app.search.navigation.flow.SearchFlow
import eu.soldebex.android.app.search.navigation.flow.SearchFlowController
import eu.soldebex.android.app.search.notifier.ISearchObservable
import eu.soldebex.android.app.search.notifier.ISearchPublisher
import eu.soldebex.android.app.search.notifier.SearchManager
import eu.soldebex.android.app.search.result.all.SearchResultAllViewModel
import eu.soldebex.android.app.search.result.newsfeed.SearchResultNewsFeedViewModel
import eu.soldebex.android.app.search.result.people.SearchResultPeopleViewModel
import eu.soldebex.android.app.search.result.presentation.SearchResultViewModel
import eu.soldebex.android.app.search.searchView.presentation.SearchViewViewModel
import eu.soldebex.android.app.search.searchbarList.presentation.SearchbarViewModel
import eu.soldebex.data.children.details.ChildInstitutionsRemoteModelMapper
import eu.soldebex.data.classes.ClassRemoteModelMapper
import eu.soldebex.data.entities.NewsFeedItemModelRemote
import eu.soldebex.data.search.SearchRemoteDataSource
import eu.soldebex.data.search.mappers.ChildClassRemoteModelMapper
import eu.soldebex.data.search.mappers.SearchHistoryRemoteModelMapper
import eu.soldebex.data.search.mappers.SearchResultRemoteModelMapper
import eu.soldebex.data.search.mappers.UserSearchResultRemoteModelMapper
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The search screens: the search page with history and shortcuts, the suggestions while typing,
 * the result tabs and their filter. The news feed item mappers and observable come from the news
 * feed module, the children data source from the children module.
 */
val searchModule = Kodein.Module(name = "searchModule") {
    // The same object is behind both interfaces.
    bind<ISearchPublisher>() with instance(SearchManager)
    bind<ISearchObservable>() with instance(SearchManager)

    bind<SearchDataSource>() with singleton {
        // One class mapper is shared by the user result mapper and the result mapper.
        val classMapper = ClassRemoteModelMapper()
        SearchRemoteDataSource(
            instance(),
            SearchHistoryRemoteModelMapper(),
            SearchResultRemoteModelMapper(
                instance<ModelMapper<NewsFeedItemModelRemote, NewsFeedBaseItemModel>>(),
                UserSearchResultRemoteModelMapper(ChildClassRemoteModelMapper(), classMapper, instance()),
                classMapper,
                ChildInstitutionsRemoteModelMapper(),
                instance()
            )
        )
    }

    // A new controller for each call, tied to the activity passed in.
    bind<SearchFlow>() with factory { activity: BaseActivity -> SearchFlowController(activity) }

    bind<BaseSearchViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, BaseSearchViewModel.Factory(
            instance(), instance(), instance(), instance(), instance(), instance(),
            LoadChildSensitiveData(instance(), instance(), instance("childrenDataSource"), instance())
        ))
    }
    bind<SearchViewViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SearchViewViewModel.Factory(
            instance(), instance(), instance(), instance(), instance(),
            LoadSearchHistoryUseCase(instance(), instance(), instance(), instance()),
            LoadShortcutsUseCase(instance(), instance(), instance(), instance(), instance("checkInstituteSettingsEnabledUseCase")),
            instance(),
            LoadChildSensitiveData(instance(), instance(), instance("childrenDataSource"), instance())
        ))
    }
    bind<SearchbarViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            SearchbarViewModel(
                instance(), instance(), instance(), instance(),
                LoadSearchResultUseCase(instance(), instance(), instance(), instance()),
                SaveSearchHistoryUseCase(instance(), instance(), instance(), instance()),
                instance()
            )
        }
    }
    bind<SearchResultViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            SearchResultViewModel(
                instance(), instance(), instance(), instance(),
                LoadSearchResultTabs(instance(), instance(), instance(), instance()),
                instance(), instance()
            )
        }
    }
    bind<SearchResultAllViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment) {
            SearchResultAllViewModel(
                instance(), instance(), instance(), instance(),
                LoadSearchResultUseCase(instance(), instance(), instance(), instance()),
                instance<ModelMapper<NewsFeedBaseItemModel, NewsFeedBaseItemModelView>>(),
                instance(),
                instance("checkInstituteSettingsEnabledUseCase")
            )
        }
    }
    bind<SearchResultPeopleViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SearchResultPeopleViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadSearchResultUseCase(instance(), instance(), instance(), instance()),
            instance()
        ))
    }
    // The factory argument is typed BaseFragment rather than Fragment, so the lookup must be made
    // with a BaseFragment argument type for Kodein to find it.
    bind<SearchResultNewsFeedViewModel>() with factory { fragment: BaseFragment ->
        viewModel(fragment, SearchResultNewsFeedViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadSearchResultUseCase(instance(), instance(), instance(), instance()),
            instance(), instance(), instance(),
            instance("checkInstituteSettingsEnabledUseCase")
        ))
    }
    bind<SearchFilterViewModel>() with factory { fragment: Fragment ->
        viewModel(fragment, SearchFilterViewModel.Factory(instance(), instance(), instance(), instance(), instance()))
    }
}

/**
 * Returns the owner's stored view model of class T, or creates one with factory when there is
 * none.
 */
private inline fun <reified T : ViewModel> viewModel(owner: ViewModelStoreOwner, factory: ViewModelProvider.Factory): T =
    ViewModelProvider(owner, factory).get(T::class.java)

/**
 * Wraps a constructor lambda in a Factory. The requested modelClass is ignored and the cast is
 * unchecked, which holds because get is always called with T's own class.
 */
private inline fun <reified T : ViewModel> viewModel(owner: ViewModelStoreOwner, crossinline create: () -> T): T =
    viewModel(owner, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = create() as V
    })
