/*
 * Loads a child and then that child's pickup information as two chained single-shot use cases, and
 * maps each result into its view model. From the child's last status it decides which navigation
 * event to publish. loadChildDetails is the public entry: its success feeds the mapped child into
 * the pickup load, whose success hands both mapped models to the status decision. Each step shows
 * the loading state while it runs and hides it on either outcome. Failures go to notifyError
 * rather than to a navigation event. The nested Factory builds this view model from the same
 * dependencies for ViewModelProvider.
 */
package eu.soldebex.android.app.children.pickup.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.details.LoadChildDetailsParams
import com.soldebex.domain.children.pickup.LoadChildPickupParams
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildPickupModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.ChildPickupModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.subjects.PublishSubject
import kotlin.Triple

/**
 *  ContactChildrenPickup View Model
 */
class ContactChildrenPickupViewModel(
        application: Application,
        sessionManager: ISessionManager,
        permissionsManager: IPermissionsManager,
        stringProvider: IStringProvider,
        private val childModelMapper: ModelMapper<ChildModel, ChildModelView>,
        private val loadChildDetailsUseCase: BaseSingleUseCase<ChildModel, LoadChildDetailsParams>,
        private val loadChildPickUpInfo: BaseSingleUseCase<ChildPickupModel, LoadChildPickupParams>,
        private val childPickUpModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /*
    *================================================
    * Public Variables
    *================================================
    */

    /**
     * Navigation Observable
     */
    val navigationObservable: PublishSubject<Triple<Int, ChildModelView, ChildPickupModelView>> =
            PublishSubject.create<Triple<Int, ChildModelView, ChildPickupModelView>>()

    /*
     *================================================
     * Overridden Methods
     *================================================
     */

    override fun start(args: Map<String, Any>) {
    }

    /*
    *================================================
    * Private Methods
    *================================================
    */

    private fun loadChildPickUpInfo(child: ChildModelView) {
        // The mapped child stays in this closure, so the success branch can publish it together
        // with the pickup data.
        setLoadingVisible(true)
        // Here loadChildPickUpInfo names the constructor property, the pickup use case, not this
        // function; the request uses the mapped child's id.
        subscribeSingle(loadChildPickUpInfo.getSingle(LoadChildPickupParams(child.id)),
                {
                    setLoadingVisible(false)
                    // Loading is hidden before the navigation decision, so a status that publishes
                    // nothing still leaves the indicator off.
                    onChildDataLoadedSuccess(it.mapFromWith(childPickUpModelMapper), child)
                },
                {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                }
        )
    }

    /*
    *================================================
    * Public Methods
    *================================================
    */

    /**
     *  Load child details
     *  @param childId: Id of child whose details are to be loaded
     */
    fun loadChildDetails(childId: String) {
        setLoadingVisible(true)
        // The loaded domain child is mapped before use, and only the mapped view model travels on
        // to the pickup step.
        subscribeSingle(loadChildDetailsUseCase.getSingle(LoadChildDetailsParams(childId)),
                {
                    setLoadingVisible(false)
                    // The pickup load sets loading visible again right after the line above hides
                    // it. A failure in this first step ends the chain, so no pickup request is
                    // made.
                    loadChildPickUpInfo(childModelMapper.mapFrom(it))
                },
                {
                    setLoadingVisible(false)
                    notifyError(getErrorMessage(it), 0)
                }
        )
    }

    /**
     *  Function to handle load child data success
     *  @param pickupModel Child parent pickup information
     *  @param childModelView Child info
     */
    private fun onChildDataLoadedSuccess(pickupModel: ChildPickupModelView, childModelView: ChildModelView) {
        // -1 and 12 lead to check-in, 11 to check-out, any other status is ignored
        when (childModelView.lastStatus) {
            -1,
            12 -> {
                // Worked example: lastStatus 12 with isPickupRequired true and a non-empty pickup
                // id publishes 0 (NAVIGATE_TO_CHECK_IN_WITH_PICKUP_INFO), and the same child with
                // an empty pickup id publishes 1. With isPickupRequired false it publishes 3,
                // whatever the pickup data holds.
                if (childModelView.isPickupRequired) {
                    //if checkin details available navigate to check-in page else to checkIn dialog view
                    if (pickupModel.id.isNotEmpty())
                        navigationObservable.onNext(Triple(NAVIGATION.NAVIGATE_TO_CHECK_IN_WITH_PICKUP_INFO, childModelView, pickupModel))
                    else
                        navigationObservable.onNext(Triple(NAVIGATION.NAVIGATE_TO_CHECK_IN_WITHOUT_PICKUP_INFO, childModelView, pickupModel))

                } else
                    navigationObservable.onNext(Triple(NAVIGATION.NAVIGATE_TO_CHECK_IN, childModelView, pickupModel))
            }
            // Status 11 publishes 2 without looking at isPickupRequired or the pickup data. A
            // status such as 5 matches no branch, so no navigation event is emitted.
            11 -> {
                navigationObservable.onNext(Triple(NAVIGATION.NAVIGATE_TO_CHECK_OUT, childModelView, pickupModel))
            }
        }
    }

    /**
     * Navigation point which are used in this ViewModel
     */
    object NAVIGATION {
        /**
         * These codes are the first element of each navigation triple and the values the
         * fragment's when matches; each must stay distinct for the right dialog to open.
         */
        const val NAVIGATE_TO_CHECK_IN_WITH_PICKUP_INFO: Int = 0
        const val NAVIGATE_TO_CHECK_IN_WITHOUT_PICKUP_INFO: Int = 1
        const val NAVIGATE_TO_CHECK_OUT: Int = 2
        const val NAVIGATE_TO_CHECK_IN: Int = 3
    }

    /**
     *  View Model Factory
     */
    class Factory(
            private val application: Application,
            private val sessionManager: ISessionManager,
            private val permissionsManager: IPermissionsManager,
            private val stringProvider: IStringProvider,
            private val childModelMapper: ModelMapper<ChildModel, ChildModelView>,
            private val loadChildDetailsUseCase: BaseSingleUseCase<ChildModel, LoadChildDetailsParams>,
            private val loadChildPickUpInfo: BaseSingleUseCase<ChildPickupModel, LoadChildPickupParams>,
            private val childPickUpModelMapper: ModelMapper<ChildPickupModel, ChildPickupModelView>
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // isAssignableFrom accepts this class or any supertype of it, such as ViewModel, so
            // the unchecked cast to T holds for every request that passes.
            if (modelClass.isAssignableFrom(ContactChildrenPickupViewModel::class.java))
                return ContactChildrenPickupViewModel(application, sessionManager, permissionsManager, stringProvider,
                        childModelMapper, loadChildDetailsUseCase, loadChildPickUpInfo, childPickUpModelMapper) as T
            // Any other requested class ends in this exception instead of an instance of the wrong
            // type.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
