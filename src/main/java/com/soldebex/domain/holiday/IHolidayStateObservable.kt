/*
 * Registers no-argument callbacks for holiday change events, and each returned Disposable ends its
 * subscription.
 */
package com.soldebex.domain.holiday

import io.reactivex.disposables.Disposable

interface IHolidayStateObservable {

    fun subscribeHolidayAdded(onHolidayAdded: () -> Unit): Disposable

    fun subscribeHolidayDeletedObservable(onHolidayDeleted: () -> Unit): Disposable

    fun subscribeHolidayReplies(onHolidayRepliesUpdated: () -> Unit): Disposable

    fun subscribeHolidayUpdated(onHolidayUpdated: () -> Unit): Disposable
}
