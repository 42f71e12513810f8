/*
 * Loads the user's holiday lists, flattens them into one row list with section labels and tablet
 * padding, and publishes that list through LiveData. `start` reads the create, edit and delete
 * permissions, subscribes to holiday deleted, added and reply events, and then loads. Each of
 * those events triggers a full reload through `loadHolidays`, which maps the domain result to view
 * models and passes it to `onLoadSuccess`. `deleteHoliday` removes a single row from the shared
 * `holidays` list and posts the server's message.
 */
package eu.soldebex.android.app.holiday.list.presentation

import android.app.Application
import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.HolidayList
import com.soldebex.domain.holiday.IHolidayStateObservable
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.HolidayListView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.core.domain.date.now
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class HolidaysListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadHolidayListsUseCase: SingleUseCase<HolidayList>,
    private val holidayListsModelMapper: ModelMapper<HolidayList, HolidayListView>,
    private val holidayStateObservable: IHolidayStateObservable,
    private val deleteHoliday: BaseSingleUseCase<BaseResult>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Read by `onLoadSuccess` on every load, so it must be set before `start` for tablet padding
     * to be applied.
     */
    var isTablet = false

    /**
     * The same list instance is cleared and refilled on each load, posted to observers, and shrunk
     * in place by `deleteHoliday`.
     */
    var holidays: MutableList<HolidayView> = mutableListOf()
    val moreHolidaysLiveData = MutableLiveData<List<HolidayView>>()
    val noMoreHolidaysLiveData = MutableLiveData<Boolean>()
    val onHolidaysListAvailableLiveData = MutableLiveData<List<HolidayView>>()
    val showAddHolidayFeedBack = MutableLiveData<Boolean>()
    val firstLoadVisibleLiveData = MutableLiveData<Boolean>()
    val deleteHolidayLiveData = MutableLiveData<String>()

    /**
     * Both stay false until the asynchronous permission callback sets them from the granted map.
     */
    var canEditHoliday = false
    var canDeleteHoliday = false

    var holidayListView: HolidayListView =
        HolidayListView()

    private var compositeDisposable = CompositeDisposable()

    /**
     * Clearing first means that calling `start` again replaces the event subscriptions instead of
     * stacking them, so one event never causes several reloads.
     */
    override fun start(args: Map<String, Any>) {
        checkUserHolidayPermission()
        compositeDisposable.clear()
        compositeDisposable.add(holidayStateObservable.subscribeHolidayDeletedObservable {
            loadHolidays()
        })
        compositeDisposable.add(holidayStateObservable.subscribeHolidayAdded {
            loadHolidays()
        })
        compositeDisposable.add(holidayStateObservable.subscribeHolidayReplies {
            loadHolidays()
        })
        loadHolidays()
    }

    /**
     * Drops the holiday event subscriptions so that events arriving after the ViewModel is cleared
     * no longer trigger reloads.
     */
    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun checkUserHolidayPermission() {
        val inputPermissions = getUserHolidaysPermissions()
        isPermissionsGranted(inputPermissions) {
            notifyUserHolidaysPermissionsGranted(inputPermissions, it)
        }

    }

    /**
     * These keys must match the branches of the `when` in `notifyUserHolidaysPermissionsGranted`,
     * or a permission is silently ignored.
     */
    private fun getUserHolidaysPermissions(): List<String> {
        return listOf(
            "create_holiday",
            "edit_holiday",
            "delete_holiday"
        )
    }

    /**
     * A key that is absent from the result map counts as not granted. The create permission is
     * posted for the add button, while the edit and delete permissions only set fields.
     */
    private fun notifyUserHolidaysPermissionsGranted(
        inputArrayList: List<String>,
        permissions: Map<String, Boolean>
    ) {
        inputArrayList.forEach { permission ->
            when (permission) {
                "create_holiday" -> showAddHolidayFeedBack.postValue(permissions["create_holiday"]?:false)
                "edit_holiday" -> canEditHoliday = permissions["edit_holiday"] ?: false
                "delete_holiday" -> canDeleteHoliday =
                    permissions["delete_holiday"] ?: false
            }
        }
    }


    /**
     * The loader is hidden on both success and error. An error is reported with 0 as the second
     * argument to `notifyError`.
     */
    fun loadHolidays() {
        setLoadingVisible(true)
        subscribeSingle(
            loadHolidayListsUseCase
                .getSingle()
                .flatMap { Single.just(it.mapFromWith(holidayListsModelMapper)) },
            {
                setLoadingVisible(false)
                onLoadSuccess(it)
            },
            {
                setLoadingVisible(false)
                notifyError(getErrorMessage(it), 0)
            }
        )
    }


    /**
     * Example on a phone with 3 upcoming and 2 past holidays gives [Upcoming, u1, u2, u3, Past,
     * p1, p2], which is 7 rows. On a tablet it gives [Upcoming, blank, u1, u2, u3, blank, Past,
     * blank, p1, p2], which is 10 rows.
     */
    private fun onLoadSuccess(holidayListViewOrigin: HolidayListView) {
        val holidayList = prepareHolidaysDeleteSettings(holidayListViewOrigin)
        holidays.clear()
        if (holidayList.upcoming.isNotEmpty()) {
            holidays.add(
                HolidayView(
                    title = getString(R.string.upcoming),
                    type = HolidayView.TYPE.HOLIDAY_LABEL
                )
            )
            // On tablets, empty labels pad the rows
            if (isTablet) {
                holidays.add(
                    HolidayView(
                        title = "",
                        type = HolidayView.TYPE.HOLIDAY_LABEL
                    )
                )
            }
            holidays.addAll(holidayList.upcoming)
            // An odd section gets one blank label so its row count is even and the next section's
            // label starts a fresh pair.
            if (isTablet && holidayList.upcoming.size % 2 != 0) {
                holidays.add(
                    HolidayView(
                        title = "",
                        type = HolidayView.TYPE.HOLIDAY_LABEL
                    )
                )
            }

        }

        // An empty section adds no label at all, so two empty lists post an empty list.
        if (holidayList.past.isNotEmpty()) {
            holidays.add(
                HolidayView(
                    title = getString(R.string.past),
                    type = HolidayView.TYPE.HOLIDAY_LABEL
                )
            )
            if (isTablet) {
                holidays.add(
                    HolidayView(
                        title = "",
                        type = HolidayView.TYPE.HOLIDAY_LABEL
                    )
                )
            }
            holidays.addAll(holidayList.past)
            if (isTablet && holidayList.past.size % 2 != 0) {
                holidays.add(
                    HolidayView(
                        title = "",
                        type = HolidayView.TYPE.HOLIDAY_LABEL
                    )
                )
            }

        }

        // Posts the mutable list itself, not a copy, so later changes by `deleteHoliday` or the
        // next load show up in that same object.
        onHolidaysListAvailableLiveData.postValue(holidays)
    }

    /**
     * `canDelete` is true only while `endDate` is after the current time. Both sections are
     * checked, and the same object is mutated and returned.
     */
    private fun prepareHolidaysDeleteSettings(holidayListView: HolidayListView): HolidayListView {
        holidayListView.upcoming.forEach { it.canDelete = it.endDate > now() }
        holidayListView.past.forEach { it.canDelete = it.endDate > now() }
        return holidayListView
    }

    /**
     * This subscribes directly instead of going through `subscribeSingle`. On success it removes
     * the row by equality from `holidays` and posts only the response message, so the list itself
     * is not reposted.
     */
    fun deleteHoliday(holidayItem: HolidayView) {
        setLoadingVisible(true)
        deleteHoliday
            .getSingle(Params("holiday_id" to holidayItem.id))
            .subscribeBy(
                onError = { error ->
                    setLoadingVisible(false)
                    notifyErrorObserver(getErrorMessage(error), 0)
                },
                onSuccess = { response ->
                    setLoadingVisible(false)
                    holidays.remove(holidayItem)
                    deleteHolidayLiveData.postValue(response.message)
                }
            )
    }

    /**
     * Shows the loader for a fixed 1000 ms, independent of any request.
     */
    fun showTempLoader() {
        setLoadingVisible(true)
        Handler().postDelayed({
            setLoadingVisible(false)
        }, 1000)
    }

    /**
     * Holds the same dependencies as the ViewModel and passes them through unchanged, so the
     * ViewModelProvider can construct it with arguments.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadHolidayListsUseCase: SingleUseCase<HolidayList>,
        private val holidayListsModelMapper: ModelMapper<HolidayList, HolidayListView>,
        private val holidayStateObservable: IHolidayStateObservable,
        private val deleteHoliday: BaseSingleUseCase<BaseResult>
    ) : ViewModelProvider.Factory {

        /**
         * The cast is unchecked, but only a class that `HolidaysListViewModel` can be assigned to
         * reaches it. Any other class throws `IllegalArgumentException`.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return when {
                modelClass.isAssignableFrom(HolidaysListViewModel::class.java) -> {
                    HolidaysListViewModel(
                        application,
                        sessionManager,
                        permissionsManager,
                        stringProvider,
                        loadHolidayListsUseCase,
                        holidayListsModelMapper,
                        holidayStateObservable,
                        deleteHoliday
                    )
                }
                else -> throw IllegalArgumentException("Unknown view model class")
            } as T
        }
    }
}
