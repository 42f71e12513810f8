/*
 * Acts as a process-wide singleton event bus built on two hot PublishSubjects. One pushes the
 * selected MenuItemModel to listeners that should load a calendar. The other signals a refresh
 * with no useful payload. Listeners get only events emitted after they subscribe, and they stop
 * receiving them by disposing the returned Disposable.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.entities.MenuItemModel

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object CalendarManager : ICalendarObservable, ICalendarPublisher {

    /* Observables */
    private val calendarObservable = PublishSubject.create<MenuItemModel>()
    private val calendarPublishSubject = PublishSubject.create<Boolean>()
    /* Subscribers */
    override fun subscribeToLoadCalendar(onLoadCalendar: (MenuItemModel) -> Unit): Disposable =
        calendarObservable.subscribe { onLoadCalendar(it) }

    override fun notifyToLoadCalendar(calendarType: MenuItemModel) {
        calendarObservable.onNext(calendarType)
    }

    override fun subscribeCalendarToRefresh(refreshCalendar: () -> Unit): Disposable =
        calendarPublishSubject.subscribe { refreshCalendar() }

    override fun notifyCalendarToRefresh() {
        // The true value is a dummy payload, because subscribers ignore it and react to the
        // emission alone.
        calendarPublishSubject.onNext(true)
    }
}
