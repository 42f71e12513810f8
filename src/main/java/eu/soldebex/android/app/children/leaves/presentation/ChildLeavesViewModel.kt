/*
 * Serves two independent loads. loadChildLeavesGraph fetches a child's leaves by child and
 * institution and pushes the mapped result on a subject. The holiday list is paged by
 * loadChildHolidays and loadMoreChildHolidays. The first call stores the child id and resets the
 * page, so it must come before loading more. Later pages are posted to a separate LiveData so the
 * screen can append them instead of replacing the list. start does nothing, so no work begins
 * until the screen calls these methods.
 */
package eu.soldebex.android.app.children.leaves.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.leaves.LoadChildHolidaysParams
import com.soldebex.domain.children.leaves.LoadChildLeavesParams
import com.soldebex.domain.entities.ChildLeaves
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildLeavesView
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.subjects.PublishSubject

/**
 * A child's leaves per year and month for the graph, and the holidays below it page by page. A
 * tapped holiday is a navigation event with id 0 and the holiday id as tag.
 */
class ChildLeavesViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildLeaves: BaseSingleUseCase<ChildLeaves, LoadChildLeavesParams>,
    private val loadChildHolidays: BaseSingleUseCase<List<HolidayFeedbackModel>, LoadChildHolidaysParams>,
    private val childLeavesModelMapper: UniModelMapper<ChildLeaves, ChildLeavesView>,
    private val holidayModelMapper: UniModelMapper<HolidayFeedbackModel, HolidayView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * A PublishSubject keeps no last value: a graph pushed while nobody is subscribed is lost.
     */
    val childLeavesObservable: PublishSubject<ChildLeavesView> = PublishSubject.create()
    val childHolidaysObservable = MutableLiveData<List<HolidayView>>()
    val moreChildHolidaysObservable = MutableLiveData<List<HolidayView>>()
    /**
     * Holds whether the last page that came back had items.
     */
    val moreChildHolidaysEnabledObservable = MutableLiveData<Boolean>()

    private var childId = ""
    /**
     * The last page loaded, starting at 1.
     */
    private var page = 1

    override fun start(args: Map<String, Any>) {}

    fun loadChildLeavesGraph(child: ChildModelView) {
        setLoadingVisible(true)
        subscribeSingle(loadChildLeaves.getSingle(LoadChildLeavesParams(child.id, child.institutionId)), {
            setLoadingVisible(false)
            childLeavesObservable.onNext(childLeavesModelMapper.mapFrom(it))
        }, {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun loadChildHolidays(childId: String) {
        this.childId = childId
        page = 1
        // An empty first page switches loading more off; a failure here leaves that flag as it
        // was.
        subscribeSingle(loadChildHolidays.getSingle(LoadChildHolidaysParams(childId, page)), {
            childHolidaysObservable.postValue(it.mapFromWith(holidayModelMapper))
            moreChildHolidaysEnabledObservable.postValue(it.isNotEmpty())
        }, { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    fun loadMoreChildHolidays() {
        // The counter moves only on success. Example: page 1 is loaded, so this asks for page 2;
        // on success page becomes 2, while on error it stays 1 and loading more is switched off.
        subscribeSingle(loadChildHolidays.getSingle(LoadChildHolidaysParams(childId, page + 1)), {
            page++
            moreChildHolidaysObservable.postValue(it.mapFromWith(holidayModelMapper))
            moreChildHolidaysEnabledObservable.postValue(it.isNotEmpty())
        }, {
            moreChildHolidaysEnabledObservable.postValue(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    fun openHoliday(holiday: HolidayView) {
        notifyNavigationEvent(NavigationEvent(0, holiday.id))
    }
}
