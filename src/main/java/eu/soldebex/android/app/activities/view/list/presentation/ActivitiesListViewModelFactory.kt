/*
 * Lets the lifecycle library build the activities list view model, which needs constructor
 * arguments a default factory cannot supply. The factory stores the application, the session and
 * permission managers, the string provider, the activity state observable held as
 * activitiesStatePublisher, the load and delete use cases and the item-to-view mapper. Each call
 * to create with a matching class passes them to a new view model.
 */
package eu.soldebex.android.app.activities.view.list.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activities.DeleteActivityParams
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.LoadActivitiesParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.ActivitiesModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ActivitiesListViewModelFactory(private val application: Application,
                                     private val sessionManager: ISessionManager,
                                     private val permissionsManager: IPermissionsManager,
                                     private val stringProvider: IStringProvider,
                                     private val activitiesStatePublisher: IActivitiesStateObservable,
                                     private val loadActivities: BaseSingleUseCase<ActivitiesModel, LoadActivitiesParams>,
                                     private val activitiesViewMapper: ModelMapper<ActivitiesItemModel, ActivitiesModelView>,
                                     private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>)
    : ViewModelProvider.Factory {

    @SuppressWarnings("unchecked")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check passes for ActivitiesListViewModel and for any supertype of it, such as
        // ViewModel.
        if (modelClass.isAssignableFrom(ActivitiesListViewModel::class.java)) {
            // The unchecked cast to T holds because T has just been shown to be a supertype of the
            // built class.
            return ActivitiesListViewModel(application, sessionManager, permissionsManager, stringProvider,
                    activitiesStatePublisher, loadActivities, activitiesViewMapper, deleteActivity) as T
        }
        // Any unrelated class is rejected here, so this factory builds only the list view model.
        throw IllegalArgumentException("Unknown view model class")
    }
}
