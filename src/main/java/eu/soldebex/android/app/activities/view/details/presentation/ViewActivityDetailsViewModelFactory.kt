/*
 * Lets the lifecycle library build the activity details view model, which needs constructor
 * arguments that a default factory cannot supply. The factory holds the application, the session
 * and permission managers, the string provider, the use cases that load child activity details and
 * delete an activity, the mapper from activity items to views, and the activity state publisher
 * and observable. Each call to create with a matching class passes all of them to a new view
 * model.
 */
package eu.soldebex.android.app.activities.view.details.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activities.DeleteActivityParams
import com.soldebex.domain.activities.IActivitiesStateObservable
import com.soldebex.domain.activities.IActivitiesStatePublisher
import com.soldebex.domain.activities.LoadChildActivityDetailsParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivitiesItemModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.ActivitiesModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ViewActivityDetailsViewModelFactory(private val application: Application,
                                          private val sessionManager: ISessionManager,
                                          private val permissionsManager: IPermissionsManager,
                                          private val stringProvider: IStringProvider,
                                          private val loadChildActivityDetails: BaseSingleUseCase<ActivitiesItemModel, LoadChildActivityDetailsParams>,
                                          private val activitiesViewMapper: ModelMapper<ActivitiesItemModel, ActivitiesModelView>,
                                          private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>,
                                          private val activitiesPublisher: IActivitiesStatePublisher,
                                          private val activitiesStateObservable: IActivitiesStateObservable)
    : ViewModelProvider.Factory {
    @SuppressWarnings("unchecked")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is ViewActivityDetailsViewModel or one of its
        // supertypes, so a request for ViewModel itself also gets this view model.
        if (modelClass.isAssignableFrom(ViewActivityDetailsViewModel::class.java)) {
            // The cast to T is unchecked, but it holds because the check above proves T is a
            // supertype of the built class.
            return ViewActivityDetailsViewModel(application, sessionManager, permissionsManager, stringProvider,
                    loadChildActivityDetails, activitiesViewMapper, deleteActivity, activitiesPublisher,
                    activitiesStateObservable) as T
        }
        // Every other requested class fails here, so this factory serves only this one view model.
        throw IllegalArgumentException("Unknown view model class")
    }
}
