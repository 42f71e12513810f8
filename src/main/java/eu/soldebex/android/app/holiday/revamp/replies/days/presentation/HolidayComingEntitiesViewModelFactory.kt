/*
 * Creates the view model for the holiday coming-entities screen. The constructor collects the
 * application, session, permission and string services, two single use cases and a child-model
 * mapper. create passes all seven, in that order, straight into a new
 * HolidayComingEntitiesViewModel. Nothing is cached, so each call to create builds a fresh
 * instance.
 */
package eu.soldebex.android.app.holiday.revamp.replies.days.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingEntitiesModel
import com.soldebex.domain.holiday.LoadHolidayClassComingEntitiesParams
import com.soldebex.domain.holiday.LoadHolidayComingEntitiesParams
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class HolidayComingEntitiesViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadComingEntitiesUseCase: BaseSingleUseCase<HolidayComingEntitiesModel, LoadHolidayComingEntitiesParams>,
        private val loadComingClassEntitiesUseCase: BaseSingleUseCase<HolidayComingEntitiesModel, LoadHolidayClassComingEntitiesParams>,
        private val comingChildMapper: ModelMapper<HolidayComingChildModel, HolidayComingChildView>
) : ViewModelProvider.Factory {
    /**
     * The check uses isAssignableFrom, so a request for HolidayComingEntitiesViewModel or any
     * supertype of it, such as ViewModel, gets the new instance. The cast to T is unchecked, and
     * any other class ends in IllegalArgumentException.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(HolidayComingEntitiesViewModel::class.java) -> return HolidayComingEntitiesViewModel(application, sessionManager, permissionsManager, stringProvider, loadComingEntitiesUseCase, loadComingClassEntitiesUseCase, comingChildMapper) as T
            else -> throw IllegalArgumentException("Unknown view model class")
        }
    }
}
