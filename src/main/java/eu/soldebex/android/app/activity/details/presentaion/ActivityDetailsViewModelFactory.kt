/*
 * Supplies ActivityDetailsViewModel instances to the lifecycle ViewModelProvider. It forwards its
 * constructor's dependencies, including the load and delete use cases, the mapper and the activity
 * state observable, in the order that view model takes them. Requests for any other class fail.
 */
package eu.soldebex.android.app.activity.details.presentaion

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activity.DeleteActivityParams
import com.soldebex.domain.activity.IActivityStateObservable
import com.soldebex.domain.activity.LoadActivityDetailsParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.activity.create.presentation.ActivityDetailsModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Each created view model gets these same instances, and loadActivityDetails is the only
 * dependency readable from outside this factory.
 */
class ActivityDetailsViewModelFactory(
  private val application: Application,
  private val sessionManager: ISessionManager,
  private val permissionsManager: IPermissionsManager,
  private val stringProvider: IStringProvider,
  val loadActivityDetails: BaseSingleUseCase<
          ActivityDetailsModel, LoadActivityDetailsParams
          >,
  private val deleteActivity: BaseSingleUseCase<BaseResult, DeleteActivityParams>,
  private var activityModelMapper: ModelMapper<ActivityDetailsModel, ActivityDetailsModelView>,
  private val activityStateObservable: IActivityStateObservable
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  /**
   * Create a new view model with the given class T.
   * @throws IllegalArgumentException if [modelClass] is unknown.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // True when modelClass is ActivityDetailsViewModel or one of its supertypes, which makes the
    // cast to T below valid.
    if (modelClass.isAssignableFrom(ActivityDetailsViewModel::class.java)) {
      return ActivityDetailsViewModel(
        application,
        sessionManager,
        permissionsManager,
        stringProvider,
        loadActivityDetails,
        deleteActivity,
        activityModelMapper,
        activityStateObservable
      ) as T
    } else {
      // Thrown for every class that fails the check above, so this factory serves only its own
      // view model.
      throw IllegalArgumentException("Unknown view model class")
    }
  }
}
