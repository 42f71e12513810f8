/*
 * Lets a screen subscribe to calendar load requests and refresh signals. Dispose the result to
 * stop.
 */
package com.soldebex.domain.calendar

import com.soldebex.domain.entities.MenuItemModel
import io.reactivex.disposables.Disposable

interface ICalendarObservable {
    fun subscribeToLoadCalendar(onLoadCalendar: (MenuItemModel) -> Unit): Disposable
    fun subscribeCalendarToRefresh(refreshCalendar: () -> Unit): Disposable
}
