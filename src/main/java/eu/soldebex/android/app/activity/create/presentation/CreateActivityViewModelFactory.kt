/*
 * Builds CreateActivityViewModel instances for the lifecycle ViewModelProvider, passing the
 * dependencies received at construction into each new view model in that view model's constructor
 * order. Requests for any other class are rejected.
 */
package eu.soldebex.android.app.activity.create.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activity.CreateActivitiesParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Every view model this factory creates receives these same dependency instances, so they are
 * shared across creations and not rebuilt on each call.
 */
class CreateActivityViewModelFactory(
  private val application: Application,
  private val sessionManager: ISessionManager,
  private val permissionsManager: IPermissionsManager,
  private val stringProvider: IStringProvider,
  private val createActivitiesUseCase: BaseSingleUseCase<BaseResult, CreateActivitiesParams>,
  private val callGetServerTime: com.soldebex.domain.base.BaseSingleUseCase<String>,
  private var activityModelMapper: ModelMapper<ActivityDetailsModel, ActivityDetailsModelView>,
  val dateFormatter: DateFormatter
) : ViewModelProvider.Factory {

  @Suppress("UNCHECKED_CAST")
  /**
   * Create a new view model with the given class T.
   * @throws IllegalArgumentException if [modelClass] is unknown.
   */
  override fun <T : ViewModel> create(modelClass: Class<T>): T {
    // isAssignableFrom accepts CreateActivityViewModel itself or any supertype of it, such as
    // ViewModel, and the unchecked cast to T relies on this test.
    if (modelClass.isAssignableFrom(CreateActivityViewModel::class.java)) {
      return CreateActivityViewModel(
        application,
        sessionManager,
        permissionsManager,
        stringProvider,
        createActivitiesUseCase,
        callGetServerTime,
        activityModelMapper,
        dateFormatter
      ) as T
    } else {
      // Reached for any other class, for example a ViewModel subclass that has nothing to do with
      // creating activities.
      throw IllegalArgumentException("Unknown view model class")
    }
  }
}
