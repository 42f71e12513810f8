/*
 * Kodein bindings for the lists feature. One data source is shared by the container, the two view
 * models are fetched from the store of their owner, and a flow controller is made per activity.
 * ListsViewModel goes through its nested Factory. ListsOptionsViewModel goes through the viewModel
 * helper at the end, which turns a creation lambda into a ViewModelProvider.Factory. The use cases
 * are built anew on each factory call.
 */
package eu.soldebex.android.app.lists.di

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.soldebex.domain.lists.InstitutionListsDataSource
import com.soldebex.domain.lists.LoadInstitutionLists
import com.soldebex.domain.lists.LoadInstitutionListsDocument

import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.common.presentation.dialogs.BaseBottomSheetDialogFragment
import eu.soldebex.android.app.lists.presentation.ListsFlow
import eu.soldebex.android.app.lists.presentation.ListsFlowController
import eu.soldebex.android.app.lists.presentation.ListsOptionsViewModel
import eu.soldebex.android.app.lists.presentation.ListsViewModel
import eu.soldebex.data.lists.InstitutionListsRemoteDataSource
import eu.soldebex.data.lists.InstitutionListsRemoteMapper

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.singleton

/**
 * The institution's lists: the data source, the lists screen, its options sheet and their flow.
 */
val listsModule = Kodein.Module(name = "listsModule") {
    // A singleton, so it is built on first request and the same instance is then returned for the
    // container's lifetime.
    bind<InstitutionListsDataSource>() with singleton { InstitutionListsRemoteDataSource(instance(), InstitutionListsRemoteMapper()) }

    // The Factory and use case are built on every call, but ViewModelProvider returns the
    // fragment's existing ListsViewModel when its store already has one.
    bind<ListsViewModel>() with factory { fragment: Fragment ->
        ViewModelProvider(fragment, ListsViewModel.Factory(
            instance(), instance(), instance(), instance(),
            LoadInstitutionLists(instance(), instance(), instance(), instance())
        )).get(ListsViewModel::class.java)
    }
    // Kodein keys factories by argument type, so this binding must be requested with a
    // BaseBottomSheetDialogFragment argument. The view model then lives in the sheet's own store.
    bind<ListsOptionsViewModel>() with factory { fragment: BaseBottomSheetDialogFragment ->
        viewModel(fragment) {
            ListsOptionsViewModel(instance(), instance(), instance(), instance(),
                LoadInstitutionListsDocument(instance(), instance(), instance(), instance()))
        }
    }
    // Each call makes a new controller bound to the given activity.
    bind<ListsFlow>() with factory { activity: BaseActivity -> ListsFlowController(activity) }
}

/**
 * ViewModelProvider calls create only when the owner's store has no T. The modelClass argument is
 * ignored, and whatever the lambda returns is handed back as V.
 */
private inline fun <reified T : ViewModel> viewModel(owner: ViewModelStoreOwner, crossinline create: () -> T): T =
    ViewModelProvider(owner, object : ViewModelProvider.Factory {
        // The cast is unchecked because V comes from the provider. It holds because get always
        // asks for T::class.java, which is also what the lambda returns.
        @Suppress("UNCHECKED_CAST")
        override fun <V : ViewModel> create(modelClass: Class<V>): V = create() as V
    }).get(T::class.java)
