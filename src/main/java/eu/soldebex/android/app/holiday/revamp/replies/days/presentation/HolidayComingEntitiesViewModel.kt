/*
 * Loads the children for one holiday day under a coming and a not-coming option. The screen calls
 * setSelectedDayAndEntity and then start, which sets the title, publishes both options and loads
 * the coming list. Each later choice reloads through onMenuOptionSelected. With a class or group
 * chosen, loading goes through the class-scoped use case.
 */
package eu.soldebex.android.app.holiday.revamp.replies.days.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingEntitiesModel
import com.soldebex.domain.entities.MenuItemModel
import com.soldebex.domain.holiday.LoadHolidayClassComingEntitiesParams
import com.soldebex.domain.holiday.LoadHolidayComingEntitiesParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.R
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayComingChildView
import eu.soldebex.android.app.entities.HolidayComingGroupView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The children coming, or not coming, on one holiday day; for the whole institution or for one
 * class or group.
 */
class HolidayComingEntitiesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadComingEntitiesUseCase: BaseSingleUseCase<HolidayComingEntitiesModel, LoadHolidayComingEntitiesParams>,
    private val loadComingClassEntitiesUseCase: BaseSingleUseCase<HolidayComingEntitiesModel, LoadHolidayClassComingEntitiesParams>,
    private val comingChildMapper: ModelMapper<HolidayComingChildModel, HolidayComingChildView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    val screenTitleLiveData = MutableLiveData<String>()
    val menuOptionsLiveData = MutableLiveData<List<MenuItemModel>>()
    // The chosen option's title and the children it lists.
    val selectedFilterEntitiesList = MutableLiveData<Pair<String, List<HolidayComingChildView>>>()

    var screenTitle: String = ""
        private set
    private var holidayId: String = ""
    private var day: DayView = DayView()
    /**
     * Null means the list covers the whole day; otherwise it is limited to this class or group.
     */
    private var entity: HolidayComingGroupView? = null

    /**
     * Must run before start, which reads all three values; until then the holiday id is empty and
     * the day is a blank DayView.
     */
    fun setSelectedDayAndEntity(holidayId: String, day: DayView, entity: HolidayComingGroupView?) {
        this.holidayId = holidayId
        this.day = day
        this.entity = entity
    }

    override fun start(args: Map<String, Any>) {
        // A chosen class or group titles the screen by its name; otherwise the day's display date
        // does.
        screenTitle = entity?.name ?: day.dayDateDisplay
        // postValue lets these values be set from any thread; observers receive them later on the
        // main thread.
        screenTitleLiveData.postValue(screenTitle)
        val options = listOf(
            MenuItemModel(getString(R.string.coming), COMING, isSelected = true),
            MenuItemModel(getString(R.string.not_attending_holiday), NOT_COMING)
        )
        menuOptionsLiveData.postValue(options)
        // The coming option starts selected, so its list loads straight away.
        onMenuOptionSelected(options.first())
    }

    fun onMenuOptionSelected(option: MenuItemModel) {
        // Any option other than COMING loads the children who are not coming.
        val isComing = option.optionID == COMING
        val single = entity?.let {
            loadComingClassEntitiesUseCase.getSingle(LoadHolidayClassComingEntitiesParams(holidayId, day.id, it.id, isComing))
        } ?: loadComingEntitiesUseCase.getSingle(LoadHolidayComingEntitiesParams(holidayId, day.id, isComing))
        setLoadingVisible(true)
        // The loaded list is posted paired with the option's label, so the screen knows which
        // option it belongs to; on error the loader is hidden and the error is reported.
        subscribeSingle(
            single,
            onSuccess = {
                setLoadingVisible(false)
                selectedFilterEntitiesList.postValue(option.label to it.entities.mapFromWith(comingChildMapper))
            },
            onError = {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    companion object {
        private const val COMING = 1
        private const val NOT_COMING = 2
    }
}
