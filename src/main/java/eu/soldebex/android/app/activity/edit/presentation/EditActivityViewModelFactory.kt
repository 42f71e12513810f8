/*
 * Builds EditActivityViewModel instances for a ViewModelProvider from the dependencies passed to
 * this factory's constructor. The factory keeps those dependencies and passes the same instances
 * to every view model it creates. A request for any class that cannot hold an
 * EditActivityViewModel is rejected with an exception.
 */
package eu.soldebex.android.app.activity.edit.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.activity.EditActivityParams
import com.soldebex.domain.activity.LoadActivityDetailsParams
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ActivityDetailsModel
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.activity.create.presentation.ActivityDetailsModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * callGetServerTime uses the fully qualified BaseSingleUseCase with one type argument, because the
 * simple name already refers to the two-argument v2 class imported above.
 */
class EditActivityViewModelFactory(
    val application: Application,
    val sessionManager: ISessionManager,
    val permissionsManager: IPermissionsManager,
    val stringProvider: IStringProvider,
    private val editActivityUseCase: BaseSingleUseCase<BaseResult, EditActivityParams>,
    val callGetServerTime: com.soldebex.domain.base.BaseSingleUseCase<String>,
    private var activityModelMapper: ModelMapper<ActivityDetailsModel, ActivityDetailsModelView>,
    val dateFormatter: DateFormatter,
    val loadActivityDetails: BaseSingleUseCase<ActivityDetailsModel, LoadActivityDetailsParams>
) :
    ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because the branch below runs only when modelClass is
     * EditActivityViewModel or one of its supertypes, so the new instance is a T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        if (modelClass.isAssignableFrom(EditActivityViewModel::class.java)) {
            return EditActivityViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                editActivityUseCase,
                callGetServerTime,
                activityModelMapper,
                dateFormatter,
                loadActivityDetails
            ) as T
        }
        // Any class that EditActivityViewModel cannot be assigned to ends here rather than getting
        // a wrongly typed instance.
        throw IllegalArgumentException("Unknown view model class")
    }
}
