/*
 * Builds GroupsViewModel instances for the lifecycle ViewModelProvider. Every dependency it holds
 * is handed straight to the view model constructor. The factory keeps no state beyond these
 * references, so each create call yields a new view model that shares the same collaborators.
 */
package eu.soldebex.android.app.group.overview

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.groups.IGroupStatusObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable

import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Arguments are passed to GroupsViewModel by position, in its declared order, so this parameter
 * list and that constructor must change together.
 */
class GroupsModelFactory(private val application: Application,
                         private val sessionManager: ISessionManager,
                         private val permissionsManager: IPermissionsManager,
                         private val stringProvider: IStringProvider,
                         private val loadGroups: BaseSingleUseCase<List<ClassModel>, Params>,
                         private val modelMapper: ModelMapper<ClassModel, ClassView>,
                         private val statusUpdatedObservable: IStatusUpdatedObservable,
                         private val editChildViewObservable: IEditChildObservable,
                         private val childStateObservable: IChildStateObservable,
                         private val dateFormatter: DateFormatter,
                         private val groupStatusObservable: IGroupStatusObservable): ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when the requested class is GroupsViewModel or one of its
        // supertypes, and the unchecked cast to T rests on that test.
        if (modelClass.isAssignableFrom(GroupsViewModel::class.java)) {
            return GroupsViewModel(
                application, sessionManager, permissionsManager, stringProvider,loadGroups, modelMapper,
                statusUpdatedObservable, editChildViewObservable, childStateObservable, dateFormatter, groupStatusObservable
            ) as T
        }
        // Any other requested class fails here instead of producing a mismatched model.
        throw IllegalArgumentException("Unknown view model class")
    }
}
